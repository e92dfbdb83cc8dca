package com.yn.meng.login.view;

import com.yn.meng.base.IBaseView;

/**
 * View for the register screen. It gives the presenter the form fields, the code button state and
 * its countdown text.
 */
public interface IRegisterView extends IBaseView {
    /**
     * 获取用户输入的手机号
     * @return
     */
    String getPhoneNo();

    /**
     * 设置发送验证码按钮的状态
     * @param isEnable
     */
    void setGetVerificationCodeTxtEnable(boolean isEnable);

    /**
     * 禁用发送验证码按钮时，更新按钮内的秒数
     * @param secondsLeft
     */
    void updateGetVerificationCodeTxtValue(String secondsLeft);

    /**
     * 获取用户输入的验证码
     * @return
     */
    String getVerificationCodeTxt();

    /**
     * 获取用户输入的密码
     * @return
     */
    String getPasswordTxt();

    /**
     * 获取用户输入的确认密码
     * @return
     */
    String getMakeSurePasswordTxt();

    /**
     * 跳转到主界面
     */
    void goToMainView();
}
