/*
 * Gson shape of a paged list: a total count, a next cursor string and the items of type E.
 */
package com.zenmelin.wanya.http;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageResult<E> {

    @SerializedName("count")
    public int count;

    @SerializedName("next")
    public String next;

    @SerializedName("items")
    public List<E> items;

}
