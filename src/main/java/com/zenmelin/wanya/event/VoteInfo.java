package com.zenmelin.wanya.event;

/**
 * The like state of a comment: voteCount is its list position (-1 for the head comment) and voted
 * the new liked state. Posted by DiscussReportActivity.
 */
public class VoteInfo {

    private final int voteCount;
    private final boolean voted;

    public VoteInfo(int voteCount, boolean voted) {
        this.voteCount = voteCount;
        this.voted = voted;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isVoted() {
        return voted;
    }
}
