/*
 * Gson-mapped crime detail whose comma-separated detail text is split lazily into a cached list,
 * and whose two type numbers combine into one code; index has no JSON key annotation.
 */
package com.zenmelin.wanya.module.game.crime;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class CrimeDetail{

    @SerializedName("maintype")
    public int mainType;

    @SerializedName("subtype")
    public int subType;

    @SerializedName("typename")
    public String typeName;

    @SerializedName("newsubtype")
    public String newSubType;

    @SerializedName("detail")
    public String detail;

    private List<String> detailList;

    public int index;

    /**
     * Splits detail on commas once and caches the fixed-size list, so later calls return the cache
     * even if detail has changed since; a null detail gives null. For example, "a,b,,c" gives [a,
     * b, "", c].
     */
    public List<String> getDetailList(){
        if(detail == null) return null;
        if(detailList == null){
            detailList = Arrays.asList(detail.split(","));
        }
        return detailList;
    }

    /**
     * Joins the two numbers as decimal text and parses the result, so mainType 3 and subType 12
     * give 312. A negative subType, or a result beyond int range, throws NumberFormatException.
     */
    public int getTypeCode(){
        return Integer.parseInt(String.valueOf(mainType) + String.valueOf(subType));
    }
}
