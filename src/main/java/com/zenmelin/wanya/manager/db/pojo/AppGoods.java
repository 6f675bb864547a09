/*
 * Holds one goods record, mapping columns id, name, type, ext, description, price and discount to
 * fields, with goodsId as the primary key; price is kept as text while discount is an int.
 */
package com.zenmelin.wanya.manager.db.pojo;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

public class AppGoods {

    @ColumnInfo(name = "id")
    @PrimaryKey
    public int goodsId;

    @ColumnInfo(name = "name")
    public String goodsName;

    @ColumnInfo(name = "type")
    public String goodsType;

    @ColumnInfo(name = "ext")
    public String goodsExt;

    @ColumnInfo(name = "description")
    public String goodsDescription;

    @ColumnInfo(name = "price")
    public String goodsPrice;

    @ColumnInfo(name = "discount")
    public int goodsDiscount;

}
