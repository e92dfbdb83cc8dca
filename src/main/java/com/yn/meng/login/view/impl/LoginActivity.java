/*
 * Login screen that collects a phone number and password and hands every login action, third-party
 * login and the version check to an ILoginPresenter. The presenter reads input through
 * getPhoneNoTxt and getPasswordTxt and reaches back through goToBindView, goToMainView,
 * getActivity and showVersionUpdateNoticeDialog. onCreate binds the views with ButterKnife before
 * init creates the presenter, so the fields are set before the presenter can touch them. Activity
 * results fill in the phone field after password recovery and are passed on to the Tencent and
 * Weibo SDK callbacks.
 */
package com.yn.meng.login.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidkun.com.versionupdatelibrary.entity.VersionUpdateConfig;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.tauth.Tencent;
import com.yn.meng.R;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.dialog.CustomDialog;
import com.yn.meng.login.TestSettingsActivity;
import com.yn.meng.login.presenter.ILoginPresenter;
import com.yn.meng.login.presenter.impl.LoginPresenter;
import com.yn.meng.login.view.ILoginView;
import com.yn.meng.main.view.impl.MainActivity;
import com.yn.meng.utils.StringUtils;
import com.yn.meng.utils.ToolUtils;

public class LoginActivity extends BaseView implements ILoginView {

    @BindView(R.id.etPhoneNo)
    EditText etPhoneNo;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tvForgetPassword)
    TextView tvForgetPassword;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.btnRegister)
    Button btnRegister;
    @BindView(R.id.ivLoginByWeChat)
    ImageView ivLoginByWeChat;
    @BindView(R.id.ivLoginByWeibo)
    ImageView ivLoginByWeibo;
    @BindView(R.id.ivLoginByQQ)
    ImageView ivLoginByQQ;
    @BindView(R.id.tvAnotherWayToLogin)
    TextView tvAnotherWayToLogin;

    /**
     * Request code for the forget-password screen, matched again in onActivityResult; it must not
     * clash with any other request code that arrives there.
     */
    public static final int REQUEST_CODE_LOGIN_VIEW_TO_FORGET = 2;

    /**
     * Created in init and set to null in onDestroy, so the click handlers that call it work only
     * between those two points.
     */
    private ILoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding comes before init so every bound field is already set when the presenter is
        // created.
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        loginPresenter = new LoginPresenter(this);
        // Runs on every onCreate, so a recreated activity, for example after rotation, checks the
        // version again.
        loginPresenter.checkVersion();
    }

    /**
     * One handler serves all seven clickable views and picks the action by view id; ids not listed
     * fall to the empty default.
     */
    @OnClick({R.id.btnLogin, R.id.btnRegister, R.id.tvForgetPassword, R.id.ivLoginByWeChat, R.id.ivLoginByQQ, R.id.ivLoginByWeibo,R.id.tvAnotherWayToLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                startLoginByNormal();
                break;
            case R.id.btnRegister:
                gotoRegister();
                break;
            case R.id.tvForgetPassword:
                goToForgetPwdView();
                break;
            case R.id.ivLoginByWeChat:
                startLoginByWeChat();
                break;
            case R.id.ivLoginByQQ:
                startLoginByQQ();
                break;
            case R.id.ivLoginByWeibo:
                startLoginByWeibo();
                break;
            case R.id.tvAnotherWayToLogin:
                // This text opens the test settings screen rather than any login flow.
                goToTestSettings();
                break;
            default:
                break;
        }
    }

    private void goToTestSettings() {
        Intent intent = new Intent(this, TestSettingsActivity.class);
        startActivity(intent);
    }

    private void startLoginByWeChat() {

        loginPresenter.startLoginByWeChat();

    }

    private void startLoginByQQ() {

        loginPresenter.startLoginByQQ();
    }

    private void startLoginByWeibo() {

        loginPresenter.startLoginByWeibo();
    }

    private void startLoginByNormal() {

        loginPresenter.startLoginByNormal();

    }


    private void goToForgetPwdView() {

        Intent intent = new Intent(this, ForgetPwdActivity.class);
        // Started for a result so that a phone number returned by the recovery screen can be
        // copied into etPhoneNo.
        startActivityForResult(intent, REQUEST_CODE_LOGIN_VIEW_TO_FORGET);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled, so a cancelled return skips the SDK forwarding below
        // as well. Every OK result, whatever its request code, goes to both SDK handlers.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN_VIEW_TO_FORGET:
                    // The forget-password screen returns the phone number under KEY_PHONE_NO; an
                    // empty value leaves the current field as it is.
                    String phoneNo = data.getStringExtra(ForgetPwdActivity.KEY_PHONE_NO);
                    if (!StringUtils.isEmpty(phoneNo)) {
                        etPhoneNo.setText(phoneNo);
                    }
                    break;
                default:
                    break;
            }
            //腾讯来的值
            tencentActivityResultData(requestCode, resultCode, data);
            //微博来的值
            weiBoOnActivityResult(requestCode, resultCode, data);
        }
    }


    private void tencentActivityResultData(int requestCode, int resultCode, Intent data) {

        // The Tencent SDK gets the raw result with a null listener argument, so no listener is
        // passed from here.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);

    }

    private void weiBoOnActivityResult(int requestCode, int resultCode, Intent data) {

        // The presenter may not hold a Weibo SSO handler; the null check skips the forwarding in
        // that case.
        if (loginPresenter.getWeiBoSSoHandler() != null) {

            loginPresenter.getWeiBoSSoHandler().authorizeCallBack(requestCode, resultCode, data);

        }

    }

    @Override
    public String getPhoneNoTxt() {

        // Returns the raw, untrimmed text; checking it is left to the caller.
        return etPhoneNo.getText().toString();

    }

    @Override
    public String getPasswordTxt() {

        return etPassword.getText().toString();

    }

    private void gotoRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        // The login screen finishes when registration opens, so it is not left under the
        // registration screen.
        finish();
    }

    @Override
    public void goToBindView(String userThirdAccount,String thirdLoginType) {

        // The binding screen receives the third-party account and login type as extras. Unlike
        // goToMainView, this screen is not finished, so it stays underneath.
        Intent intent = new Intent(this, BindAccountActivity.class);
        intent.putExtra(BindAccountActivity.KEY_USER_THIRD_ACCOUNT, userThirdAccount);
        intent.putExtra(BindAccountActivity.KEY_THIRD_LOGIN_TYPE,thirdLoginType);
        startActivity(intent);

    }

    @Override
    public void goToMainView() {
        //跳转主界面
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }

    @Override
    public Activity getActivity() {
        // Exposes this activity to the presenter through the view interface.
        return this;
    }

    @Override
    public void showVersionUpdateNoticeDialog(final String downloadUrl, String versionInfo) {

        // The dialog is shown before its child views are looked up from the dialog_notify layout.
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_notify);
        dialog.show();
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView ok = dialog.findViewById(R.id.ok);
        TextView tvNotify = dialog.findViewById(R.id.tvNotify);
        // An empty versionInfo keeps the layout's default notice text.
        if (!StringUtils.isEmpty(versionInfo)) {
            tvNotify.setText(versionInfo);
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Confirming leads to one of three outcomes. With no network, a toast is shown. On
                // Wi-Fi, the download starts at once. On any other connection, such as mobile
                // data, a second dialog asks before downloading.
                if (ToolUtils.isNetworkAvailable(LoginActivity.this)) {
                    if (ToolUtils.isWifiConnected(LoginActivity.this)) {

                        versionUpdate(downloadUrl);

                    } else {

                        showCurrentIsNotWiFiStatusToUpdateDialog(downloadUrl);

                    }
                } else {

                    showToastMsg(R.string.net_is_unuseable);

                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Reuses the same layout with a fixed warning that the connection is not Wi-Fi. Its OK button
     * checks connectivity again, because the network may have dropped while the dialog was open,
     * and then downloads over whatever network is available.
     */
    private void showCurrentIsNotWiFiStatusToUpdateDialog(final String downloadUrl) {

        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_notify);
        dialog.show();
        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView ok = dialog.findViewById(R.id.ok);
        TextView tvNotify = dialog.findViewById(R.id.tvNotify);
        tvNotify.setText(R.string.current_net_is_not_wifi_to_download);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                if (ToolUtils.isNetworkAvailable(LoginActivity.this)) {

                    versionUpdate(downloadUrl);

                } else {

                    showToastMsg(R.string.net_is_unuseable);

                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

    }

    private void versionUpdate(String downloadUrl) {

        // Configures the VersionUpdateConfig singleton with this activity as context, the download
        // URL and the notification icon and title, and then starts the download.
        VersionUpdateConfig.getInstance().
                setContext(LoginActivity.this).
                setDownLoadURL(downloadUrl).
                setNotificationIconRes(R.mipmap.icon_app).
                setNotificationSmallIconRes(R.mipmap.icon_app).
                setNotificationTitle(getString(R.string.app_name)).
                startDownLoad();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to release its resources first; the reference is cleared
        // afterwards so the activity no longer holds it.
        loginPresenter.onDestory();
        loginPresenter = null;
    }
}
