/*
 * Decodes Base64 text using Android's DEFAULT flags and reads the resulting bytes as UTF-8.
 */
package com.yn.meng.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Utils {

    /**
     * Base64解码为UTF-8文本
     */
    public static String getFromBase64(String str) {
        return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
