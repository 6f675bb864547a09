/*
 * Maps store product id strings to diamond drawable resources, with one mapping for each of two
 * icon sets. The two sets pair ids with different image numbers, for example d50 gets diamund5 in
 * the first and diamund4_v2 in the second. The two methods differ when the id is unknown: the
 * first falls back to the d6 icon, and the second returns 0. Because both methods switch on a
 * String, a null id throws NullPointerException.
 */
package com.zenmelin.wanya.util;

import com.zenmelin.wanya.R;

public class ProductIconMapper {

    /**
     * The initial value is also the icon for d6, so an unknown id and d6 return the same drawable.
     */
    public static int getDiamondIcon(String productId){
        int icon = R.drawable.ui_picture_store_diamund2;
        switch (productId){
            case "com.astralAge.wanya.d6":
                icon = R.drawable.ui_picture_store_diamund2;
                break;
            case "com.astralAge.wanya.d30":
                icon = R.drawable.ui_picture_store_diamund3;
                break;
            case "com.astralAge.wanya.d50":
                icon = R.drawable.ui_picture_store_diamund5;
                break;
            case "com.astralAge.wanya.d128":
                icon = R.drawable.ui_picture_store_diamund6;
                break;
            case "com.astralAge.wanya.d328":
                icon = R.drawable.ui_picture_store_diamund7;
                break;
        }
        return icon;
    }

    /**
     * Returns 0 for any unlisted id, so callers must treat 0 as meaning there is no icon.
     */
    public static int getDiamondIconV2(String productId){
        int icon = 0;
        switch (productId){
            case "com.astralAge.wanya.d6":
                icon = R.drawable.ui_picture_store_diamund2_v2;
                break;
            case "com.astralAge.wanya.d30":
                icon = R.drawable.ui_picture_store_diamund3_v2;
                break;
            case "com.astralAge.wanya.d50":
                icon = R.drawable.ui_picture_store_diamund4_v2;
                break;
            case "com.astralAge.wanya.d128":
                icon = R.drawable.ui_picture_store_diamund5_v2;
                break;
            case "com.astralAge.wanya.d328":
                icon = R.drawable.ui_picture_store_diamund6_v2;
                break;
        }
        return icon;
    }

}
