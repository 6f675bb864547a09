/*
 * Gson models for a user's bag: BagPackResponse wraps a BagContent under "bagPack". BagContent
 * holds diamond and coin counts and four lists of BagItem. Its constructor starts every list
 * empty, so a list stays non-null when its key is absent, though an explicit null in the JSON
 * still overwrites it. BagContent and BagItem are Serializable and hold only strings, primitives
 * and lists.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserBagResponse {
    public static class BagPackResponse {
        @SerializedName("bagPack")
        public BagContent bagPack;
    }

    /**
     * 背包内容
     */
    public static class BagContent implements Serializable {
        @com.google.gson.annotations.SerializedName("uid")
        public String uid;
        @com.google.gson.annotations.SerializedName("diamond")
        public int diamond;
        /**
         * diamond and coin are ints, so a missing key leaves 0.
         */
        @com.google.gson.annotations.SerializedName("coin")
        public int coin;

        @com.google.gson.annotations.SerializedName("decors")
        public List<BagItem> decors;
        @com.google.gson.annotations.SerializedName("items")
        public List<BagItem> items;
        @com.google.gson.annotations.SerializedName("homeDecors")
        public List<BagItem> homeDecors;
        @SerializedName("microphones")
        public List<BagItem> microphones;

        /**
         * Gson calls this no-arg constructor before filling fields, which is why these empty lists
         * survive when a key is absent.
         */
        public BagContent() {
            decors = new ArrayList<>();
            items = new ArrayList<>();
            homeDecors = new ArrayList<>();
            microphones = new ArrayList<>();
        }
    }

    public static class BagItem implements Serializable {
        @com.google.gson.annotations.SerializedName("id")
        public String itemId;
        @com.google.gson.annotations.SerializedName("metaId")
        public String metaId;// 物品ID
        @com.google.gson.annotations.SerializedName("type")
        public String type;
        @com.google.gson.annotations.SerializedName("amount")
        public int amount;
        /**
         * The expiry time stays a raw string; nothing here parses its format.
         */
        @com.google.gson.annotations.SerializedName("expT")
        public String expireTime; //道具的过期时间
        @com.google.gson.annotations.SerializedName("inUse")
        public boolean inUse;
        @SerializedName("valid")
        public boolean valid;
        @com.google.gson.annotations.SerializedName("name")
        public String name;
        @com.google.gson.annotations.SerializedName("desc")
        public String description;
        @com.google.gson.annotations.SerializedName("icon")
        public String icon;

        /**
         * type is the only field with accessors; the other fields are read directly.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
