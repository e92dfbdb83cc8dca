/*
 * Runs the login screen. Weibo and QQ logins go through OpenBuilder, whose user-info callback
 * builds a third-party LoginRequestBean, while phone-and-password login builds a normal one. Both
 * kinds go to a LoginModel created in initPresenter. onLoginSuccess then branches on the request:
 * a normal login saves the typed phone number and token, while a third-party login either opens
 * the binding screen or saves the server's login name and token. The WeChat start method only
 * sends an authorization request to the WeChat client.
 */
package com.yn.meng.login.presenter.impl;

import android.text.TextUtils;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yn.meng.MyApp;
import com.yn.meng.R;
import com.yn.meng.base.impl.BasePresenter;
import com.yn.meng.login.bean.LoginRequestBean;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.login.model.ILoginModel;
import com.yn.meng.login.model.impl.LoginModel;
import com.yn.meng.login.presenter.ILoginPresenter;
import com.yn.meng.login.utils.LoginConstants;
import com.yn.meng.login.view.ILoginView;
import com.yn.meng.main.bean.VersionCheckResponseBean;
import com.yn.meng.open.OpenBuilder;
import com.yn.meng.utils.StringUtils;
import com.yn.meng.utils.UserInfoUtils;

public class LoginPresenter extends BasePresenter<ILoginView> implements ILoginPresenter{

    private ILoginModel loginModel;

    /**
     * Kept from the last Weibo login start; null until startLoginByWeibo has run.
     */
    private SsoHandler weiboSsoHandler;

    /**
     * Set at the start of each third-party login and read later by onLoginSuccess, so a later
     * start overwrites the type recorded by an earlier one.
     */
    private String thirdLoginType;

    public LoginPresenter(ILoginView showView) {
        super(showView);
    }

    @Override
    public void initPresenter() {
        loginModel = new LoginModel(this);
    }

    @Override
    public void startLoginByWeibo() {
        if (showView != null) {
            thirdLoginType = LoginConstants.THIRD_ACCOUNT_TYPE_WEIBO;
            // The returned SsoHandler is stored so getWeiBoSSoHandler can hand it to the screen.
            weiboSsoHandler = OpenBuilder.with(showView.getActivity())
                                         .useWeiBoOperator("YOUR_WEIBO_APP_KEY")
                                         .getUserInfo(new OpenBuilder.OnThirdAccountUserInfoListener() {

                @Override
                public void onGetUserInfoSuccess(String thirdAccount, String thirdAccountInfo) {
                    // Builds a third-party request from the account id and info the SDK returned.
                    // type and thirdType mark it so onLoginSuccess takes the third-party branch.
                    showView.showLoadingDialog();
                    LoginRequestBean bean = new LoginRequestBean();
                    bean.thirdAccount = thirdAccount;
                    bean.thirdAccountInfo = thirdAccountInfo;
                    bean.type = LoginConstants.LOGIN_TYPE_THIRD_LOGIN;
                    bean.thirdType = LoginConstants.THIRD_ACCOUNT_TYPE_WEIBO;
                    loginModel.startLogin(bean);
                }

                @Override
                public void onGetUserInfoFailed() {
                    // No request is sent when the SDK can't supply the user info.
                    showView.showToastMsg(R.string.get_third_account_failed);
                }
            });
        }
    }

    @Override
    public void startLoginByQQ() {
        if (showView != null) {
            thirdLoginType = LoginConstants.THIRD_ACCOUNT_TYPE_QQ;
            OpenBuilder.with(showView.getActivity())
                       .useTencentOperator("YOUR_QQ_APP_ID")
                       .getUserInfo(new OpenBuilder.OnThirdAccountUserInfoListener() {

                @Override
                public void onGetUserInfoSuccess(String thirdAccount, String thirdAccountInfo) {
                    showView.showLoadingDialog();
                    LoginRequestBean bean = new LoginRequestBean();
                    bean.thirdAccount = thirdAccount;
                    bean.thirdAccountInfo = thirdAccountInfo;
                    bean.type = LoginConstants.LOGIN_TYPE_THIRD_LOGIN;
                    bean.thirdType = LoginConstants.THIRD_ACCOUNT_TYPE_QQ;
                    loginModel.startLogin(bean);
                }

                @Override
                public void onGetUserInfoFailed() {
                    showView.showToastMsg(R.string.get_third_account_failed);
                }
            });
        }
    }

    @Override
    public void startLoginByWeChat() {
        if (showView != null) {
            // Without the WeChat client installed, nothing is sent and only a toast is shown.
            if (!MyApp.getInstance().wxApi.isWXAppInstalled()) {
                //提醒用户没有按照微信客户端
                showView.showToastMsg(R.string.please_check_phone_has_weichat_client);
            } else {
                // The app-wide flag and thirdLoginType are set before the request, because the
                // answer does not come back through this method.
                MyApp.getInstance().setWeChatLogin(true);
                thirdLoginType = LoginConstants.THIRD_ACCOUNT_TYPE_WECHAT;
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo asks for access to the user's profile, and WeChat returns the
                // state value with its response.
                req.scope = "snsapi_userinfo";
                req.state = "meng_wx_login";
                MyApp.getInstance().wxApi.sendReq(req);
            }
        }
    }

    @Override
    public void startLoginByNormal() {
        if (showView != null) {
            String phoneNo = showView.getPhoneNoTxt();
            String password = showView.getPasswordTxt();
            // Only emptiness is checked; no phone-format or password-format check runs before
            // sending.
            if (StringUtils.isEmpty(phoneNo)) {
                showView.showToastMsg(R.string.phone_no_can_not_empty);
            }
            else if(StringUtils.isEmpty(password)){
                showView.showToastMsg(R.string.please_input_password);
            }
            else{
                showView.showLoadingDialog();
                LoginRequestBean bean = new LoginRequestBean();
                bean.loginName = phoneNo;
                // type marks a normal login. thirdType stays unset, and onLoginSuccess relies on
                // that to pick the normal branch.
                bean.type = LoginConstants.LOGIN_TYPE_LOGIN;
                bean.setPwd(password);
                loginModel.startLogin(bean);
            }
        }
    }

    @Override
    public void onLoginSuccess(LoginRequestBean bean, LoginResponseBean loginResponseBean) {
        // The branch is chosen by the request, not the response: a null or empty thirdType means
        // phone login.
        if (TextUtils.isEmpty(bean.thirdType)) {//说明不是第三方登录，直接跳转到主页面
            if (showView != null) {
                showView.hideLoadingDialog();
                // The user name comes from the text field, so the field must still hold the number
                // that was sent.
                UserInfoUtils.saveUserName(showView.getPhoneNoTxt());
                UserInfoUtils.saveUserToken(loginResponseBean.token);
                showView.goToMainView();
            }
        }else{//第三方登录，有可能跳转到绑定用户的手机号页面
            if (showView != null) {
                showView.hideLoadingDialog();
                // isBinding equal to "1" sends the user to the binding screen with the third-party
                // account id and the type recorded in thirdLoginType, and no token is saved on
                // that path. Any other value, including null, logs in directly.
                if ("1".equals(loginResponseBean.isBinding)) {
                    showView.goToBindView(bean.thirdAccount, thirdLoginType);
                }
                else{
                    UserInfoUtils.saveUserToken(loginResponseBean.token);
                    // Here the name comes from the server response, since no phone number was
                    // typed.
                    UserInfoUtils.saveUserName(loginResponseBean.loginName);
                    showView.goToMainView();
                }
            }
        }
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        if (showView != null) {
            showView.hideLoadingDialog();
            showView.showToastMsg(errorMsg);
        }
    }

    @Override
    public SsoHandler getWeiBoSSoHandler() {
        return weiboSsoHandler;
    }

    @Override
    public void checkVersion() {
        loginModel.checkVersionAsync();
    }

    @Override
    public void getCurrentNewestVersionCallBack(VersionCheckResponseBean versionCheckResponseBean) {
        // Prompts only when the server's versionCode parses to more than 6. For example, "7" shows
        // the update dialog and "6" shows nothing. Integer.valueOf throws NumberFormatException
        // for a null or non-numeric code.
        if (6 < Integer.valueOf(versionCheckResponseBean.versionCode)) {
            if (showView != null) {
                showView.showVersionUpdateNoticeDialog(versionCheckResponseBean.downloadUrl,
                        versionCheckResponseBean.updateInfo);
            }
        }
    }

    @Override
    public void onDestory() {
        // Guarded so a second call, or a call before initPresenter, does nothing.
        if (loginModel != null) {
            loginModel.onDestory();
            loginModel = null;
        }
    }
}
