/*
 * Builds the seat views for a room and numbers them. createPlayerViews reads the room's NumType
 * and creates PlayerView objects. It adds them to the two GamePlayerLayout rows and records each
 * one in a SparseArray keyed from 1 upward in creation order, with every view reporting back to
 * the activity. assignPlayerNumbers then walks 1..size and writes each number onto the view the
 * activity returns for it. The activity's lookup must therefore agree with the keys this helper
 * produced.
 */
package com.zenmelin.wanya.module.game.wolf;

import android.util.SparseArray;

import com.zenmelin.wanya.module.game.wolf.base.RoomReadyActivity;
import com.zenmelin.wanya.module.game.wolf.base.widget.GamePlayerLayout;
import com.zenmelin.wanya.module.game.wolf.base.widget.PlayerView;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;

/**
 * PlayerSeatHelper 玩家座位辅助类
 */

public class PlayerSeatHelper {
    /**
     * Returns an empty array when roomInfo is null or its NumType matches none of the four
     * branches. Seat counts per branch: THREE puts 3 seats in llPlayer, SIX puts 3 in each row,
     * NINE puts 6 in llPlayer and 3 in llPlayer2, and TWELVE puts 6 in each row. The first row is
     * always filled before the second, so llPlayer holds the lower seat numbers.
     */
    public static SparseArray<PlayerView> createPlayerViews(Room.SRoomInfo roomInfo, RoomReadyActivity activity, GamePlayerLayout llPlayer, GamePlayerLayout llPlayer2) {
        // Capacity 12 matches the largest layout, TWELVE, so the array never has to grow.
        SparseArray<PlayerView> players = new SparseArray<>(12);
        if (roomInfo != null) {
            if (roomInfo.getNumType() == Defined.NumType.THREE) {
                for (int i = 0; i < 3; i++) {
                    PlayerView playerView = new PlayerView(llPlayer.getContext());
                    playerView.initViews(llPlayer.getContext(), 1);
                    llPlayer.addPlayerView(playerView);
                    playerView.setBadgePosition(0);
                    playerView.setHandlePosition(1);
                    // The key is the current size plus one, so keys run 1, 2, 3 with no gaps; in
                    // SIX the second loop continues at 4, 5, 6.
                    players.put(players.size() + 1, playerView);
                    playerView.setAvatarLocked(false);
                    playerView.setViewCallback(activity);
                }
                // THREE sets dividers on both rows, although only llPlayer receives views.
                llPlayer.setDivider(3);
                llPlayer2.setDivider(6);
            } else if (roomInfo.getNumType() == Defined.NumType.SIX) {
                for (int i = 0; i < 3; i++) {
                    PlayerView playerView = new PlayerView(llPlayer.getContext());
                    playerView.initViews(llPlayer.getContext(), 1);
                    llPlayer.addPlayerView(playerView);
                    playerView.setBadgePosition(0);
                    playerView.setHandlePosition(1);
                    players.put(players.size() + 1, playerView);
                    playerView.setAvatarLocked(false);
                    playerView.setViewCallback(activity);
                }
                for (int i = 0; i < 3; i++) {
                    PlayerView playerView = new PlayerView(llPlayer2.getContext());
                    playerView.initViews(llPlayer2.getContext(), 1);
                    llPlayer2.addPlayerView(playerView);
                    // The second row in SIX mirrors the first, with badge position 1 and handle
                    // position 0, the reverse of every other loop in this method.
                    playerView.setBadgePosition(1);
                    playerView.setHandlePosition(0);
                    players.put(players.size() + 1, playerView);
                    playerView.setAvatarLocked(false);
                    playerView.setViewCallback(activity);
                }
                llPlayer.setDivider(3);
                llPlayer2.setDivider(3);
            } else if (roomInfo.getNumType() == Defined.NumType.NINE) {
                // NINE splits seats unevenly: seats 1 to 6 go to llPlayer and seats 7 to 9 go to
                // llPlayer2.
                for (int i = 0; i < 6; i++) {
                    PlayerView playerView = new PlayerView(llPlayer.getContext());
                    playerView.initViews(llPlayer.getContext(), 1);
                    llPlayer.addPlayerView(playerView);
                    playerView.setBadgePosition(0);
                    playerView.setHandlePosition(1);
                    players.put(players.size() + 1, playerView);
                    playerView.setAvatarLocked(false);
                    playerView.setViewCallback(activity);
                }
                for (int i = 0; i < 3; i++) {
                    PlayerView playerView = new PlayerView(llPlayer2.getContext());
                    playerView.initViews(llPlayer2.getContext(), 1);
                    llPlayer2.addPlayerView(playerView);
                    playerView.setBadgePosition(0);
                    playerView.setHandlePosition(1);
                    players.put(players.size() + 1, playerView);
                    playerView.setAvatarLocked(false);
                    playerView.setViewCallback(activity);
                }
                llPlayer2.setDivider(3);
            } else if (roomInfo.getNumType() == Defined.NumType.TWELVE) {
                for (int i = 0; i < 6; i++) {
                    PlayerView playerView = new PlayerView(llPlayer.getContext());
                    playerView.initViews(llPlayer.getContext(), 1);
                    llPlayer.addPlayerView(playerView);
                    playerView.setBadgePosition(0);
                    playerView.setHandlePosition(1);
                    players.put(players.size() + 1, playerView);
                    playerView.setAvatarLocked(false);
                    playerView.setViewCallback(activity);
                }
                for (int i = 0; i < 6; i++) {
                    PlayerView playerView = new PlayerView(llPlayer2.getContext());
                    playerView.initViews(llPlayer2.getContext(), 1);
                    llPlayer2.addPlayerView(playerView);
                    playerView.setBadgePosition(0);
                    playerView.setHandlePosition(1);
                    players.put(players.size() + 1, playerView);
                    playerView.setAvatarLocked(false);
                    playerView.setViewCallback(activity);
                }
            }
        }
        return players;
    }

    /**
     * Writes numbers 1..players.size() onto the views the activity returns for each number.
     * activity.getPlayerViewAt must return a view for every number in that range, since the result
     * is used unchecked.
     */
    public static void assignPlayerNumbers(Room.SRoomInfo roomInfo, RoomReadyActivity activity, SparseArray<PlayerView> players) {
        // Only the size of players decides the range; e.g. a SIX room gives size 6, so numbers 1
        // through 6 are written.
        for (int i = 1; i <= players.size(); i++) {
            //设置呼号
            PlayerView playerView = activity.getPlayerViewAt(i);
            playerView.setPlayerNum(i);
        }
    }
}
