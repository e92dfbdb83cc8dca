/*
 * Drives password recovery. The typed phone number is checked and sent to a ForgetPwdModel for a
 * verification code, then the number and code are sent again to obtain a temporary password.
 * Result methods hide the loading dialog and update the view. A successful code request starts a
 * one-second countdown thread that feeds a Handler, and onDestory clears that Handler. The model
 * is created in initPresenter, which must run before any request.
 */
package com.yn.meng.login.presenter.impl;

import android.os.Handler;
import android.os.Message;

import com.yn.meng.R;
import com.yn.meng.base.impl.BasePresenter;
import com.yn.meng.login.bean.GetTemporaryPwdResponseBean;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;
import com.yn.meng.login.model.IForgetPwdModel;
import com.yn.meng.login.model.impl.ForgetPwdModel;
import com.yn.meng.login.presenter.IForgetPwdPresenter;
import com.yn.meng.login.view.IForgetPwdView;
import com.yn.meng.utils.StringUtils;

public class ForgetPwdPresenter extends BasePresenter<IForgetPwdView> implements IForgetPwdPresenter{

    private IForgetPwdModel forgetPwdModel;

    private static final int HANDLER_WHAT_SECONDS_LEFT_CHANGED = 1;

    /**
     * Volatile so the countdown thread sees onDestory setting it to null. Messages are handled on
     * the looper of the thread that constructed the presenter.
     */
    private volatile Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLER_WHAT_SECONDS_LEFT_CHANGED:
                    String currentTime = msg.arg1+"s";
                    if (showView != null) {
                        // Ticks count from 60 to 1, so arg1 = 1 re-enables the button in place of
                        // a "1s" label.
                        if (msg.arg1 == 1) {//已经到倒计时结束
                            showView.setGetVerificationCodeTxtEnable(true);
                        }else{
                            showView.updateGetVerificationCodeTxtValue(currentTime);
                        }
                    }
                    break;
            }
        }
    };

    public ForgetPwdPresenter(IForgetPwdView showView) {
        super(showView);
    }

    @Override
    public void onDestory() {
        forgetPwdModel.onDestory();
        forgetPwdModel = null;
        // Once the field is null, the countdown loop's condition ends the thread at its next
        // check.
        handler.removeMessages(HANDLER_WHAT_SECONDS_LEFT_CHANGED);
        handler = null;
    }

    @Override
    public void initPresenter() {
        forgetPwdModel = new ForgetPwdModel(this);
    }

    @Override
    public void getVerificationCode() {
        String phoneNo = showView.getPhoneNo();
        if (StringUtils.isEmpty(phoneNo)) {
            if (showView != null) {
                showView.showToastMsg(R.string.phone_no_can_not_empty);
            }
            return;
        }
        if (StringUtils.isPhoneNo(phoneNo)) {
            if (showView != null) {
                showView.showLoadingDialog();
                // Stays disabled until the failure callback or the final countdown tick.
                showView.setGetVerificationCodeTxtEnable(false);
                forgetPwdModel.getVerificationCodeAsync(phoneNo);
            }
        }else{
            if (showView != null) {
                showView.showToastMsg(R.string.please_input_11_phone_no);
            }
        }
    }

    @Override
    public void onGetVerificationCodeSuccess(GetVerificationCodeResponseBean getVerificationCodeResponseBean) {
        if (showView != null) {
            showView.hideLoadingDialog();
            startSecondsTimer();
        }
    }

    /*
     * 开启60s中掉计时的线程，到点后自动更改固话界面上的剩余时间
     */
    private void startSecondsTimer(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Besides counting 60 to 1, the loop stops once onDestory has cleared the handler.
                // A destroy during a sleep only skips that send, so the thread exits within about
                // one second.
                for (int i = 60; i>0 && (handler != null); i--) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = HANDLER_WHAT_SECONDS_LEFT_CHANGED;
                    msg.arg1 = i;
                    // Read once into a local so a concurrent clear can't null it between the check
                    // and the send.
                    Handler currentHandler = handler;
                    if (currentHandler != null) {
                        currentHandler.sendMessage(msg);
                    }
                }

            }
        }.start();
    }

    @Override
    public void onGetVerificationCodeFailed(String errorMsg) {
        if (showView != null) {
            showView.hideLoadingDialog();
            showView.showToastMsg(errorMsg);
            // Re-enabled so a failed request can be retried immediately.
            showView.setGetVerificationCodeTxtEnable(true);
        }
    }

    @Override
    public void getTemporaryPwd() {
        if (showView != null) {
            String phoneNo = showView.getPhoneNo();
            String verificationCode = showView.getCurrentInputVerificationCode();
            // Only emptiness is checked here, unlike the code request, which also checks the
            // number format. An empty number shows the 11-digit prompt.
            if (StringUtils.isEmpty(phoneNo)) {
                showView.showToastMsg(R.string.please_input_11_phone_no);
            }else if(StringUtils.isEmpty(verificationCode)){
                showView.showToastMsg(R.string.please_input_verification_code);
            }else{
                showView.showLoadingDialog();
                forgetPwdModel.getTemporaryPwdAsync(phoneNo, verificationCode);
            }
        }
    }

    @Override
    public void onGetTemporaryPwdSuccess(GetTemporaryPwdResponseBean getTemporaryPwdResponseBean) {
        if (showView != null) {
            showView.hideLoadingDialog();
            showView.showToastMsg(R.string.get_temporary_pwd_success);
            // The view goes back to the previous screen, carrying the phone number.
            showView.goBackToLastViewWithPhoneNo();
        }
    }

    @Override
    public void onGetTemporaryPwdFailed(String errorMsg) {
        if (showView != null) {
            showView.hideLoadingDialog();
            showView.showToastMsg(errorMsg);
        }
    }
}
