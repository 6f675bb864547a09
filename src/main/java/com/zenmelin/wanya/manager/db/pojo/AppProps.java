/*
 * Holds one props record, mapping columns id, name, type, fileid, ext and description to fields,
 * with propsId as the integer primary key.
 */
package com.zenmelin.wanya.manager.db.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

public class AppProps {

    @ColumnInfo(name = "id")
    @PrimaryKey
    public int propsId;

    @ColumnInfo(name = "name")
    public String propsName;

    @ColumnInfo(name = "type")
    public String propsType;

    @ColumnInfo(name = "fileid")
    public String propsFileId;

    @ColumnInfo(name = "ext")
    public String propsExt;

    @ColumnInfo(name = "description")
    public String propsDescription;

}
