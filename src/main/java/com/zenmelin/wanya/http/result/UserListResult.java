/*
 * Reads a reply whose "list" array becomes the users list of RoomLockList entries.
 */
package com.zenmelin.wanya.http.result;

import com.google.gson.annotations.SerializedName;
import com.zenmelin.wanya.manager.db.pojo.RoomLockList;

import java.util.List;

public class UserListResult {

    public class UserListData {

        /** 条目列表 */
        @SerializedName("list")
        public List<RoomLockList> users;
    }
}
