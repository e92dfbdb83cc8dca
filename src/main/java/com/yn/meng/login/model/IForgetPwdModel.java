/*
 * Model contract for password recovery: request a verification code, then request a temporary
 * password with it.
 */
package com.yn.meng.login.model;

import com.yn.meng.base.IBaseModel;

public interface IForgetPwdModel extends IBaseModel {

    void getVerificationCodeAsync(String currentEtPhoneNum);//获取验证码

    void getTemporaryPwdAsync(String currentEtPhoneNum, String currentEtVerificationCode);//获取临时密码
}
