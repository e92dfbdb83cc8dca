/*
 * Screen for getting a temporary password. ButterKnife binds the fields, each click is forwarded
 * to ForgetPwdPresenter, and the presenter reads the phone number and code back and controls the
 * code button. When the presenter calls goBackToLastViewWithPhoneNo, the screen finishes with
 * RESULT_OK and the current phone number under KEY_PHONE_NO. The back button finishes without
 * setting a result, so a caller that started this screen for a result gets RESULT_CANCELED.
 */
package com.yn.meng.login.view.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yn.meng.R;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.login.presenter.IForgetPwdPresenter;
import com.yn.meng.login.presenter.impl.ForgetPwdPresenter;
import com.yn.meng.login.view.IForgetPwdView;

public class ForgetPwdActivity extends BaseView implements IForgetPwdView {
    @BindView(R.id.etPhoneNo)
    EditText etPhoneNo;
    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.btnGetTemporaryPwd)
    Button btnGetTemporaryPwd;
    @BindView(R.id.tvBack)
    TextView tvBack;
    private IForgetPwdPresenter forgetPwdPresenter;
    /**
     * Extra key under which the caller receives the phone number in the result Intent.
     */
    public static final String KEY_PHONE_NO = "key_phone_no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        forgetPwdPresenter = new ForgetPwdPresenter(this);
    }

    @OnClick({R.id.btnGetTemporaryPwd, R.id.tvGetVerificationCode, R.id.tvBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                goBackToLogin();
                break;
            case R.id.btnGetTemporaryPwd:
                getTemporaryPwd();
                break;
            case R.id.tvGetVerificationCode:
                getVerificationCode();
                break;
        }
    }

    /**
     * Closes the screen with no result data.
     */
    private void goBackToLogin() {
        finish();
    }

    private void getTemporaryPwd() {
        forgetPwdPresenter.getTemporaryPwd();
    }

    private void getVerificationCode() {
        forgetPwdPresenter.getVerificationCode();
    }

    @Override
    public void goBackToLastViewWithPhoneNo() {
        Intent intent = new Intent();
        // The phone number is read from the field at the moment of return, so it reflects whatever
        // the user typed last.
        intent.putExtra(KEY_PHONE_NO,getPhoneNo());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public String getCurrentInputVerificationCode() {
        return etVerificationCode.getText().toString();
    }

    @Override
    public String getPhoneNo() {
        return etPhoneNo.getText().toString();
    }

    @Override
    public void setGetVerificationCodeTxtEnable(boolean isEnable) {
        // Enabling restores the cffa800 color and the default label. Disabling only greys the
        // text, leaving the label for countdown updates.
        if (isEnable) {
            tvGetVerificationCode.setTextColor(ContextCompat.getColor(this, R.color.cffa800));
            tvGetVerificationCode.setText(R.string.get_verification_code);
        } else {
            tvGetVerificationCode.setTextColor(ContextCompat.getColor(this, R.color.c999999));
        }
        tvGetVerificationCode.setEnabled(isEnable);
    }

    @Override
    public void updateGetVerificationCodeTxtValue(String secondsLeft) {
        tvGetVerificationCode.setText(secondsLeft);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown and then dropped.
        forgetPwdPresenter.onDestory();
        forgetPwdPresenter = null;
    }
}
