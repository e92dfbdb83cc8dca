/*
 * Decides where the splash screen goes next. With no stored token it opens login after 2000 ms.
 * With a token it asks the model to check it, then opens main after 500 ms on success, or toasts
 * the error and opens login after 500 ms on failure. Every navigation goes through a delayed
 * Handler message, so onDestory can cancel the ones still pending. The model is created in
 * initPresenter, which must run before the token branch is taken.
 */
package com.yn.meng.login.presenter.impl;

import android.os.Handler;
import android.os.Message;

import com.yn.meng.base.impl.BasePresenter;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.login.model.ISplashModel;
import com.yn.meng.login.model.impl.SplashModel;
import com.yn.meng.login.presenter.ISplashPresenter;
import com.yn.meng.login.view.ISplashView;
import com.yn.meng.utils.StringUtils;
import com.yn.meng.utils.UserInfoUtils;

public class SplashPresenter extends BasePresenter<ISplashView> implements ISplashPresenter {
    private ISplashModel splashModel;
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_GO_TO_MAIN:
                    if (null != showView) {
                        showView.startToMainView();
                    }
                    break;
                case HANDLER_WHAT_GO_TO_LOGIN:
                    if (null != showView) {
                        showView.startToLoginView();
                    }
                    break;
            }
        }
    };
    private static final int HANDLER_WHAT_GO_TO_MAIN = 0;
    private static final int HANDLER_WHAT_GO_TO_LOGIN = 1;
    /**
     * Set only by checkLocalTokenIsExist from the locally stored value.
     */
    private String token;

    public SplashPresenter(ISplashView iSplashView) {
        super(iSplashView);
    }

    @Override
    public void checkLocalTokenIsExist() {
        if (null != showView) {
            token = UserInfoUtils.getUserToken();
            // An empty token skips the network check entirely.
            if (StringUtils.isEmpty(token)) {//本地无token
                myHandler.sendEmptyMessageDelayed(HANDLER_WHAT_GO_TO_LOGIN, 2000);//延时跳转
            } else {//本地有token，再去检测
                splashModel.checkTokenIsLegalAsync(token);
            }
        }
    }

    @Override
    public void onTokenCheckSuccess(LoginResponseBean loginResponseBean) {
        if (null != showView) {
            myHandler.sendEmptyMessageDelayed(HANDLER_WHAT_GO_TO_MAIN, 500);
        }
    }

    @Override
    public void onTokenCheckFailed(String errorMsg) {
        if (null != showView) {
            showView.showToastMsg(errorMsg);
            myHandler.sendEmptyMessageDelayed(HANDLER_WHAT_GO_TO_LOGIN, 500);
        }
    }

    @Override
    public void initPresenter() {
        splashModel = new SplashModel(this);
    }

    @Override
    public void onDestory() {
        // Both pending navigations are removed before the handler is dropped, so neither fires
        // after the screen is destroyed.
        myHandler.removeMessages(HANDLER_WHAT_GO_TO_LOGIN);
        myHandler.removeMessages(HANDLER_WHAT_GO_TO_MAIN);
        myHandler = null;
        splashModel.onDestory();
        splashModel = null;
    }
}
