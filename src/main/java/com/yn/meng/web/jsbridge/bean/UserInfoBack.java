/*
 * Holds a user name and token; getUserInfo serializes these public fields into the bridge reply.
 */
package com.yn.meng.web.jsbridge.bean;

/**
 * 用户信息
 * <p>
 */
public class UserInfoBack {
    public String userName;
    public String userToken;

    public UserInfoBack(String userName, String userToken) {
        this.userName = userName;
        this.userToken = userToken;
    }
}
