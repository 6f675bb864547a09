/*
 * Holds string suffix constants, each named after a price in yuan, and a source-retention
 * annotation with no members that is dropped at compile time.
 */
package com.zenmelin.wanya.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PriceSuffix {
    public static final String SUFFIX_0_1_YUAN = "_0_1yuan";
    public static final String SUFFIX_6_YUAN = "_6yuan";
    public static final String SUFFIX_30_YUAN = "_30yuan";
    public static final String SUFFIX_50_YUAN = "_50yuan";
    public static final String SUFFIX_128_YUAN = "_128yuan";
    public static final String SUFFIX_328_YUAN = "_328yuan";

    @Retention(RetentionPolicy.SOURCE)
    public @interface PriceSuffixType {

    }
}
