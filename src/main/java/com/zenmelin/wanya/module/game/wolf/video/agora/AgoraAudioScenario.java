/*
 * Pairs each audio preset with a profile number and a scenario number, read through
 * package-private getters; VLIVE and ENTERTAINMENT hold identical pairs.
 */
package com.zenmelin.wanya.module.game.wolf.video.agora;

public enum AgoraAudioScenario {
    VLIVE(0, 1),
    // 高音质
    HIGH_QUALITY(5, 4),
    GAMING(1, 5),
    ENTERTAINMENT(0, 1),
    KTV(4, 1);

    private final int profile, scenario;

    AgoraAudioScenario(int profile, int scenario) {
        this.profile = profile;
        this.scenario = scenario;
    }

    int getProfile() {
        return profile;
    }

    int getScenario() {
        return scenario;
    }
}
