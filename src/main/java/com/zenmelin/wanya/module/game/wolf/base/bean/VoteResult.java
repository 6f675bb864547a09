/*
 * Converts a server vote result into display rows, one per vote entry. Each row is either a target
 * with the seats that voted for it or a group of seats that abstained.
 */
package com.zenmelin.wanya.module.game.wolf.base.bean;

import com.zenmelin.wolf.common.protocol.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行投票结果。类型 0：被投的座位 target 和投给它的 voters；类型 1：弃票的 voters。
 */
public class VoteResult {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DROP = 1;

    private final int type;
    public VoteActor target;
    public List<VoteActor> voters = new ArrayList<>();

    public VoteResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 被投座位 0 记为弃票；selfNumber 的座位高亮。
     */
    public static ArrayList<VoteResult> fromVotes(Game.SVoteResult result, int selfNumber) {
        // The capacity is the vote count because the loop adds exactly one row per vote.
        ArrayList<VoteResult> results = new ArrayList<>(result.getVotesCount());
        for (Game.SVoteResult.Vote vote : result.getVotesList()) {
            // A target of 0 or less means abstain. Such rows leave target null and only list
            // voters.
            VoteResult item = new VoteResult(vote.getTarget() > 0 ? TYPE_NORMAL : TYPE_DROP);
            if (vote.getTarget() > 0) {
                item.target = new VoteActor(vote.getTarget(), vote.getTarget() == selfNumber);
            }
            for (int voter : vote.getVotersList()) {
                // For example, with selfNumber 4, a vote for target 2 by voters [4, 7] gives
                // target 2 unhighlighted and voter 4 highlighted. A selfNumber of 0 highlights no
                // real seat.
                item.voters.add(new VoteActor(voter, voter == selfNumber));
            }
            results.add(item);
        }
        return results;
    }
}
