/*
 * Annotation with source retention and no members.
 */
package com.zenmelin.wanya.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ProductIdType{

}
