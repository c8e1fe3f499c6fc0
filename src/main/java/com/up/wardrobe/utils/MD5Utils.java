/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex digest. It returns null if
 * MD5 is unavailable. The bytes come from the platform default charset.
 */
package com.up.wardrobe.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public static String encode(String s){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(s.getBytes());
            StringBuffer buffer = new StringBuffer();
            //每个byte转为两位十六进制
            for (byte b : result) {
                // Java bytes are signed. Masking turns, for example, byte -1 into 255, which
                // becomes "ff".
                int num = b & 0xff;//与运算，取无符号值
                String str = Integer.toHexString(num);
                // A value under 16, such as 10, gives "a", so a leading 0 makes "0a" and keeps
                // every byte at two characters.
                if (str.length() == 1) {
                    buffer.append(0);
                }
                buffer.append(str);
            }

            return buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
