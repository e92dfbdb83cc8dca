/*
 * Network side of password recovery. It posts a verification code request and a temporary password
 * request through HttpUtils and passes each outcome to the presenter from BaseModel. Only the
 * temporary password request keeps its Cancelable, so repeating it cancels the earlier one and
 * onDestory stops the pending one; the code request's handle is dropped. Each presenter call is
 * guarded against a null presenter, and an invalid token is routed to
 * showTokenUnusefullAndBackToLoginView.
 */
package com.yn.meng.login.model.impl;

import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BaseModel;
import com.yn.meng.login.bean.GetTemporaryPwdRequestBean;
import com.yn.meng.login.bean.GetTemporaryPwdResponseBean;
import com.yn.meng.login.bean.GetVerificationCodeRequestBean;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;
import com.yn.meng.login.model.IForgetPwdModel;
import com.yn.meng.login.presenter.IForgetPwdPresenter;
import com.yn.meng.utils.HttpUtils;

import org.xutils.common.Callback;

public class ForgetPwdModel extends BaseModel<IForgetPwdPresenter> implements IForgetPwdModel {

    /**
     * Handle of the latest temporary password request. It is null before the first request and
     * after onDestory.
     */
    private Callback.Cancelable getTemporaryPwdCancelable;

    public ForgetPwdModel(IForgetPwdPresenter iForgetPwdPresenter) {
        super(iForgetPwdPresenter);
    }

    @Override
    public void onDestory() {
        // Only the temporary password request can be cancelled here. A code request still in
        // flight keeps running.
        if(getTemporaryPwdCancelable!=null){
            if(!getTemporaryPwdCancelable.isCancelled()){
                getTemporaryPwdCancelable.cancel();
            }
            getTemporaryPwdCancelable=null;
        }
    }

    @Override
    public void initModel() {

    }

    @Override
    public void getVerificationCodeAsync(String phoneNo) {

        GetVerificationCodeRequestBean getVerificationCodeRequestBean=new GetVerificationCodeRequestBean();
        // The phone number goes into the mobile field here, while the temporary password request
        // sends it as loginName.
        getVerificationCodeRequestBean.mobile=phoneNo;

        // The returned handle is not stored, so repeated calls each send a request and onDestory
        // cancels none of them.
        HttpUtils.getInstance().postRequest(getVerificationCodeRequestBean, UrlConstants.GET_VERIFICATION_CODE, new RequestCallBack<GetVerificationCodeResponseBean>() {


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
    public void getTemporaryPwdAsync(String phoneNo, String verificationCode) {
        // Any earlier temporary password request is cancelled first, so only the newest can report
        // a result. A cancelled request ends in the empty onCancelledCallback.
        if(getTemporaryPwdCancelable!=null){
            if(!getTemporaryPwdCancelable.isCancelled()){
                getTemporaryPwdCancelable.cancel();
            }
            getTemporaryPwdCancelable=null;
        }
        GetTemporaryPwdRequestBean getTemporaryPwdRequestBean=new GetTemporaryPwdRequestBean();
        getTemporaryPwdRequestBean.loginName=phoneNo;
        getTemporaryPwdRequestBean.verificationCode=verificationCode;

        getTemporaryPwdCancelable=HttpUtils.getInstance().postRequest(getTemporaryPwdRequestBean, UrlConstants.GET_TEMPORARY_PWD, new RequestCallBack<GetTemporaryPwdResponseBean>() {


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
            public void onSuccessCallback(GetTemporaryPwdResponseBean getTemporaryPwdResponseBean) {
                // The response bean has no fields, so reaching this callback is the whole signal.
                if(showPresenter!=null){
                    showPresenter.onGetTemporaryPwdSuccess(getTemporaryPwdResponseBean);
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {

                if(showPresenter!=null){
                    showPresenter.onGetTemporaryPwdFailed(errorMsg);
                }
            }

            @Override
            public void onCancelledCallback(String message) {

            }
        });
    }
}
