/*
 * Collects the server request paths and page paths as shared string constants, each starting with
 * a slash so it reads as a path under a host.
 */
package com.yn.meng.base.Constants;

/**
 * 定义访问URL
 */

public class UrlConstants {
    public static final String GET_TEMPORARY_PWD = "/user/forgetPwd";// 获取临时密码
    public static final String GET_VERIFICATION_CODE = "/user/sendVerify";// 获取验证码
    public static final String LOGIN = "/user/login";// 登陆
    public static final String ALI_PAY = "/alipay/pay";// 支付宝支付
    /**
     * Holds the same path as MAIN_PAGE, but the two are separate constants, so editing one leaves
     * the other pointing at the old page.
     */
    public static final String LOCAL_PAGE = "/index/index.html";// 申请本地，推广二维码
    public static final String MAIN_PAGE = "/index/index.html";// 申请最新主页，主页
    public static final String PROFILE_PAGE = "/my/index.html";// 个人信息，我的
    public static final String BIND_USER_ACCOUNT = "/user/writeName";// 身份验证
    public static final String EXPRESS_PAGE = "/express/express.html";// 开户

    public static final String GET_CURRENT_NEWEST_VERSION_INFO = "/base/getCurrentNewestVersionInfo";// 从服务器端获取本地最新的版本信息

    public static final String GET_ALIPAY_ORDER_INFO = "";
}
