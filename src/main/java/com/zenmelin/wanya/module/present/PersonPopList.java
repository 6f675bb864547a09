/*
 * Keeps the list of the other players in a room. It is rebuilt wholesale from one of three
 * room-info message types and patched by join, seat-change and leave messages. After each change
 * it posts a TextRequest on the default EventBus so listeners can redraw, but only once a
 * subscriber for that event has been seen, and never on the very first full rebuild. The rebuild
 * methods share the pendingInit flag, so whichever of them runs first is the silent one.
 */
package com.zenmelin.wanya.module.present;

import com.zenmelin.wanya.event.TextRequest;
import com.zenmelin.wanya.manager.UserManager;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Room;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PersonPopList {
    /**
     * Caches a positive subscriber lookup: once true it stays true, and later changes post without
     * asking EventBus again.
     */
    private boolean subscribedToEvents;

    private ArrayList<PersonPopItem> personList = new ArrayList<PersonPopItem>();
    /**
     * True until the first updateFrom* call completes; any of the three clears it.
     */
    private boolean pendingInit = true;
    private int selfNumber;

    public PersonPopList() {
        subscribedToEvents = false;
    }

    public ArrayList<PersonPopItem> getPersonList() {
        return personList;
    }

    /**
     * Replaces the whole list, skipping the entry in the caller's own seat; for seat 3 and players
     * in seats 1, 3 and 5, the list ends up with seats 1 and 5.
     */
    public void updateFromCsi(int number, List<Csi.Player> opponentsList) {
        selfNumber = number;
        personList.clear();

        for (Csi.Player opponent: opponentsList) {
            if (opponent.getNumber() == number) {
                continue;
            }

            personList.add(PersonPopItem.createWithSeat(
                    opponent.getNumber(),
                    opponent.getUserId(),
                    opponent.getNickName(),
                    opponent.getAvatar()));
        }

        // 首次填充时不发通知
        if (!pendingInit && (
                subscribedToEvents ||
                (subscribedToEvents = EventBus.getDefault().hasSubscriberForEvent(TextRequest.class)))) {
            // Reached only after the first rebuild, and only when a subscriber exists or was found
            // earlier.
            EventBus.getDefault().post(new TextRequest());
        }

        pendingInit = false;
    }

    /**
     * Same rebuild as updateFromCsi, fed by the draw-room player list.
     */
    public void updateFromDraw(int number, List<Draw.SRoomInfo.Player> opponentsList) {
        selfNumber = number;
        personList.clear();

        for (Draw.SRoomInfo.Player opponent: opponentsList) {
            if (opponent.getNumber() == number) {
                continue;
            }

            personList.add(PersonPopItem.createWithSeat(
                    opponent.getNumber(),
                    opponent.getUserId(),
                    opponent.getNickName(),
                    opponent.getAvatar()
            ));
        }

        if (!pendingInit && (
                subscribedToEvents ||
                (subscribedToEvents = EventBus.getDefault().hasSubscriberForEvent(TextRequest.class)))) {
            EventBus.getDefault().post(new TextRequest());
        }

        pendingInit = false;
    }

    /**
     * Same rebuild again, fed by the room-info player list.
     */
    public void updateFromRoom(int number, List<Room.SRoomInfo.Player> opponentsList) {
        selfNumber = number;
        personList.clear();

        for (Room.SRoomInfo.Player opponent: opponentsList) {
            if (opponent.getNumber() == number) {
                continue;
            }

            personList.add(PersonPopItem.createWithSeat(
                    opponent.getNumber(),
                    opponent.getUserId(),
                    opponent.getNickName(),
                    opponent.getAvatar()
            ));
        }

        if (!pendingInit && (
                subscribedToEvents ||
                (subscribedToEvents = EventBus.getDefault().hasSubscriberForEvent(TextRequest.class)))) {
            EventBus.getDefault().post(new TextRequest());
        }

        pendingInit = false;
    }

    public void onJoinRoom(Room.SJoinRoom pack) {
        PersonPopItem person = PersonPopItem.createWithSeat(
                pack.getNumber(),
                pack.getUserId(),
                pack.getNickName(),
                pack.getAvatar()
        );

        // The duplicate check relies on PersonPopItem equality; a join already in the list changes
        // nothing and posts nothing.
        if (!personList.contains(person)) {
            personList.add(person);

            if (subscribedToEvents ||
                    (subscribedToEvents = EventBus.getDefault().hasSubscriberForEvent(TextRequest.class))) {
                EventBus.getDefault().post(new TextRequest());
            }
        }
    }

    public void onPositionChanged(Room.SChangePosition pack) {
        // Branches on the seat numbers in the message: from 0 means taking a seat, a positive from
        // with to 0 means leaving a seat, and both positive means moving between seats.
        if (pack.hasFromNum() && pack.getFromNum() == 0) { // 有人上座
            PersonPopItem person = PersonPopItem.createWithSeat(
                    pack.getToNum(),
                    pack.getFromPlayer().getUserId(),
                    pack.getFromPlayer().getNickName(),
                    pack.getFromPlayer().getAvatar()
            );

            // These early returns also skip the notification at the end.
            if (personList.contains(person)) {
                return;
            }

            // The current user is never added, matching the rebuilds that skip the own seat.
            if (pack.getFromPlayer().getUserId().equals(UserManager.getInstance().getUserId())) {
                return;
            }

            personList.add(person);
        } else if (pack.hasFromNum() && pack.getFromNum() > 0 &&
                   pack.hasToNum() && pack.getToNum() == 0) { // 有人下座
            PersonPopItem person = PersonPopItem.createWithSeat(
                    pack.getFromNum(),
                    pack.getFromPlayer().getUserId(),
                    pack.getFromPlayer().getNickName(),
                    pack.getFromPlayer().getAvatar()
            );

            // The lookup item is built from the old seat and the player's data, so removal happens
            // only if it equals a stored entry.
            personList.remove(person);
        } else if (pack.hasFromNum() && pack.getFromNum() > 0 &&
                   pack.hasToNum() && pack.getToNum() > 0) { // 有人换座
            // Name and avatar are left null because this item serves only as a lookup key; the
            // stored entry keeps its own name and avatar.
            PersonPopItem person = PersonPopItem.createWithSeat(
                    pack.getFromNum(),
                    pack.getFromPlayer().getUserId(),
                    null, null
            );

            // 坐下过的或者有数据的才进行数据的更新
            int index = personList.indexOf(person);
            if (index != -1 && index < personList.size()) {
                PersonPopItem updateTarget = personList.get(index);
                // Moving from seat 2 to seat 6 changes the stored entry's seat number in place,
                // keeping its position in the list.
                updateTarget.setSeatNumber(pack.getToNum());
            }
        }


        // Posted for every message that gets this far, including one that matched no branch.
        if (subscribedToEvents ||
                (subscribedToEvents = EventBus.getDefault().hasSubscriberForEvent(TextRequest.class))) {
            EventBus.getDefault().post(new TextRequest());
        }
    }

    public void onLeaveRoom(Room.SLeaveRoom pack) {
        PersonPopItem person = PersonPopItem.createWithSeat(
                pack.getLeaveNum(),
                pack.getUserId(),
                null,
                null
        );

        // Removes only an entry that equals this key; with null name and avatar, whether one
        // matches depends on how PersonPopItem compares entries.
        personList.remove(person);

        // Posts even when nothing matched and the list is unchanged.
        if (subscribedToEvents ||
                (subscribedToEvents = EventBus.getDefault().hasSubscriberForEvent(TextRequest.class))) {
            EventBus.getDefault().post(new TextRequest());
        }
    }
}
