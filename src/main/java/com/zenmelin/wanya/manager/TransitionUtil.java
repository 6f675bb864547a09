/*
 * Static helpers that open user screens, plus Lollipop-gated setup of window transitions. Every
 * user-detail helper delegates to one of UserDetailActivityV2's start methods, chosen by the data
 * the caller holds: a ChatOne, a DetailResponse, a mute flag, or a mute flag with text.
 * openEditProfileAvatar launches EditProfileActivity with a shared-element pair.
 * enableWindowTransitions must run before the activity sets its content, because
 * Window.requestFeature fails once content has been added.
 */
package com.zenmelin.wanya.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.util.Pair;
import android.transition.Slide;
import android.view.View;
import android.view.Window;

import com.zenmelin.wanya.http.result.UserResponse;
import com.zenmelin.wanya.module.home.model.ChatOne;
import com.zenmelin.wanya.module.other.EditProfileActivity;
import com.zenmelin.wanya.module.usercenter.UserDetailActivityV2;

/**
 * Transition Util
 */

public class TransitionUtil {

    /**
     * 私信中打开UserDetail
     */
    public static void openUserDetailFromChatWithViews(final Activity activity,
                                           final ChatOne entry,
                                           View view,
                                           View header) {
        // Starts the detail screen with the ChatOne alone, as openUserDetailFromChat does.
        UserDetailActivityV2.start(activity, entry);
    }

    /**
     * 私信中打开UserDetail
     */
    public static void openUserDetailFromChat(final Activity activity,
                                                              final ChatOne entry) {
        UserDetailActivityV2.start(activity, entry);
    }

    public static void openUserDetailFromResponse(final Activity activity,
                                                  final UserResponse.DetailResponse response) {
        // Used when the caller already holds a detail response rather than a ChatOne.
        UserDetailActivityV2.startWithDetail(activity, response);
    }

    public static void openUserDetailWithFlag(final Activity activity,
                                                              final ChatOne chatOne,
                                                              boolean isMute) {
        // Passes the mute flag through to UserDetailActivityV2.startEditable.
        UserDetailActivityV2.startEditable(activity, chatOne, isMute);
    }

    public static void openUserDetailWithFlagAndText(final Activity activity,
                                                              final ChatOne chatOne,
                                                              boolean isMute,
                                                     String text) {
        // Uses startWithRoom, which also receives the caller's text.
        UserDetailActivityV2.startWithRoom(activity, chatOne, isMute, text);
    }

    public static void openUserDetailFromContext(final Context context,
                                                 final ChatOne chatOne,
                                                                                 final View view,
                                                                                 final View header) {
        // Takes a Context instead of an Activity, so it can be called from places that have no
        // activity.
        UserDetailActivityV2.start(context, chatOne);
    }

    /**
     * 打开编辑资料
     * @param activity
     * @param view
     */
    public static void openEditProfileAvatar(final Activity activity,
                                             final View view) {
        // The receiving screen must give its view the transition name "avatar" for the
        // shared-element animation to link the two views.
        Pair<View, String> pair = Pair.create(view, "avatar");
        EditProfileActivity.startWithTransition(activity, pair);
    }

    public static boolean isLollipopOrLater() {
        // Lollipop is API level 21; on older devices the transition helpers do nothing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * for lollipop and newer to enable window transitions.
     */
    public static void enableWindowTransitions(final Activity activity) {
        if (isLollipopOrLater()) {
            activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
    }

    public static void setEnterSlideTransition(final Activity activity) {
        if (isLollipopOrLater()) {
            // A default Slide brings the content in from the bottom edge.
            Slide slide = new Slide();
            activity.getWindow().setEnterTransition(slide);
        }
    }
}
