package com.zenmelin.wanya.module.voice.data;

import com.zenmelin.wolf.common.protocol.Live;

import java.io.Serializable;

/**
 * What the owner sees when the live ends, built from the server's SLiveFinish and passed to
 * VoiceRoomFinishActivity as an extra.
 */
public class LiveRoomSummary implements Serializable {

    private final Statistics statistics;

    public LiveRoomSummary(Live.SLiveFinish finish) {
        // The live time is passed on its own; the counts come from the message.
        this.statistics = new Statistics();
        statistics.audienceCount = finish.getAudienceCount();
        statistics.giftCount = finish.getGiftCount();
        statistics.followerCount = finish.getFollowerCount();
        statistics.income = finish.getIncome();
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public static class Statistics implements Serializable {
        private int audienceCount;
        private int giftCount;
        private int followerCount;
        private int income;

        public int getAudienceCount() {
            return audienceCount;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public int getIncome() {
            return income;
        }
    }
}
