/*
 * Links a third-party login to a phone account. ButterKnife binds the fields, clicks go to
 * BindAccountPresenter, and the presenter reads inputs through the getters and pushes state
 * through the setters. The third-party identifier and login type come in as Intent extras under
 * the two KEY_ constants and are read on first use. A first bind passes false. If the presenter
 * reports the account as already bound, a dialog lets the user retry with true. On success the
 * login screen and this one close and the main screen opens.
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

import com.yn.meng.MyApp;
import com.yn.meng.R;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.dialog.CustomDialog;
import com.yn.meng.login.presenter.IBindAccountPresenter;
import com.yn.meng.login.presenter.impl.BindAccountPresenter;
import com.yn.meng.login.view.IBindAccountView;
import com.yn.meng.main.view.impl.MainActivity;

public class BindAccountActivity extends BaseView implements IBindAccountView {

    @BindView(R.id.etPhoneNo)
    EditText etPhoneNo;
    @BindView(R.id.tvGetVerificationCode)
    TextView tvGetVerificationCode;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.etMakeSurePassword)
    EditText etMakeSurePassword;
    @BindView(R.id.btnBind)
    Button btnBind;
    @BindView(R.id.tvBack)
    TextView tvBack;
    private IBindAccountPresenter bindAccountPresenter;
    /**
     * Cached on the first getUserThirdAccount call. If the extra is missing it stays null and is
     * looked up again on each call.
     */
    private String userThirdAccount;
    public static final String KEY_USER_THIRD_ACCOUNT = "key_user_third_account";//第三方登录用户的唯一标识
    public static final String KEY_THIRD_LOGIN_TYPE = "key_third_login_type";//第三方登录类型

    private String thirdLoginType;//当前第三方登录类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        // Views have to be bound before init, because the presenter may call back into these
        // fields.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        bindAccountPresenter = new BindAccountPresenter(this);
    }

    @OnClick({R.id.btnBind, R.id.tvGetVerificationCode, R.id.tvBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvBack:
                finish();
                break;
            case R.id.btnBind:
                startBindUserAccount();
                break;
            case R.id.tvGetVerificationCode:
                startGetVerificationCode();
                break;
        }
    }

    private void startBindUserAccount() {
        // Normal bind attempt; only the confirmation dialog's OK button passes true.
        bindAccountPresenter.bindUserAccount(false);
    }

    private void startGetVerificationCode() {
        bindAccountPresenter.getVerificationCode();
    }

    @Override
    public String getPhoneNo() {
        return etPhoneNo.getText().toString();
    }

    @Override
    public void setGetVerificationCodeTxtEnable(boolean isEnable) {
        // Enabling restores the cffa800 color and the default label. Disabling only greys the text
        // and leaves the label for the countdown to overwrite.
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
    public String getVerificationCodeTxt() {
        return etVerificationCode.getText().toString();
    }

    @Override
    public String getPasswordTxt() {
        return etPassword.getText().toString();
    }

    @Override
    public String getMakeSurePasswordTxt() {
        return etMakeSurePassword.getText().toString();
    }

    @Override
    public String getUserThirdAccount() {
        if (userThirdAccount == null) {
            userThirdAccount = getIntent().getStringExtra(KEY_USER_THIRD_ACCOUNT);
        }
        return userThirdAccount;
    }

    @Override
    public void goToMainView() {
        // Asks the application object to close LoginActivity, then opens MainActivity and closes
        // this screen.
        MyApp.getInstance().finishActivity(LoginActivity.class);
        startActivity(new Intent(BindAccountActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void showCurrentAccountHasBindedBeforeDialog() {
        // OK dismisses the dialog and repeats the bind with true; Cancel only dismisses it.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.layout_account_has_binded_bind_again);
        dialog.show();
        TextView tvCancel = dialog.findViewById(R.id.cancel);
        TextView tvOk = dialog.findViewById(R.id.ok);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bindAccountPresenter.bindUserAccount(true);
            }

        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public String getThirdLoginType() {
        if(thirdLoginType == null){
            thirdLoginType = getIntent().getStringExtra(KEY_THIRD_LOGIN_TYPE);
        }
        return thirdLoginType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown and then dropped.
        bindAccountPresenter.onDestory();
        bindAccountPresenter = null;
    }
}
