/*
 * Stores the login token and user name as preference strings through PreferencesUtils, using the
 * app instance as context. Reads return "" when nothing is stored. clearUserInfo writes "" rather
 * than removing the keys, so a cleared value and one never set look the same to callers.
 */
package com.yn.meng.utils;

import com.yn.meng.MyApp;

/**
 * UserInfoUtils 封装用户信息接口。
 */
public class UserInfoUtils {

    private static final String DEFAULT_STR_VALUE = "";
    private static final String KEY_USER_TOKEN = "key_user_token";
    private static final String KEY_USER_NAME = "key_user_name";

    /**
     * 保存用户信息
     *
     * @param token Token
     */
    public static void saveUserToken(String token) {
        PreferencesUtils.putString(MyApp.getInstance(), KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return PreferencesUtils.getString(MyApp.getInstance(), KEY_USER_TOKEN, DEFAULT_STR_VALUE);
    }

    public static void saveUserName(String userName) {
        PreferencesUtils.putString(MyApp.getInstance(), KEY_USER_NAME, userName);
    }

    public static String getUserName() {
        return PreferencesUtils.getString(MyApp.getInstance(), KEY_USER_NAME, DEFAULT_STR_VALUE);
    }

    public static void clearUserInfo() {
        PreferencesUtils.putString(MyApp.getInstance(), KEY_USER_TOKEN, DEFAULT_STR_VALUE);
        PreferencesUtils.putString(MyApp.getInstance(), KEY_USER_NAME, DEFAULT_STR_VALUE);
    }
}
