/*
 * Process-wide singleton holding the voice room the user is in: the latest SRoomInfo, the set of
 * manager ids, extra RoomInfo data, an active flag and two lazily computed answers for owner and
 * current-user-managed. As a GameBasePresenter it supplies a VoiceMessageHandler plus the session
 * key and room id taken from roomInfo. setRoomInfo reloads the manager set from the room's man
 * list, while reset and unregister clear the set, both caches and the active flag but keep
 * roomInfo and roomData.
 */
package com.zenmelin.wanya.module.voice;

import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wanya.module.game.basic.GameBasePresenter;
import com.zenmelin.wanya.module.game.basic.GlobalGameMessageParserHandler;
import com.zenmelin.wanya.module.voice.data.RoomInfo;
import com.zenmelin.wolf.common.protocol.Live;

import java.util.HashSet;
import java.util.Set;

public class VoiceRoomManager extends GameBasePresenter {

    private boolean active;
    private Live.SRoomInfo roomInfo;
    private Set<String> managerIds;
    private RoomInfo roomData;

    /**
     * null means not yet computed; once set it is kept until reset or unregister, even if roomInfo
     * changes.
     */
    private Boolean roomOwnerCache = null;

    private Boolean managedCache = null;

    private VoiceRoomManager(){
        managerIds = new HashSet<>();
    };

    /**
     * Returns the same value as isRoomOwner.
     */
    public boolean isInRoom() {
        return isRoomOwner();
    }

    public boolean isRoomOwner() {
        if (roomOwnerCache == null) {
            // The user owns the room when its room number equals their uid; with no roomInfo yet,
            // false is cached.
            roomOwnerCache = roomInfo != null && roomInfo.getRoom().getRoomNo().equals(UserManager.getInstance().getUid());
        }
        return roomOwnerCache;
    }

    public boolean isRoomNo(String roomNo) {
        return roomInfo != null && roomInfo.getRoom().getRoomNo().equals(roomNo);
    }

    public boolean isCurrentUserManaged() {
        if (managedCache == null) {
            managedCache = isManaged(UserManager.getInstance().getUid());
        }
        return managedCache;
    }

    public boolean isManaged(String userNo) {
        return managerIds.contains(userNo);
    }

    public void removeManager(String userNo) {
        if (userNo != null) {
            // Keeps managedCache in step when the current user loses manager rights; a null cache
            // stays null and is later computed from the set.
            if (managedCache != null && managedCache && UserManager.getInstance().getUid().equals(userNo)) {
                managedCache = false;
            }
            managerIds.remove(userNo);
        }
    }

    public void addManager(String userNo) {
        if (userNo != null) {
            // A null or false cache becomes true when the current user is added.
            if ((managedCache == null || !managedCache) && UserManager.getInstance().getUid().equals(userNo)) {
                managedCache = true;
            }
            managerIds.add(userNo);
        }
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public Live.SRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Replaces the manager set with the new room's man list, or empties it for null; the owner and
     * managed caches are left as they were.
     */
    public void setRoomInfo(Live.SRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (managerIds != null) {
            managerIds.clear();
        }
        if (this.roomInfo != null && managerIds != null) {
            managerIds.addAll(this.roomInfo.getManListList());
        }
    }

    public void reset() {
        roomOwnerCache = null;
        managedCache = null;
        if (managerIds != null) {
            managerIds.clear();
        }
        active = false;
    }

    public void updateRoom(Live.RoomBase room) {
        // Rebuilds roomInfo with the new room from the singleton's current roomInfo, which must
        // not be null.
        roomInfo = VoiceRoomManager.getInstance().getRoomInfo().toBuilder().setRoom(room).build();
    }

    public void setRoomData(RoomInfo roomData) {
        this.roomData = roomData;
    }

    public RoomInfo getRoomData() {
        return roomData;
    }

    private static final class InstanceHolder {
        static VoiceRoomManager INSTANCE = new VoiceRoomManager();
    }

    public static VoiceRoomManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected GlobalGameMessageParserHandler createHandler() {
        return newMessageHandler();
    }

    protected VoiceMessageHandler newMessageHandler() {
        return new VoiceMessageHandler();
    }

    @Override
    public String getSessionKey() {
        // "0000" is the key while no room is set.
        return roomInfo == null ? "0000" : roomInfo.getRoom().getRoomNo();
    }

    @Override
    public long getRoomId() {
        // Needs a roomInfo whose liveId parses as a long; otherwise this throws.
        return Long.parseLong(roomInfo.getLiveId());
    }

    /**
     * Fixed answers: count 0 and state 1, while setRoomId and setGameType ignore their arguments.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setRoomId(long roomId) {

    }

    @Override
    public void setGameType(int gameType) {

    }

    @Override
    public int getState() {
        return 1;
    }

    @Override
    public void unregister() {
        if (managerIds != null) {
            managerIds.clear();
        }
        managedCache = null;
        roomOwnerCache = null;
        active = false;
        super.unregister();
    }
}
