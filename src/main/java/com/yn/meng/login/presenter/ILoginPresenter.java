/*
 * Presenter contract for the login screen: Weibo, QQ and WeChat third-party logins,
 * phone-and-password login, a version check, and the result methods for login and version lookup.
 */
package com.yn.meng.login.presenter;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.yn.meng.base.IBasePresenter;
import com.yn.meng.login.bean.LoginRequestBean;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.main.bean.VersionCheckResponseBean;

public interface ILoginPresenter extends IBasePresenter{

    public void startLoginByWeibo();

    public void startLoginByQQ();

    public void startLoginByWeChat();

    /**
     * 常用登录方式，通过认证的手机号和密码登录
     */
    public void startLoginByNormal();

    public void onLoginSuccess(LoginRequestBean bean, LoginResponseBean loginResponseBean);

    public void onLoginFailed(String errorMsg);

    /**
     * Exposes the Weibo SSO handler created when a Weibo login starts, so the screen can reach it
     * afterwards.
     */
    public SsoHandler getWeiBoSSoHandler();

    /**
     * 检查更新
     */
    public void checkVersion();

    public void getCurrentNewestVersionCallBack(VersionCheckResponseBean versionCheckResponseBean);
}
