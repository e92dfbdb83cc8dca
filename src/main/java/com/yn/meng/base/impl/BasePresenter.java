/*
 * Presenter base holding its view. On an expired token it makes the view show a toast and return
 * to login.
 */
package com.yn.meng.base.impl;

import com.yn.meng.R;
import com.yn.meng.base.IBasePresenter;
import com.yn.meng.base.IBaseView;

public abstract class BasePresenter<T extends IBaseView> implements IBasePresenter{
    public T showView;

    public BasePresenter(T showView) {
        this.showView = showView;
        // Called after showView is assigned but before subclass fields are initialized, so it must
        // rely only on showView.
        initPresenter();
    }

    public abstract void initPresenter();

    @Override
    public void showTokenUnusefullAndBackToLoginView() {
        if (showView != null){
            showView.showToastMsg(R.string.token_veritify_failed_to_login_again);
            showView.backToLoginView();
        }
    }

}
