/*
 * Network side of registration, where registering is a login request that carries a phone number,
 * a verification code and a password. Two Cancelable fields track the latest code request and the
 * latest registration. Each new call cancels its own earlier request, and onDestory cancels both.
 * Results go to the presenter from BaseModel behind a null check, and an invalid token is routed
 * to showTokenUnusefullAndBackToLoginView.
 */
package com.yn.meng.login.model.impl;

import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BaseModel;
import com.yn.meng.login.bean.GetVerificationCodeRequestBean;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;
import com.yn.meng.login.bean.LoginRequestBean;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.login.model.IRegisterModel;
import com.yn.meng.login.presenter.IRegisterPresenter;
import com.yn.meng.login.utils.LoginConstants;
import com.yn.meng.utils.HttpUtils;

import org.xutils.common.Callback;

public class RegisterModel extends BaseModel<IRegisterPresenter> implements IRegisterModel {

    /**
     * Handle of the latest verification code request, or null.
     */
    private Callback.Cancelable getVerificationCodeCancelable;
    /**
     * Handle of the latest registration request, or null.
     */
    private Callback.Cancelable registerCancelable;

    public RegisterModel(IRegisterPresenter showPresenter) {
        super(showPresenter);


    }

    @Override
    public void onDestory() {
        // The two pending requests are cancelled independently, and either field may already be
        // null.
        if(getVerificationCodeCancelable!=null){
            if(!getVerificationCodeCancelable.isCancelled()){
                getVerificationCodeCancelable.cancel();
            }
            getVerificationCodeCancelable=null;
        }
        if(registerCancelable!=null){
            if(!registerCancelable.isCancelled()){
                registerCancelable.cancel();
            }
            registerCancelable=null;
        }

    }

    @Override
    public void initModel() {

    }

    @Override
    public void getVerificationCodeAsync(String phoneNo) {

        GetVerificationCodeRequestBean getVerificationCodeRequestBean=new GetVerificationCodeRequestBean();
        getVerificationCodeRequestBean.mobile=phoneNo;
        // A new code request cancels the previous one, so only the latest result can reach the
        // presenter.
        if(getVerificationCodeCancelable!=null){
            if(!getVerificationCodeCancelable.isCancelled()){
                getVerificationCodeCancelable.cancel();
            }
            getVerificationCodeCancelable=null;
        }
        getVerificationCodeCancelable=HttpUtils.getInstance().postRequest(getVerificationCodeRequestBean, UrlConstants.GET_VERIFICATION_CODE, new RequestCallBack<GetVerificationCodeResponseBean>() {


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
            public void onSuccessCallback(GetVerificationCodeResponseBean getVerificationCodeResponseBean) {
                if(showPresenter!=null){
                    showPresenter.onGetVerificationCodeSuccess(getVerificationCodeResponseBean);
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {

                if(showPresenter!=null){
                    showPresenter.onGetVerificationCodeFailed(errorMsg);
                }
            }

            @Override
            public void onCancelledCallback(String message) {

            }
        });






    }

    @Override
    public void registerCurrentUser(String phoneNo, final String verificationCode, String password) {
        // A repeated registration cancels the earlier one, whose result then goes to the empty
        // onCancelledCallback.
        if(registerCancelable!=null){
            if(!registerCancelable.isCancelled()){
                registerCancelable.cancel();
            }
            registerCancelable=null;
        }

        // Registration reuses LoginRequestBean and is posted to the login address, with type
        // marking the kind of request.
        final LoginRequestBean loginRequestBean=new LoginRequestBean();
        loginRequestBean.loginName=phoneNo;
        // setPwd stores the MD5 digest. Assigning pwd directly would put the plain text into the
        // request.
        loginRequestBean.setPwd(password);
        loginRequestBean.verificationCode=verificationCode;
        loginRequestBean.type=LoginConstants.LOGIN_TYPE_REGISTER;//登录类型为验证码登录

        // Because this goes to the same address as LoginModel, the reply is parsed as a
        // LoginResponseBean.
        registerCancelable=HttpUtils.getInstance().postRequest(loginRequestBean, UrlConstants.LOGIN, new RequestCallBack<LoginResponseBean>() {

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
                    // Only the response is passed on. Unlike LoginModel, the request bean is not
                    // handed to the presenter.
                    showPresenter.onRegisterSuccess(loginResponseBean);
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {
                if(showPresenter!=null){
                    showPresenter.onRegisterFailed(errorMsg);
                }
            }

            @Override
            public void onCancelledCallback(String message) {

            }
        });
    }
}
