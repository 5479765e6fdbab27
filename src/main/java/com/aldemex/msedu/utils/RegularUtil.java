package com.aldemex.msedu.utils;

import java.util.regex.Pattern;

public class RegularUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** @return whether the text is a mainland China mobile number (11 digits starting 13-19) */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
