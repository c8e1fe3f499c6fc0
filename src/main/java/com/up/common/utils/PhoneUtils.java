package com.up.common.utils;

import java.util.regex.Pattern;

/**
 * 描述  手机号工具
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否是手机号: 11 digits starting with 1 and a second digit 3-9.
     */
    public static boolean is(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
