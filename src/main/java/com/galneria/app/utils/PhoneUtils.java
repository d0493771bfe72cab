package com.galneria.app.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Mainland China mobile numbers and account passwords.
 */
public final class PhoneUtils {
    private static final String COUNTRY_CODE = "+86";
    private static final Pattern MOBILE_NUMBER = Pattern.compile("(\\+86)?1\\d{10}");
    private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7e]{6,16}");

    private PhoneUtils() {
    }

    /**
     * Eleven digits starting with 1, for example "13800138000", with or without the country code.
     */
    public static boolean isValidNumber(String number) {
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }

    /**
     * 6 to 16 visible ASCII characters (letters, digits, punctuation), no spaces.
     */
    public static boolean isValidPassword(CharSequence password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    /**
     * The number the API takes: "13800138000" becomes "+8613800138000". A number already starting
     * with "+" is returned as it is.
     */
    public static String getNumberWithCountryCode(String number) {
        if (TextUtils.isEmpty(number) || number.startsWith("+")) {
            return number;
        }
        return COUNTRY_CODE + number;
    }
}
