/*
 * The two screens the splash presenter picks between once its token check resolves.
 */
package com.yn.meng.login.view;

import com.yn.meng.base.IBaseView;

public interface ISplashView extends IBaseView{
    /**
     * 跳转到主页
     */
    void startToMainView();

    /**
     * 跳转到登录页
     */
    void startToLoginView();
}
