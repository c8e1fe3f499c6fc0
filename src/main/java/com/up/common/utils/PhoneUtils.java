package com.up.common.utils;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * 描述  手机号工具
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Random RANDOM = new Random();

    /**
     * 是否是手机号: 11 digits starting with 1 and a second digit 3-9.
     */
    public static boolean is(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /**
     * 随机数字串 of the given length, e.g. a 6-digit code.
     */
    public static String randomInt(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
