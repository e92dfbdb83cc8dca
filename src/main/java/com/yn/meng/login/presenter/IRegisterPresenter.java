/*
 * Presenter contract for registration: request a verification code for the typed phone number,
 * submit the registration, and receive success or failure for each step. A successful registration
 * yields a login response.
 */
package com.yn.meng.login.presenter;

import com.yn.meng.base.IBasePresenter;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;
import com.yn.meng.login.bean.LoginResponseBean;

public interface IRegisterPresenter extends IBasePresenter{

    /**
     * 获取当前输入手机号对应的验证码
     */
    public void getVerificationCode();

    public void onGetVerificationCodeSuccess(GetVerificationCodeResponseBean getVerificationCodeResponseBean);

    public void onGetVerificationCodeFailed(String errorMsg);

    /**
     * 注册当前输入的信息
     */
    public void startRegister();

    public void onRegisterSuccess(LoginResponseBean loginResponseBean);

    public void onRegisterFailed(String errorMsg);
}
