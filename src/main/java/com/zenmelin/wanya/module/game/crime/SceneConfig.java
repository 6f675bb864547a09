/*
 * Gson model for one scene entry in the background asset. CrimeCardRepository indexes these
 * entries by place.
 */
package com.zenmelin.wanya.module.game.crime;

import com.google.gson.annotations.SerializedName;

/**
 * 场景配置
 */
public class SceneConfig {

    /**
     * 场景地址
     */
    @SerializedName("place")
    public String place;

    /**
     * 场景明细
     */
    @SerializedName("detail")
    public String detail;

    /**
     * Read from the JSON key "no".
     */
    @SerializedName("no")
    public int number;

    /**
     * 背景地址
     */
    @SerializedName("back")
    public String back;

    @SerializedName("dcolor")
    public String dcolor;

    @SerializedName("ncolor")
    public String ncolor;

    @SerializedName("sound")
    public String sound;
}
