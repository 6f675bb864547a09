/*
 * Central names for the per-user IM database and its tables. Entity annotations reference the
 * table constants, so renaming a constant's value moves that entity to a different table.
 */
package com.zenmelin.wanya.manager.db.config;

import com.zenmelin.wanya.manager.UserManager;

public class DatabaseConfig {

    public static final String dbNamePrefix = "AgoraIM";

    public static final String agoraConversationTable = "agora_conversation";
    public static final String agoraMessageTable = "agora_message";
    public static final String agoraBlackTable = "agora_black";
    public static final String appEmailTable = "app_email";
    public static final String appUserCellEmailTable = "app_user_cell_email";
    public static final String roomLockListTable = "room_lock_list";
    public static final String songSongedTable = "song_songed";
    public static final String appGoodsTable = "app_goods";
    public static final String appPropsTable = "app_props";
    public static final String personalDynamicTable = "personal_dynamic";

    /**
     * Builds the file name from the current user's id, so each signed-in user gets a separate
     * database file. For example, user id 123 gives "123_agora_im.db". The user id must be known
     * before this is called.
     */
    public static String getDatabaseName() {
        return UserManager.getInstance().getUserId() + "_agora_im.db";
    }
}
