/*
 * The access token and openid from the token step, used to request the user's profile.
 */
package com.yn.meng.wxapi;

/**
 * 微信：获取用户信息的请求参数
 */
public class WXUserInfoRequestBean {
    public String access_token;
    public String openid;
}
