/*
 * Network side of login and version checking. startLogin posts the given LoginRequestBean to the
 * login address, cancelling any earlier login still running, and on success hands both the request
 * and the response to the presenter. checkVersionAsync posts a new version request and reports
 * only success; failure, an invalid token and cancellation are ignored. onDestory cancels only the
 * pending login.
 */
package com.yn.meng.login.model.impl;

import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BaseModel;
import com.yn.meng.login.bean.LoginRequestBean;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.login.model.ILoginModel;
import com.yn.meng.login.presenter.ILoginPresenter;
import com.yn.meng.main.bean.VersionCheckRequestBean;
import com.yn.meng.main.bean.VersionCheckResponseBean;
import com.yn.meng.utils.HttpUtils;

import org.xutils.common.Callback;

public class LoginModel extends BaseModel<ILoginPresenter> implements ILoginModel {

    /**
     * Handle of the latest login request. It is null before the first call and after onDestory.
     */
    private Callback.Cancelable loginCancelable;

    public LoginModel(ILoginPresenter showPresenter) {
        super(showPresenter);
    }

    @Override
    public void onDestory() {
        if(loginCancelable!=null){
            if(!loginCancelable.isCancelled()){
                loginCancelable.cancel();
            }
            loginCancelable=null;

        }
    }

    @Override
    public void initModel() {

    }

    @Override
    public void startLogin(final LoginRequestBean loginRequestBean) {
        // At most one login stays in flight. A second call cancels the first, whose result then
        // goes to the empty onCancelledCallback.
        if(loginCancelable!=null){
            if(!loginCancelable.isCancelled()){
                loginCancelable.cancel();
            }
            loginCancelable=null;
        }
        loginCancelable=HttpUtils.getInstance().postRequest(loginRequestBean, UrlConstants.LOGIN, new RequestCallBack<LoginResponseBean>() {

            @Override
            protected void onTokenUnusefullCallback() {

            }

            @Override
            protected void onFinishedCallback() {

            }

            @Override
            public void onSuccessCallback(LoginResponseBean loginResponseBean) {
                if(showPresenter!=null){
                    // The request bean is handed back together with the response. The callback
                    // captures it, which is why the parameter is final.
                    showPresenter.onLoginSuccess(loginRequestBean,loginResponseBean);
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {
                if(showPresenter!=null){
                    showPresenter.onLoginFailed(errorMsg);
                }
            }

            @Override
            public void onCancelledCallback(String message) {

            }
        });
    }

    @Override
    public void checkVersionAsync() {
        VersionCheckRequestBean versionCheckRequestBean=new VersionCheckRequestBean();
        // The handle is not kept, so onDestory does not cancel a version check and repeated calls
        // run side by side.
        HttpUtils.getInstance().postRequest(versionCheckRequestBean, UrlConstants.GET_CURRENT_NEWEST_VERSION_INFO, new RequestCallBack<VersionCheckResponseBean>() {
            @Override
            protected void onTokenUnusefullCallback() {

            }

            @Override
            protected void onFinishedCallback() {

            }

            @Override
            public void onSuccessCallback(VersionCheckResponseBean versionCheckResponseBean) {
                if(showPresenter!=null){
                    showPresenter.getCurrentNewestVersionCallBack(versionCheckResponseBean);
                }
            }

            // A failed version check is silent, and the presenter hears nothing.
            @Override
            public void onFailedCallback(String errorMsg) {

            }

            @Override
            public void onCancelledCallback(String message) {

            }
        });

    }
}
