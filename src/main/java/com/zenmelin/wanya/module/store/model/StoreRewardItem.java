package com.zenmelin.wanya.module.store.model;

import com.google.gson.annotations.SerializedName;

/**
 * One daily task: its text, reward and target from assets/mission.json, and the progress of today's
 * task with the same id (amount, accepted), filled in when the task list is shown.
 */
public class StoreRewardItem {

    @SerializedName("id")
    private int id;

    @SerializedName("description")
    private String description;

    /**
     * "currency:count", e.g. "coin:50".
     */
    @SerializedName("reward")
    private String reward;

    /**
     * How many times the task must be done.
     */
    @SerializedName("index")
    private int index;

    private int amount;

    private boolean accepted;

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getReward() {
        return reward;
    }

    public int getIndex() {
        return index;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
