/*
 * Response of the bind request, carrying only a token.
 */
package com.yn.meng.login.bean;

public class BindAccountResponseBean {

    public String token;

}
