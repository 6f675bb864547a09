package com.zenmelin.wanya.util;

import android.app.Activity;
import android.widget.PopupWindow;

import com.zenmelin.wanya.event.FollowEvent;
import com.zenmelin.wanya.widget.dialog.FollowPopup;
import com.zenmelin.wanya.widget.dialog.InvitePopup;
import com.zenmelin.wolf.common.protocol.Home;

/**
 * Builds the top-of-screen popups and shows them over the activity's window. The returned popup
 * is already showing; callers keep it to dismiss it later.
 */
public class PopupUtils {

    public static PopupWindow createInvitePopup(Activity activity, Home.SInviteMsg msg) {
        InvitePopup popup = new InvitePopup(activity, msg);
        popup.show(activity.getWindow().getDecorView());
        return popup;
    }

    public static PopupWindow createRequestPopup(Activity activity, FollowEvent followEvent) {
        FollowPopup popup = new FollowPopup(activity, followEvent);
        popup.show(activity.getWindow().getDecorView());
        return popup;
    }
}
