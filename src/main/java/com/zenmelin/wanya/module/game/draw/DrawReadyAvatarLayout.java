/*
 * Shows one seat of the ready screen as a vertical stack inflated from a layout resource: the seat
 * number, avatar, nickname and ready mark. The player and the ready flag are kept in fields, and
 * each setter that changes either one calls refresh. The nickname and the ready mark are therefore
 * always derived from both values together, and the mark appears only when a player is present and
 * ready.
 */
package com.zenmelin.wanya.module.game.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.wanya.util.ImageLoader2;
import com.zenmelin.wolf.common.ResourceHelper;

/**
 * 准备界面的一个座位：座位号、头像、昵称和准备标记。没有玩家时是空座位。
 */
public class DrawReadyAvatarLayout extends LinearLayout {

    private final TextView seatView;
    private final ImageView avatarView;
    private final TextView nicknameView;
    private final TextView readyView;

    /**
     * Only setSeatNumber writes this, and it updates just the seat text without calling refresh,
     * because the nickname and the ready mark do not depend on it.
     */
    private int seatNumber;
    private DrawPlayerInfo player;
    private boolean readyState;

    public DrawReadyAvatarLayout(Context context) {
        this(context, null);
    }

    public DrawReadyAvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this layout attaches the children here, so this must run before the
        // findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(ResourceHelper.getLayout("layout_draw_ready_avatar"), this);
        seatView = (TextView) findViewById(ResourceHelper.getId("seatView"));
        avatarView = (ImageView) findViewById(ResourceHelper.getId("avatarView"));
        nicknameView = (TextView) findViewById(ResourceHelper.getId("nicknameView"));
        readyView = (TextView) findViewById(ResourceHelper.getId("readyView"));
        // With no player set yet, refresh empties the nickname and hides the ready mark, so a new
        // layout starts as an empty seat.
        refresh();
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
        seatView.setText(String.valueOf(seatNumber));
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    /**
     * null 表示空座位
     */
    public void setPlayer(DrawPlayerInfo player) {
        this.player = player;
        if (player == null) {
            // Resource id 0 clears the image, so an emptied seat does not keep showing the
            // previous player's avatar.
            avatarView.setImageResource(0);
        } else {
            ImageLoader2.loadImage(getContext(), avatarView, player.avatar);
        }
        refresh();
    }

    public DrawPlayerInfo getPlayer() {
        return player;
    }

    public void setReadyState(boolean ready) {
        this.readyState = ready;
        refresh();
    }

    public boolean getReadyState() {
        return readyState;
    }

    /**
     * 清空玩家和准备状态
     */
    public void reset() {
        // The flag is cleared before setPlayer(null), so the single refresh inside setPlayer sees
        // both changes and getReadyState reports false afterwards.
        readyState = false;
        setPlayer(null);
    }

    private void refresh() {
        nicknameView.setText(player == null ? "" : player.nickname);
        // For example, a player with readyState true shows the mark. An empty seat hides it even
        // if readyState is still true.
        readyView.setVisibility(player != null && readyState ? VISIBLE : GONE);
    }
}
