/*
 * Declares the presenter contract for linking a phone account to a third-party login. It covers
 * requesting a verification code and sending the bind request. It also has result methods for each
 * step, including the case where the number is already bound.
 */
package com.yn.meng.login.presenter;

import com.yn.meng.base.IBasePresenter;
import com.yn.meng.login.bean.BindAccountResponseBean;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;

public interface IBindAccountPresenter extends IBasePresenter{

    /**
     * 获取当前输入手机号对应的验证码
     */
    public void getVerificationCode();

    /**
     * 绑定当前用户账号
     * @param isBindAgain 是否是重新绑定
     */
    public void bindUserAccount(boolean isBindAgain);

    public void onGetVerificationCodeSuccess(GetVerificationCodeResponseBean getVerificationCodeResponseBean);

    public void onGetVerificationCodeFailed(String errorMsg);

    public void onBindAccountSuccess(BindAccountResponseBean bindAccountResponseBean);

    public void onBindAccountFailed(String errorMsg);

    /**
     * 认证该手机号对应的账号已经被授权过另外的第三方账户
     */
    public void onCurrentBindAccountHasBindedBefore();
}
