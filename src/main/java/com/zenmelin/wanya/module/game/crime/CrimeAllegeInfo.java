/*
 * Gson-mapped holder for the integer list under the JSON key alleges.
 */
package com.zenmelin.wanya.module.game.crime;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrimeAllegeInfo {

    @SerializedName("alleges")
    public List<Integer> alleges;
}
