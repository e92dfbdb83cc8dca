/*
 * Network side of account binding. It posts verification code and bind requests through the
 * HttpUtils singleton and forwards each result to the presenter held by BaseModel. Only the
 * verification code request keeps its Cancelable, so a new code request cancels the earlier one
 * and onDestory cancels the pending one. The bind request's handle is not kept. Each callback that
 * reaches the presenter checks it for null first.
 */
package com.yn.meng.login.model.impl;

import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BaseModel;
import com.yn.meng.login.bean.BindAccountRequestBean;
import com.yn.meng.login.bean.BindAccountResponseBean;
import com.yn.meng.login.bean.GetVerificationCodeRequestBean;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;
import com.yn.meng.login.model.IBindAccountModel;
import com.yn.meng.login.presenter.IBindAccountPresenter;
import com.yn.meng.utils.HttpUtils;

import org.xutils.common.Callback;

public class BindAccountModel extends BaseModel<IBindAccountPresenter> implements IBindAccountModel {

    /**
     * Handle of the latest verification code request. It is null before the first request and
     * after onDestory.
     */
    private Callback.Cancelable getVerificationCodeCancelable;

    public BindAccountModel(IBindAccountPresenter showPresenter) {
        super(showPresenter);
    }

    @Override
    public void onDestory() {
        // The request is cancelled only while it is still active, and the field is then cleared so
        // a later call starts from null.
        if(getVerificationCodeCancelable!=null){
            if(!getVerificationCodeCancelable.isCancelled()){
                getVerificationCodeCancelable.cancel();
            }
            getVerificationCodeCancelable=null;
        }
    }

    @Override
    public void initModel() {

    }

    @Override
    public void getVerificationCodeAsync(String phoneNo) {
        GetVerificationCodeRequestBean getVerificationCodeRequestBean=new GetVerificationCodeRequestBean();
        getVerificationCodeRequestBean.mobile=phoneNo;

        // Cancelling the earlier request first leaves at most one code request running. For
        // example, after two quick taps the first request is cancelled before the second is
        // stored, and its outcome lands in the empty onCancelledCallback.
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
    public void startBindCurrentUserAsync(String loginName, String pwd, String thirdAccount, String verificationCode, String thirdType,boolean declareBind) {
        // The constructor takes thirdAccount before pwd, and declareBind before thirdType, which
        // differs from this method's parameter order. The bean also hashes pwd, so the plain
        // password is passed in.
        final BindAccountRequestBean bindAccountRequestBean=new BindAccountRequestBean(loginName,thirdAccount,pwd,verificationCode,declareBind,thirdType);
        // The returned Cancelable is not stored, so onDestory does not stop this request and
        // repeated calls run side by side.
        HttpUtils.getInstance().postRequest(bindAccountRequestBean, UrlConstants.BIND_USER_ACCOUNT, new RequestCallBack<BindAccountResponseBean>() {
            @Override
            protected void onTokenUnusefullCallback() {

            }

            @Override
            protected void onFinishedCallback() {

            }

            @Override
            public void onSuccessCallback(BindAccountResponseBean bindAccountResponseBean) {
                if(showPresenter!=null){
                    showPresenter.onBindAccountSuccess(bindAccountResponseBean);
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {
                if(showPresenter!=null){
                    showPresenter.onBindAccountFailed(errorMsg);
                }
            }

            @Override
            public void onCancelledCallback(String message) {

            }

            // The server reports the third-party account as already bound. The base handling runs
            // first, then the presenter hears of it through onCurrentBindAccountHasBindedBefore.
            @Override
            protected void onAccountHasBindedCallback() {//该账户已经绑定过了，不用再次绑定
                super.onAccountHasBindedCallback();
                if(showPresenter!=null){
                    showPresenter.onCurrentBindAccountHasBindedBefore();
                }
            }
        });

    }
}
