package com.yn.meng.login.model;

import com.yn.meng.base.IBaseModel;

public interface IBindAccountModel extends IBaseModel {


    void getVerificationCodeAsync(String phoneNo);//获取验证码

    /**
     *
     * @param loginName         手机号
     * @param pwd               密码
     * @param thirdAccount      第三方账号
     * @param verificationCode  验证码
     * @param thirdType         第三方登录类型
     * @param declareBind       是否声明绑定
     */
    void startBindCurrentUserAsync(String loginName, String pwd, String thirdAccount, String verificationCode, String thirdType,boolean declareBind);
}
