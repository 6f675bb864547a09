/*
 * Wraps only the nested Gson-mapped QuestionInfo; the outer class declares no fields of its own.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

public class QuestionResult {

    /**
     * 答题奖励
     */
    public static class QuestionInfo {
        /** 等级，十进制整数字符串 */
        @SerializedName("level")
        public String level;
        /** 奖励时长，秒 */
        @SerializedName("amount")
        public int amount;
    }
}
