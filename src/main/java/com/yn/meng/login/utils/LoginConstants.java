/*
 * String codes for login kinds and for third-party account types; each group reuses "0" to "2".
 */
package com.yn.meng.login.utils;

public interface LoginConstants {
    String LOGIN_TYPE_LOGIN = "0";
    String LOGIN_TYPE_THIRD_LOGIN = "1";
    String LOGIN_TYPE_REGISTER = "2";
    String THIRD_ACCOUNT_TYPE_QQ = "0";
    String THIRD_ACCOUNT_TYPE_WECHAT = "1";
    String THIRD_ACCOUNT_TYPE_WEIBO = "2";
}
