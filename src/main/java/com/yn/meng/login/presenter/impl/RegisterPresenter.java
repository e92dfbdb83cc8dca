/*
 * Runs phone-number registration. It checks the view's inputs, asks the model for a verification
 * code or a registration, and reacts to the model's success and failure callbacks. Once a code is
 * sent, a background thread counts down and posts each remaining second to the Handler, which
 * updates the button text and re-enables the button at the end. initPresenter creates the model,
 * so it has to run before getVerificationCode or startRegister. onDestory releases the model,
 * drops queued ticks and nulls the handler, and the countdown thread stops when it sees that null.
 */
package com.yn.meng.login.presenter.impl;

import android.os.Handler;
import android.os.Message;

import com.yn.meng.R;
import com.yn.meng.base.impl.BasePresenter;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;
import com.yn.meng.login.bean.LoginResponseBean;
import com.yn.meng.login.model.IRegisterModel;
import com.yn.meng.login.model.impl.RegisterModel;
import com.yn.meng.login.presenter.IRegisterPresenter;
import com.yn.meng.login.view.IRegisterView;
import com.yn.meng.utils.StringUtils;
import com.yn.meng.utils.UserInfoUtils;

public class RegisterPresenter extends BasePresenter<IRegisterView> implements IRegisterPresenter {
    private IRegisterModel registerModel;
    /**
     * The countdown thread reads this field while onDestory sets it to null, so it is volatile;
     * that way the thread sees the null and leaves its loop. The no-argument Handler delivers
     * messages on the Looper of the thread that created the presenter.
     */
    private volatile Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_SECONDS_LEFT_CHANGED:
                    String currentTime = msg.arg1 + "s";
                    if (null != showView) {
                        // The thread sends 60, 59 … 1, one per second. Values 60 to 2 show as
                        // "60s" … "2s". The value 1 arrives about 60 s after success and
                        // re-enables the button instead of showing "1s".
                        if (msg.arg1 == 1) {//倒计时到最后1秒时，启用获取验证码按钮
                            showView.setGetVerificationCodeTxtEnable(true);
                        } else {
                            showView.updateGetVerificationCodeTxtValue(currentTime);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Only tag carried by the countdown messages; onDestory removes queued messages by this value.
     */
    private static final int HANDLER_WHAT_SECONDS_LEFT_CHANGED = 1;

    public RegisterPresenter(IRegisterView registerView) {
        super(registerView);
    }

    @Override
    public void initPresenter() {
        registerModel = new RegisterModel(this);
    }

    @Override
    public void onDestory() {
        registerModel.onDestory();
        registerModel = null;
        // Queued ticks are removed before the field is nulled, because after nulling they could no
        // longer be reached.
        handler.removeMessages(HANDLER_WHAT_SECONDS_LEFT_CHANGED);
        handler = null;
    }

    @Override
    public void getVerificationCode() {
        String phoneNo = showView.getPhoneNo();
        if (StringUtils.isEmpty(phoneNo)) {
            if (null != showView) {
                showView.showToastMsg(R.string.phone_no_can_not_empty);
            }
        } else {
            if (StringUtils.isPhoneNo(phoneNo)) {
                if (null != showView) {
                    showView.showLoadingDialog();
                    // The button is disabled before the async request so repeated taps don't send
                    // more requests. Either the failure callback or the end of the countdown turns
                    // it back on.
                    showView.setGetVerificationCodeTxtEnable(false);
                    registerModel.getVerificationCodeAsync(phoneNo);
                }
            } else {
                if (null != showView) {
                    showView.showToastMsg(R.string.please_input_11_phone_no);
                }
            }
        }
    }

    @Override
    public void onGetVerificationCodeSuccess(GetVerificationCodeResponseBean getVerificationCodeResponseBean) {
        if (null != showView) {
            showView.hideLoadingDialog();
            // The countdown starts only after a successful send and only while a view is attached.
            startSecondsTimer();
        }
    }

    /**
     * 开启60秒倒计时
     */
    private void startSecondsTimer() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Each loop pass sleeps first, so the first tick ("60s") appears one second after
                // success. After an interrupt the tick is still sent.
                int secondsLeft = 60;
                while (secondsLeft > 0) {
                    // A null handler means onDestory has run, so the loop breaks rather than
                    // sending further ticks.
                    if (null != handler) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = new Message();
                        msg.what = HANDLER_WHAT_SECONDS_LEFT_CHANGED;
                        msg.arg1 = secondsLeft;
                        // The volatile field is copied into a local, so the null check and the
                        // send use one reference even if onDestory nulls the field between them.
                        Handler currentHandler = handler;
                        if (null != currentHandler) {
                            currentHandler.sendMessage(msg);
                        }
                        secondsLeft--;
                    } else {
                        break;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onGetVerificationCodeFailed(String errorMsg) {
        if(null != showView){
            showView.hideLoadingDialog();
            showView.showToastMsg(errorMsg);
            // No countdown was started, so the button has to be turned back on here.
            showView.setGetVerificationCodeTxtEnable(true);//获取验证码失败，重新启用获取验证码
        }
    }

    @Override
    public void startRegister() {
        if(null != showView){
            String phoneNo = showView.getPhoneNo();
            String verificationCode = showView.getVerificationCodeTxt();
            String password = showView.getPasswordTxt();
            String makeSurePassword = showView.getMakeSurePasswordTxt();
            // The first failing check shows its toast and stops. For example, phone and code
            // filled but a password that fails isPassword shows only password_len_betw_6_to_20.
            // Only when every check passes are the loading dialog and registerCurrentUser reached.
            if(StringUtils.isEmpty(phoneNo)) {
                showView.showToastMsg(R.string.phone_no_can_not_empty);
            }else if(!StringUtils.isMobileNo(phoneNo)){
                showView.showToastMsg(R.string.please_input_11_phone_no);
            }else if(StringUtils.isEmpty(verificationCode)){
                showView.showToastMsg(R.string.please_input_verification_code);
            } else if(StringUtils.isEmpty(password)){
                showView.showToastMsg(R.string.please_input_password);
            } else if(!StringUtils.isPassword(password)){
                showView.showToastMsg(R.string.password_len_betw_6_to_20);
            }else if(StringUtils.isEmpty(makeSurePassword)){
                showView.showToastMsg(R.string.please_input_make_sure_password);
            } else if(!password.equals(makeSurePassword)){
                showView.showToastMsg(R.string.please_make_sure_pwd_same);
            }else {
                showView.showLoadingDialog();
                registerModel.registerCurrentUser(phoneNo,verificationCode,password);
            }
        }
    }

    @Override
    public void onRegisterSuccess(LoginResponseBean loginResponseBean) {
        if(null != showView){
            //把用户信息保存到本地
            UserInfoUtils.saveUserName(showView.getPhoneNo());
            UserInfoUtils.saveUserToken(loginResponseBean.token);
            showView.hideLoadingDialog();
            showView.goToMainView();//跳转到主界面
        }
    }

    @Override
    public void onRegisterFailed(String errorMsg) {
        if(null != showView){
            showView.hideLoadingDialog();
            showView.showToastMsg(errorMsg);
        }
    }
}
