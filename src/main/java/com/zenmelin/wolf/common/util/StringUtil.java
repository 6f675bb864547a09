package com.zenmelin.wolf.common.util;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Letters, digits, underscores and Chinese characters only, at least one.
     */
    private static final Pattern VALID_TEXT = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");

    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, empty and whitespace-only text.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Both null or equal.
     */
    public static boolean isSame(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * True when the text has no symbols or spaces, see VALID_TEXT; false for null.
     */
    public static boolean isValidText(String text) {
        return text != null && VALID_TEXT.matcher(text).matches();
    }
}
