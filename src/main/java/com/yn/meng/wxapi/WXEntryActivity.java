/*
 * Receives the WeChat SDK's result after authorization and turns the returned code into user info
 * in two HTTP steps. getWXAccessToken exchanges the code for an access_token and openid, then
 * getWXUserInfo fetches the profile text. MyApp's isWeChatLogin flag then picks the path: log in
 * to the app server with the openid, or send the info back to the web page through BridgeImpl.
 * Failures end in onGetUserInfoFailed, which shows a toast or reports to the page, then closes the
 * activity.
 */
package com.yn.meng.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.yn.meng.MyApp;
import com.yn.meng.R;
import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.login.bean.LoginRequestBean;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.login.utils.LoginConstants;
import com.yn.meng.login.view.impl.BindAccountActivity;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.main.view.impl.MainActivity;
import com.yn.meng.utils.HttpUtils;
import com.yn.meng.utils.UserInfoUtils;
import com.yn.meng.web.jsbridge.bean.ThirdAccountInfoCallBack;
import com.yn.meng.web.jsbridge.impl.BridgeImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 微信授权的回调：用code换取用户信息，然后登录或回传给页面
 */
public class WXEntryActivity extends BaseView implements IWXAPIEventHandler {

    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK delivers its result in the launch intent; handleIntent parses it and calls onReq
        // or onResp on this object.
        MyApp.getInstance().wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest result when this activity instance
        // is reused.
        setIntent(intent);
        MyApp.getInstance().wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful SendAuth response continues; a cancel, a denial or any other response
        // type takes the failure path.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            WXTokenRequestBean tokenRequestBean = new WXTokenRequestBean();
            tokenRequestBean.appid = MyApp.WX_APP_ID;
            tokenRequestBean.secret = WX_APP_SECRET;
            // The one-time code from WeChat, exchanged for an access token in the request below.
            tokenRequestBean.code = ((SendAuth.Resp) baseResp).code;
            HttpUtils.getInstance().getWXAccessToken(tokenRequestBean, new WXCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        WXUserInfoRequestBean userInfoRequestBean = new WXUserInfoRequestBean();
                        // getString throws JSONException when a key is missing, such as an error
                        // reply without access_token, and that leads to the failure path.
                        userInfoRequestBean.access_token = json.getString("access_token");
                        userInfoRequestBean.openid = json.getString("openid");
                        getUserInfo(userInfoRequestBean);
                    } catch (JSONException e) {
                        onGetUserInfoFailed();
                    }
                }
            });
        } else {
            onGetUserInfoFailed();
        }
    }

    private void getUserInfo(final WXUserInfoRequestBean userInfoRequestBean) {
        HttpUtils.getInstance().getWXUserInfo(userInfoRequestBean, new WXCallback() {
            @Override
            public void onSuccess(String userInfo) {
                // The flag is read when the profile arrives, not when authorization started.
                if (MyApp.getInstance().isWeChatLogin()) {
                    loginByWeChat(userInfoRequestBean.openid, userInfo);
                } else {
                    // Hands the openid, the raw profile text and the WeChat account type to
                    // BridgeImpl to deliver to the page.
                    BridgeImpl.backToWeChatInfoSuccess(new ThirdAccountInfoCallBack(userInfoRequestBean.openid,
                            userInfo, LoginConstants.THIRD_ACCOUNT_TYPE_WECHAT));
                    finish();
                }
            }
        });
    }

    /**
     * In the login flow the user gets a toast; in the page flow the page is told of the failure;
     * both then close this activity.
     */
    private void onGetUserInfoFailed() {
        if (MyApp.getInstance().isWeChatLogin()) {
            showToastMsg(R.string.get_third_account_failed);
        } else {
            BridgeImpl.backToWeChatInfoFailed();
        }
        finish();
    }

    /**
     * 与登录页的第三方登录相同：未绑定手机号时去绑定，否则保存用户信息进入主页
     */
    private void loginByWeChat(final String openid, String userInfo) {
        LoginRequestBean bean = new LoginRequestBean();
        bean.type = LoginConstants.LOGIN_TYPE_THIRD_LOGIN;
        bean.thirdType = LoginConstants.THIRD_ACCOUNT_TYPE_WECHAT;
        bean.thirdAccount = openid;
        bean.thirdAccountInfo = userInfo;
        HttpUtils.getInstance().postRequest(bean, UrlConstants.LOGIN, new RequestCallBack<LoginResponseBean>() {
            @Override
            public void onSuccessCallback(LoginResponseBean loginResponseBean) {
                // A string comparison, so a null isBinding is treated as not "1" and takes the
                // token branch.
                if ("1".equals(loginResponseBean.isBinding)) {
                    Intent intent = new Intent(WXEntryActivity.this, BindAccountActivity.class);
                    // The openid and WeChat type go to the binding screen so it can finish linking
                    // this third-party account.
                    intent.putExtra(BindAccountActivity.KEY_USER_THIRD_ACCOUNT, openid);
                    intent.putExtra(BindAccountActivity.KEY_THIRD_LOGIN_TYPE, LoginConstants.THIRD_ACCOUNT_TYPE_WECHAT);
                    startActivity(intent);
                } else {
                    UserInfoUtils.saveUserToken(loginResponseBean.token);
                    UserInfoUtils.saveUserName(loginResponseBean.loginName);
                    // Closes any open login screen before the main screen starts, so back from the
                    // main screen does not return to login.
                    MyApp.getInstance().finishActivity(LoginActivity.class);
                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {
                showToastMsg(errorMsg);
            }

            @Override
            protected void onTokenUnusefullCallback() {
            }

            @Override
            public void onCancelledCallback(String message) {
            }

            @Override
            protected void onFinishedCallback() {
                // Closes this activity when the login request finishes.
                finish();
            }
        });
    }

    /**
     * Shared base for both WeChat HTTP steps: any error goes to the failure path, while
     * cancellation and completion do nothing, so subclasses only supply onSuccess.
     */
    private abstract class WXCallback implements Callback.CommonCallback<String> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            onGetUserInfoFailed();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
