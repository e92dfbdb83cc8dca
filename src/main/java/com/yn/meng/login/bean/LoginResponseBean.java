/*
 * User record returned by the login address, including the session token.
 */
package com.yn.meng.login.bean;

public class LoginResponseBean {

    public String id;
    public String loginName;
    public String pwd;
    public String token;
    public String isBinding;//(是否绑定手机1:是 0:否)
    public String lastLoginTime;
}
