package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.home.model.GameStageInfo;

/**
 * Goes on with a game stage whose guide was already seen. Posted by the home presenter's
 * shouldShowStageGuide and shouldShowModeGuide; HomeFragment then matches or creates.
 */
public class GuideEvent {

    private final GameStageInfo stageInfo;
    private final int position;

    public GuideEvent(GameStageInfo stageInfo, int position) {
        this.stageInfo = stageInfo;
        this.position = position;
    }

    public GameStageInfo getStageInfo() {
        return stageInfo;
    }

    public int getPosition() {
        return position;
    }
}
