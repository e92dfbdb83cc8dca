/*
 * Registration screen for phone number, verification code, password and password confirmation,
 * with the work of requesting a code and registering delegated to an IRegisterPresenter. The
 * presenter reads the fields through the getters and controls the get-code text through
 * setGetVerificationCodeTxtEnable and updateGetVerificationCodeTxtValue. goToMainView opens the
 * main screen and closes this one.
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
import com.yn.meng.login.presenter.IRegisterPresenter;
import com.yn.meng.login.presenter.impl.RegisterPresenter;
import com.yn.meng.login.view.IRegisterView;
import com.yn.meng.main.view.impl.MainActivity;

public class RegisterActivity extends BaseView implements IRegisterView {

    @BindView(R.id.etPhoneNo)
    EditText etPhoneNo;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etMakeSurePassword)
    EditText etMakeSurePassword;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.tvBackToLogin)
    TextView tvBackToLogin;

    /**
     * Created in init after view binding and set to null in onDestroy; the click handlers depend
     * on it being non-null.
     */
    private IRegisterPresenter registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        registerPresenter = new RegisterPresenter(this);
    }

    @OnClick({R.id.tvBackToLogin, R.id.btnRegister, R.id.tvGetVerificationCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvBackToLogin:
                backToLoginView();
                break;
            case R.id.btnRegister:
                startRegister();
                break;
            case R.id.tvGetVerificationCode:
                startGetVerificationCode();
                break;
            default:
                break;
        }
    }


    private void startGetVerificationCode() {

        registerPresenter.getVerificationCode();
    }

    private void startRegister() {

        registerPresenter.startRegister();
    }

    @Override
    public void setGetVerificationCodeTxtEnable(boolean isEnable) {

        // Enabling restores the highlight colour and the default label. Disabling only greys the
        // text and keeps whatever label was last set, so updateGetVerificationCodeTxtValue can
        // show its own text while the control is disabled.
        if(isEnable){
            tvGetVerificationCode.setTextColor(ContextCompat.getColor(this,R.color.cffa800));
            tvGetVerificationCode.setText(R.string.get_verification_code);
        }else{
            tvGetVerificationCode.setTextColor(ContextCompat.getColor(this,R.color.c999999));
        }

        // A disabled TextView receives no clicks, so no new code can be requested until the
        // presenter enables it again.
        tvGetVerificationCode.setEnabled(isEnable);

    }

    @Override
    public void updateGetVerificationCodeTxtValue(String text) {

        tvGetVerificationCode.setText(text);

    }

    @Override
    public String getPhoneNo() {

        return etPhoneNo.getText().toString();

    }

    @Override
    public String getVerificationCodeTxt() {
        return etVerificationCode.getText().toString();
    }

    @Override
    public String getPasswordTxt() {

        return etPassword.getText().toString();

    }

    @Override
    public String getMakeSurePasswordTxt() {
        // Returned as typed, like the password, so the two values can be compared character for
        // character.
        return etMakeSurePassword.getText().toString();
    }

    @Override
    public void goToMainView() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps the registration screen out of the back stack behind the main screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same order as the login screen: the presenter is released first and the reference
        // cleared afterwards.
        registerPresenter.onDestory();
        registerPresenter = null;
    }
}
