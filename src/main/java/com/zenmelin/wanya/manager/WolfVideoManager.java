/*
 * Lazily creates, holds and tears down a single AgoraController for the process, and also holds a
 * session id and an enabled flag for callers. startVideoEngine creates and starts the engine, then
 * waits for it to be ready. getVideoEngine creates one on demand from the application context.
 * stopVideoEngine exits the engine, joins it and drops the reference, so the next get builds a new
 * one. The engine methods share the instance lock; the session id and flag are plain fields.
 */
package com.zenmelin.wanya.manager;

import android.content.Context;

import com.zenmelin.wanya.AppController;
import com.zenmelin.wanya.module.game.wolf.video.agora.AgoraController;

public class WolfVideoManager {

    private AgoraController videoEngine;

    private String sessionId;

    private boolean enabled;

    private static volatile WolfVideoManager instance;

    private WolfVideoManager() {

    }

    public static WolfVideoManager getInstance() {
        if (instance == null) {
            synchronized (WolfVideoManager.class) {
                if (instance == null) {
                    instance = new WolfVideoManager();
                }
            }
        }
        return instance;
    }

    public synchronized void startVideoEngine(Context context) {
        if (videoEngine == null) {
            videoEngine = new AgoraController(context.getApplicationContext());
            videoEngine.start();
            // Waits before returning, so a caller holding the lock never gets an engine before
            // waitForReady has returned.
            videoEngine.waitForReady();
        }
    }

    public synchronized AgoraController getVideoEngine() {
        if (videoEngine == null) {
            // Java locks are reentrant, so calling the synchronized start method from here does
            // not deadlock.
            startVideoEngine(AppController.getContext());
        }
        return videoEngine;
    }

    public synchronized void stopVideoEngine() {
        if (videoEngine != null) {
            videoEngine.exit();
            try {
                // If the wait is interrupted, only the stack trace is printed, and the reference
                // is still cleared afterwards.
                videoEngine.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            videoEngine = null;
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
