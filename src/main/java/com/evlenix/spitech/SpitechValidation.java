/*
 * Checks user-entered text; every check answers false for null, and the email and mobile checks
 * trim first.
 */
package com.evlenix.spitech;

import java.util.regex.Pattern;

public class SpitechValidation {
    static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static boolean isNotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean isValidEmail(String value) {
        return value != null && EMAIL.matcher(value.trim()).matches();
    }

    /** Ten digits, as Indian mobile numbers are written. */
    public static boolean isValidMobile(String value) {
        // Exactly ten digits after trimming: spaces, "+" or a country code make it fail.
        return value != null && value.trim().matches("\\d{10}");
    }
}
