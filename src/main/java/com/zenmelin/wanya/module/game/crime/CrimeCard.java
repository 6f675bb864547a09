/*
 * Holds one card as Gson parses it from the JSON keys no, type, name and picture; toString prints
 * all four fields and quotes the two strings.
 */
package com.zenmelin.wanya.module.game.crime;

import com.google.gson.annotations.SerializedName;

public class CrimeCard{

    @SerializedName("no")
    public int no;

    @SerializedName("type")
    public int type;

    @SerializedName("name")
    public String name;

    @SerializedName("picture")
    public String picture;

    @Override
    public String toString() {
        return "CrimeCard{" +
                "no=" + no +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
