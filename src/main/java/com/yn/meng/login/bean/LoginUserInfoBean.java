/*
 * Holds the logged-in user's record, with the same fields as the login response.
 */
package com.yn.meng.login.bean;

/**
 * 登陆的user信息
 */

public class LoginUserInfoBean {

    public String id;
    public String loginName;
    public String pwd;
    public String token;
    public String isBinding;//是否绑定了手机，1：已绑定  0：未绑定
    public String lastLoginTime;
}
