/*
 * Presenter contract for password recovery in two steps. A verification code is first requested
 * for the typed number, and then the number and code are exchanged for a temporary password. Each
 * step has a success result and a failure result.
 */
package com.yn.meng.login.presenter;

import com.yn.meng.base.IBasePresenter;
import com.yn.meng.login.bean.GetTemporaryPwdResponseBean;
import com.yn.meng.login.bean.GetVerificationCodeResponseBean;

public interface IForgetPwdPresenter extends IBasePresenter{

    /**
     * 获取当前输入手机号对应的验证码
     */
    public void getVerificationCode();

    public void onGetVerificationCodeSuccess(GetVerificationCodeResponseBean getVerificationCodeResponseBean);

    public void onGetVerificationCodeFailed(String errorMsg);

    /**
     * 通过认证的手机号和验证码，找回临时密码
     */
    public void getTemporaryPwd();

    public void onGetTemporaryPwdSuccess(GetTemporaryPwdResponseBean getTemporaryPwdResponseBean);

    public void onGetTemporaryPwdFailed(String errorMsg);
}
