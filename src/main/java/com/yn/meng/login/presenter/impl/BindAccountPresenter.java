/*
 * Drives the screen that binds a phone account to a third-party login. Input is read from the view
 * and validated on the calling thread, and valid requests go to a BindAccountModel that is given
 * this presenter. The on… methods hide the loading dialog and update the view. A successful code
 * request starts a background countdown thread that posts one message per second to a Handler, and
 * onDestory clears that Handler so the thread stops delivering ticks. initPresenter must run
 * before any request, because the model field is null until then.
 */
package com.yn.meng.login.presenter.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yn.meng.R;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BasePresenter;
import com.yn.meng.login.bean.BindAccountResponseBean;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;
import com.yn.meng.login.model.IBindAccountModel;
import com.yn.meng.login.model.impl.BindAccountModel;
import com.yn.meng.login.presenter.IBindAccountPresenter;
import com.yn.meng.login.view.IBindAccountView;
import com.yn.meng.utils.StringUtils;
import com.yn.meng.utils.UserInfoUtils;

public class BindAccountPresenter extends BasePresenter<IBindAccountView> implements IBindAccountPresenter{

    private static final String TAG = "BindAccountPresenter";
    private IBindAccountModel bindAccountModel;

    /**
     * Message code for one countdown tick; arg1 carries the seconds left.
     */
    private static final int HANDLER_WHAT_SECONDS_LEFT_CHANGED = 1;

    /**
     * Volatile because the countdown thread reads it while onDestory may set it to null from
     * another thread. The no-argument Handler runs handleMessage on the looper of the thread that
     * constructed the presenter, so view updates happen there.
     */
    private volatile Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HANDLER_WHAT_SECONDS_LEFT_CHANGED:
                    String currentTime = msg.arg1+"s";
                    if (showView != null) {
                        // Ticks run from 60 down to 1, so the last tick re-enables the button
                        // instead of showing "1s". For example, arg1 = 60 shows "60s" and arg1 = 1
                        // restores the button.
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

    public BindAccountPresenter(IBindAccountView showView) {
        super(showView);
    }

    @Override
    public void onDestory() {
        bindAccountModel.onDestory();
        bindAccountModel = null;
        // Pending ticks are dropped and the field is cleared. The timer thread checks for null
        // before each send, so no later tick is posted.
        handler.removeMessages(HANDLER_WHAT_SECONDS_LEFT_CHANGED);
        handler = null;
    }

    @Override
    public void initPresenter() {
        Log.e(TAG, "initPresenter");
        // Every request method uses this field, so it must be set before the view triggers any
        // request.
        bindAccountModel = new BindAccountModel(this);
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
                // The code button is disabled before the async request. It is re-enabled either by
                // the failure callback or by the last countdown tick.
                showView.setGetVerificationCodeTxtEnable(false);
                bindAccountModel.getVerificationCodeAsync(phoneNo);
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
            // The countdown begins only once the code request has succeeded, not when the button
            // is pressed.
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
                // Each iteration sleeps first, so the first label change appears after one second
                // and the button returns after about 60 seconds. An interrupt only prints the
                // trace, and the loop carries on.
                for (int i = 60; i>0 ; i--) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = HANDLER_WHAT_SECONDS_LEFT_CHANGED;
                    msg.arg1 = i;
                    // Copied to a local so the null check and the send use the same reference,
                    // even if onDestory clears the field in between.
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
            // Re-enabled so the user can retry at once, since no countdown was started.
            showView.setGetVerificationCodeTxtEnable(true);
        }
    }

    @Override
    public void bindUserAccount(boolean isBindAgain) {
        if (showView != null) {
            String phoneNo = showView.getPhoneNo();
            String verificationCode = showView.getVerificationCodeTxt();
            String password = showView.getPasswordTxt();
            String makeSurePassword = showView.getMakeSurePasswordTxt();
            // Checks run in this order and only the first failure is reported. For example,
            // passwords "abc" and "abd" yield the mismatch message before the isPassword format
            // check is ever reached.
            if (StringUtils.isEmpty(phoneNo)) {
                showView.showToastMsg(R.string.phone_no_can_not_empty);
            }else if (!StringUtils.isPhoneNo(phoneNo)) {
                showView.showToastMsg(R.string.please_input_11_phone_no);
            }else if (StringUtils.isEmpty(verificationCode)) {
                showView.showToastMsg(R.string.please_input_verification_code);
            }else if (StringUtils.isEmpty(password)) {
                showView.showToastMsg(R.string.please_input_password);
            }else if (StringUtils.isEmpty(makeSurePassword)) {
                showView.showToastMsg(R.string.please_input_make_sure_password);
            }else if (!password.equals(makeSurePassword)) {
                showView.showToastMsg(R.string.please_make_sure_pwd_same);
            }else if (!StringUtils.isPassword(password)) {
                showView.showToastMsg(R.string.password_len_betw_6_to_20);
            }else{
                // A third-party account id from the view is required; without one, no request is
                // sent.
                String thirdAccount = showView.getUserThirdAccount();
                if (StringUtils.isEmpty(thirdAccount)) {
                    showView.showToastMsg(R.string.get_third_account_failed);
                }else{
                    showView.showLoadingDialog();
                    // isBindAgain is passed through unchanged, together with the login type the
                    // view reports.
                    bindAccountModel.startBindCurrentUserAsync(phoneNo, password, thirdAccount,
                            verificationCode, showView.getThirdLoginType(), isBindAgain);
                }
            }
        }
    }

    @Override
    public void onBindAccountSuccess(BindAccountResponseBean bindAccountResponseBean) {
        if (showView != null) {
            // The phone number is read back from the view rather than from the response, while the
            // token comes from the response.
            UserInfoUtils.saveUserName(showView.getPhoneNo());
            UserInfoUtils.saveUserToken(bindAccountResponseBean.token);
            showView.hideLoadingDialog();
            showView.goToMainView();
        }
    }

    @Override
    public void onBindAccountFailed(String errorMsg) {
        if (showView != null) {
            showView.hideLoadingDialog();
            showView.showToastMsg(errorMsg);
        }
    }

    @Override
    public void onCurrentBindAccountHasBindedBefore() {
        if (showView != null) {
            showView.hideLoadingDialog();
            // Shows the fixed text of the already-bound result before opening the already-bound
            // dialog.
            showView.showToastMsg(RequestCallBack.ResponseResult.FAILED_ERROR_ACCOUNT_IS_BINEDED.getValue());
            showView.showCurrentAccountHasBindedBeforeDialog();
        }
    }
}
