package com.zenmelin.wolf.common.util;

import java.util.regex.Pattern;

public class ValidateUtils {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private ValidateUtils() {
    }

    /**
     * False for null, which PhoneLoginActivity passes before the phone field is first edited.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
