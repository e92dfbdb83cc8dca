package com.yn.meng.login.model;

import com.yn.meng.base.IBaseModel;

public interface IRegisterModel extends IBaseModel {

    void getVerificationCodeAsync(String phoneNo);//获取验证码

    /**
     * 注册就是登录
     * @param loginName        用户名是手机号
     * @param verificationCode  验证码
     * @param pwd               密码
     */
    void registerCurrentUser(String loginName,String verificationCode,String pwd);

}
