/*
 * Checks a stored token by posting a login request that carries only the token and the login type.
 * The latest check is kept in a Cancelable, so a new check cancels an earlier one and onDestory
 * stops it. Success, failure and an invalid token each go to their own presenter method, guarded
 * against a null presenter.
 */
package com.yn.meng.login.model.impl;

import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BaseModel;
import com.yn.meng.login.bean.LoginRequestBean;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.login.model.ISplashModel;
import com.yn.meng.login.presenter.ISplashPresenter;
import com.yn.meng.login.utils.LoginConstants;
import com.yn.meng.utils.HttpUtils;

import org.xutils.common.Callback;

public class SplashModel extends BaseModel<ISplashPresenter> implements ISplashModel {

    /**
     * Handle of the latest token check. It is null before the first check and after onDestory.
     */
    private Callback.Cancelable checkTokenCancelable;

    public SplashModel(ISplashPresenter iSplashPresenter) {
        super(iSplashPresenter);
    }

    @Override
    public void initModel() {

    }

    @Override
    public void checkTokenIsLegalAsync(String token) {
        // Only one check runs at a time. A cancelled earlier check reports to the empty
        // onCancelledCallback.
        if(checkTokenCancelable!=null){
            if(!checkTokenCancelable.isCancelled()){
                checkTokenCancelable.cancel();
            }
            checkTokenCancelable=null;

        }
        // No login name or password is set, so the token is the only credential sent.
        LoginRequestBean loginRequestBean=new LoginRequestBean();
        loginRequestBean.token=token;
        loginRequestBean.type=LoginConstants.LOGIN_TYPE_LOGIN;
        checkTokenCancelable=HttpUtils.getInstance().postRequest(loginRequestBean, UrlConstants.LOGIN, new RequestCallBack<LoginResponseBean>() {

            @Override
            protected void onTokenUnusefullCallback() {
                if(showPresenter!=null){
                    showPresenter.showTokenUnusefullAndBackToLoginView();
                }
            }

            @Override
            protected void onFinishedCallback() {

            }

            @Override
            public void onSuccessCallback(LoginResponseBean loginResponseBean) {
                if(showPresenter!=null){
                    showPresenter.onTokenCheckSuccess(loginResponseBean);
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {
                if(showPresenter!=null){
                    showPresenter.onTokenCheckFailed(errorMsg);
                }
            }

            @Override
            public void onCancelledCallback(String message) {

            }
        });
    }

    @Override
    public void onDestory() {
        if(checkTokenCancelable!=null){
            if(!checkTokenCancelable.isCancelled()){
                checkTokenCancelable.cancel();
            }
            checkTokenCancelable=null;

        }
    }
}
