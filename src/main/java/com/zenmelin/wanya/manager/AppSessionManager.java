package com.zenmelin.wanya.manager;

import com.zenmelin.wanya.util.AppHelper;
import com.zenmelin.wolf.common.util.Logger;

/**
 * Ends the app session when the user leaves it from the login screen.
 */
public class AppSessionManager {

    private static volatile AppSessionManager instance;

    private AppSessionManager() {
    }

    public static AppSessionManager getInstance() {
        if (instance == null) {
            synchronized (AppSessionManager.class) {
                if (instance == null) {
                    instance = new AppSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * A game room came back to the front: logged like the exit, for the session's record.
     */
    public void onResume() {
        Logger.log("回到玩呀");
    }

    /**
     * LoginActivity's second back press within 2000 ms ("再按一次退出玩呀"): logs the interval
     * between the two presses and exits through the force-kill path, like the screen's other
     * "退出" actions.
     *
     * @param interval 两次返回键的间隔(ms)
     */
    public void recordExit(long interval) {
        Logger.log("退出玩呀, 返回键间隔: " + interval);
        AppHelper.forceKill();
    }
}
