/*
 * Presenter contract for the launch screen: one check of the locally stored token, plus its
 * success and failure results.
 */
package com.yn.meng.login.presenter;

import com.yn.meng.base.IBasePresenter;
import com.yn.meng.login.bean.LoginResponseBean;

public interface ISplashPresenter extends IBasePresenter{

    /**
     * 检查本地token是否存在
     */
    public void checkLocalTokenIsExist();

    public void onTokenCheckSuccess(LoginResponseBean loginResponseBean);

    public void onTokenCheckFailed(String errorMsg);
}
