/*
 * Source-only annotation that holds the four entry-type constants, 0 to 3, which select the
 * dialog's behaviour.
 */
package com.zenmelin.wanya.module.present;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PresentType {
    int TYPE_0 = 0;
    int TYPE_1 = 1;
    int TYPE_2 = 2;
    int TYPE_3 = 3;
}
