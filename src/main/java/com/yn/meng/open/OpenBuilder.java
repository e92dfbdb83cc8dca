/*
 * Fluent entry point for third-party account authorization. with(activity) fixes the activity,
 * then useTencentOperator or useWeiBoOperator creates an inner operator bound to it. Each
 * operator's getUserInfo starts its SDK's login or authorize flow and reports through
 * OnThirdAccountUserInfoListener. On success the listener gets an account id plus the raw response
 * text; errors and cancellation share the failure callback. The Weibo variant also returns its
 * SsoHandler so the caller can reach it after authorization starts.
 */
package com.yn.meng.open;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 第三方账号（QQ、微博）授权并获取用户信息
 */
public class OpenBuilder {

    /**
     * Success carries the account identifier and the full response or user-info text; failure
     * carries no detail.
     */
    public interface OnThirdAccountUserInfoListener {
        void onGetUserInfoSuccess(String thirdAccount, String thirdAccountInfo);

        void onGetUserInfoFailed();
    }

    /**
     * Shared by both inner operator classes, which are non-static and read it through the
     * enclosing instance.
     */
    private final Activity activity;

    private OpenBuilder(Activity activity) {
        this.activity = activity;
    }

    public static OpenBuilder with(Activity activity) {
        return new OpenBuilder(activity);
    }

    public TencentOperator useTencentOperator(String appId) {
        return new TencentOperator(appId);
    }

    public WeiBoOperator useWeiBoOperator(String appKey) {
        return new WeiBoOperator(appKey);
    }

    public class TencentOperator {
        private final Tencent tencent;

        private TencentOperator(String appId) {
            // The SDK instance is created with the application context, while login itself runs
            // against the activity.
            tencent = Tencent.createInstance(appId, activity.getApplicationContext());
        }

        public void getUserInfo(final OnThirdAccountUserInfoListener listener) {
            // "get_user_info" is the permission scope requested from QQ login.
            tencent.login(activity, "get_user_info", new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    // The response is cast to JSONObject; its openid becomes the account id and
                    // the whole JSON text is passed as the info.
                    JSONObject json = (JSONObject) response;
                    listener.onGetUserInfoSuccess(json.optString("openid"), json.toString());
                }

                @Override
                public void onError(UiError uiError) {
                    listener.onGetUserInfoFailed();
                }

                @Override
                public void onCancel() {
                    // Cancellation is reported the same way as an error.
                    listener.onGetUserInfoFailed();
                }
            });
        }
    }

    public class WeiBoOperator {
        private final String appKey;

        private WeiBoOperator(String appKey) {
            this.appKey = appKey;
        }

        public SsoHandler getUserInfo(final OnThirdAccountUserInfoListener listener) {
            // A fresh SsoHandler is made for each call and returned to the caller once authorize
            // has been started.
            SsoHandler ssoHandler = new SsoHandler(activity, appKey);
            ssoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(String uid, String userInfo) {
                    listener.onGetUserInfoSuccess(uid, userInfo);
                }

                @Override
                public void onFailure() {
                    listener.onGetUserInfoFailed();
                }
            });
            return ssoHandler;
        }
    }
}
