package com.zenmelin.wanya.event;

import com.zenmelin.wanya.module.home.model.GameStageInfo;

/**
 * Asks for the guide of a game stage. Posted by the home presenter's showStageGuide and
 * showModeGuide.
 */
public class GuideEvent {

    private final GameStageInfo stageInfo;
    private final int position;

    public GuideEvent(GameStageInfo stageInfo, int position) {
        this.stageInfo = stageInfo;
        this.position = position;
    }
}
