package com.up.common.utils;

/**
 * 描述  字符串工具
 */
public class StrUtils {

    /**
     * 手机号脱敏: 13812345678 -> 138****5678. Shorter texts keep their first and last character only; null
     * gives "".
     */
    public static String desensitization(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() >= 11) {
            return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }
        if (phone.length() <= 2) {
            return phone;
        }
        StringBuilder sb = new StringBuilder().append(phone.charAt(0));
        for (int i = 1; i < phone.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(phone.charAt(phone.length() - 1)).toString();
    }

    /**
     * 头像地址: of addresses joined in one value the last, from its "http:" or "https:" on, as given; "http:" is
     * put before a value with no scheme.
     */
    public static String lastUrl(String url) {
        String[] temp = url.split("(?=https?:)");
        String last = temp[temp.length - 1];
        return last.startsWith("http") ? last : "http:" + last;
    }

    /**
     * 去掉 html 标签 and the common entities, leaving plain text; null gives "".
     */
    public static String filterHtml(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&")
                .trim();
    }
}
