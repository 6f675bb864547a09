/*
 * Keeps one process-wide stack of Activity instances that callers push, remove or pop, with the
 * oldest at the bottom and the newest at the top. The finish helpers walk the whole stack and call
 * finish() on each entry whose type is not excluded; they never remove entries, so the stack only
 * shrinks through removeActivity or popActivity. The query helpers scan for a MainActivity, a
 * VoiceRoomMainActivity or a Marker. dispatchInviteMsg hands an invite to the first MainActivity
 * found.
 */
package com.zenmelin.wanya.manager;

import android.app.Activity;
import android.content.Context;

import com.zenmelin.wanya.base.BaseActivity;
import com.zenmelin.wanya.module.basic.Marker;
import com.zenmelin.wanya.module.home.MainActivity;
import com.zenmelin.wanya.module.loginv2.ui.LoginActivity;
import com.zenmelin.wanya.module.loginv2.ui.PhoneLoginActivity;
import com.zenmelin.wanya.module.voice.ui.VoiceRoomMainActivity;
import com.zenmelin.wolf.common.protocol.Home;

import java.util.Stack;

/**
 * Activity管理
 */

public class ActivityStack {

    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile ActivityStack instance;

    /**
     * Index 0 is the first activity pushed, and lastElement() is the most recent one.
     */
    private Stack<Activity> activityStack;

    private ActivityStack() {
        activityStack = new Stack<>();
    }

    public static ActivityStack getInstance() {
        if (null == instance) {
            synchronized (ActivityStack.class) {
                if (null == instance) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 进栈
     *
     * @param activity activity
     */
    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 移除指定activity
     *
     * @param activity activity
     */
    public void removeActivity(Activity activity) {
        // Removes the first entry equal to the argument; if the activity is not on the stack,
        // nothing changes.
        activityStack.remove(activity);
    }

    /**
     * 出栈
     */
    public void popActivity() {
        // Stack.pop throws EmptyStackException when the stack is empty, so callers must check
        // isStackEmpty first.
        activityStack.pop();
    }

    /**
     * finish() only asks the activity to close, so the entry stays on the stack until a caller
     * removes it; skipping entries that are already finishing avoids asking twice.
     */
    public synchronized void finishNonMainActivities() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        }
    }

    public synchronized void finishAllActivities() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Both checks run in one pass. If an activity matches both types, the second check sees
     * isFinishing() as true and does not finish it again.
     */
    public synchronized void finishLoginActivities() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing() && activity instanceof LoginActivity) {
                activity.finish();
            }
            if (!activity.isFinishing() && activity instanceof PhoneLoginActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 栈是否是空
     *
     * @return true or false
     */
    public boolean isStackEmpty() {
        return activityStack.isEmpty();
    }

    /**
     * 获取栈的个数
     *
     * @return 栈的个数
     */
    public int getStackSize() {
        return activityStack.size();
    }

    /**
     * Looks only at the top entry. It returns null when the stack is empty or when the top
     * activity is not a BaseActivity, even if a BaseActivity sits lower down.
     */
    public BaseActivity getTopBaseActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            Activity activity = activityStack.lastElement();
            if (activity instanceof BaseActivity) {
                return (BaseActivity) activity;
            }
        }
        return null;
    }

    /**
     * Same filtering as finishNonMainActivities, but it does not take the instance lock.
     */
    public void finishAllButMain(Context context) {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                if (!(activity instanceof MainActivity)) {
                    activity.finish();
                }
            }
        }
    }

    public void finishAllButMainAndBasic() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        for (Activity activity : activityStack) {
            // Keeps MainActivity and every Marker; all other activities that are not yet finishing
            // are finished.
            if (!activity.isFinishing() && !(activity instanceof MainActivity) && !(activity instanceof Marker)) {
                activity.finish();
            }
        }
    }

    public boolean hasMainActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return false;
        }
        for (Activity activity : activityStack) {
            // Counts a MainActivity even when it is already finishing, unlike
            // hasVoiceRoomActivity.
            if (activity instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVoiceRoomActivity() {
        if (activityStack == null || activityStack.isEmpty()) {
            return false;
        }
        for (Activity activity : activityStack) {
            // A voice room that is finishing is ignored, so this returns false while the last one
            // is closing.
            if (activity instanceof VoiceRoomMainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasBasicActivity() {
       if (activityStack == null || activityStack.isEmpty()) {
           return false;
       }
       for (Activity activity : activityStack) {
           if (activity instanceof Marker) {
               return true;
           }
       }
       return false;
    }

    /**
     * Returns true once the bottom-most MainActivity has been given the message. Returns false
     * when the stack is empty or holds no MainActivity, and the message is then dropped.
     */
    public boolean dispatchInviteMsg(Home.SInviteMsg msg) {
        if (activityStack == null || activityStack.isEmpty()) {
            return false;
        }
        for (Activity activity : activityStack) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showInviteDialog(msg);
                return true;
            }
        }

        return false;
    }
}
