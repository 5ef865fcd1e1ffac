package com.raldeza.UBOT.util;

import java.util.regex.Pattern;

public class ValidationUtils {
    public static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^\\w+(\\.*\\w+)?@([\\w-]+\\.){1,5}[a-zA-Z]{2,}$");

    static {
        Pattern.compile("[ABCDEFGHJKLMNPQRSTUVXYWZIO][12]\\d{8}");
    }

    public static boolean isAllUpperCase(String str) {
        boolean isAllUpperCase = false;
        for (int i = 0; i < str.length(); i ++) {
            isAllUpperCase = str.substring(i, i + 1).matches("[\\u0041-\\u005A]+");
            if (!isAllUpperCase) {
                break;
            }
        }
        return isAllUpperCase;
    }

    public static boolean isValidEmail(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }
}
