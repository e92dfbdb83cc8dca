/*
 * Splash screen that hands the token check to SplashPresenter. The presenter answers through the
 * ISplashView callbacks startToMainView or startToLoginView. Going to the main screen finishes the
 * splash so back does not return to it, and the login route goes through BaseView's
 * backToLoginView.
 */
package com.yn.meng.login.view.impl;

import android.content.Intent;
import android.os.Bundle;

import com.yn.meng.R;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.login.presenter.ISplashPresenter;
import com.yn.meng.login.presenter.impl.SplashPresenter;
import com.yn.meng.login.view.ISplashView;
import com.yn.meng.main.view.impl.MainActivity;

/**
 * 启动页：本地token有效时进入主页，否则进入登录页
 */
public class SplashActivity extends BaseView implements ISplashView {

    private ISplashPresenter splashPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashPresenter = new SplashPresenter(this);
        splashPresenter.checkLocalTokenIsExist();
    }

    @Override
    public void startToMainView() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void startToLoginView() {
        backToLoginView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and drops the reference so it no longer holds this view after
        // destruction.
        splashPresenter.onDestory();
        splashPresenter = null;
    }
}
