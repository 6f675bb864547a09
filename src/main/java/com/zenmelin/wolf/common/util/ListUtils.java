/*
 * Wraps varargs in a fixed-size list view, returning the shared empty list for null or zero
 * arguments.
 */
package com.zenmelin.wolf.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ListUtils {
    public static <T> List<T> asList(T... htList) {
        if (htList == null || htList.length == 0) {
            return Collections.emptyList();
        }

        return Arrays.asList(htList);
    }
}
