/*
 * Wraps one mic seat's protocol Position and lets a user set locally take precedence over the user
 * stored inside that Position. setUser writes the user into both places, rebuilding the immutable
 * Position through its builder. isEmpty looks only at the Position, never at the local field.
 */
package com.zenmelin.wanya.module.voice.data;

import android.text.TextUtils;

import com.zenmelin.wolf.common.protocol.Live;

import java.io.Serializable;

public class MicSeat implements Serializable {
    private Live.User user;
    private Live.Position position;

    public MicSeat(Live.Position position) {
        this.position = position;
    }

    /**
     * Returns the local user first. Otherwise it returns the Position's user, but only when that
     * user has a non-empty id; in every other case it returns null.
     */
    public Live.User getUser() {
        return user != null ? user
                : position != null && position.hasUser() && !TextUtils.isEmpty(position.getUser().getUserId()) ? position.getUser()
                : null;
    }

    public void setUser(Live.User user) {
        this.user = user;
        // A null user becomes the default instance before it goes to the builder, while the local
        // field keeps the null; position must be non-null at this point.
        if (user == null) {
            user = Live.User.getDefaultInstance();
        }
        position = position.toBuilder().setUser(user).build();
    }

    public Live.Position getPosition() {
        return position;
    }

    /**
     * Gives -1 when no Position is set.
     */
    public int getSeatNumber() {
        return position != null ? position.getNum() : -1;
    }

    public void setPosition(Live.Position position) {
        this.position = position;
    }

    /**
     * A seat cleared with setUser(null) reads as empty, because the default user carries an empty
     * id.
     */
    public boolean isEmpty() {
        return position == null || !position.hasUser() || TextUtils.isEmpty(position.getUser().getUserId());
    }
}
