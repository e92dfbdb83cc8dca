/*
 * Static string checks used by forms and request code: emptiness, phone-number shape, password
 * shape, and an MD5 hex digest.
 */
package com.yn.meng.utils;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.regex.Pattern;

public class StringUtils {

    private static final String TAG = "StringUtils";

    public static boolean isEmpty(String string) {
        // Null and zero-length strings both count as empty.
        if (string == null || string.length() <= 0) {
            return true;
        }
        return false;
    }

    public static boolean isPhoneNo(String phoneNo) {
        // Checks length only, so any 11 characters pass.
        if (phoneNo.length() == 11) {
            return true;
        }
        return false;
    }

    /**
     * Returns 32 lowercase hex digits; %032x pads leading zeros, so a digest beginning with a zero
     * byte still gives 32 characters. Returns null if hashing throws.
     */
    public static String getMD5(String str) {
        String md5Str = null;
        try {
            //生成实现指定摘要算法的 MessageDigest 对象。
            MessageDigest md = MessageDigest.getInstance("MD5");
            //使用指定的字节数组更新摘要。
            md.update(str.getBytes());
            //通过执行诸如填充之类的最终操作完成哈希计算。
            md5Str = String.format("%032x", new BigInteger(1, md.digest()));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return md5Str;
    }

    public static boolean isPassword(String pwd) {

        // matches() needs the whole string to be 6 to 20 ASCII letters or digits, so "abc123"
        // passes and "abc 123" fails.
        Pattern pat = Pattern.compile("[0-9a-zA-Z]{6,20}");
        return pat.matcher(pwd).matches();
    }

    /**
     * 是否是手机号
     */
    public static boolean isMobileNo(String phoneNo) {

        // Pattern.matches needs the whole input to be "1" followed by exactly ten ASCII digits, so
        // 11 characters in all.
        String regExp = "^1[\\d]{10}";
        return Pattern.matches(regExp, phoneNo);
    }
}
