/*
 * Parameters for exchanging an authorization code for an access token; grant_type is preset to
 * authorization_code.
 */
package com.yn.meng.wxapi;

/**
 * 微信：用code换取access_token的请求参数
 */
public class WXTokenRequestBean {
    public String appid;
    public String secret;
    public String code;
    public String grant_type = "authorization_code";
}
