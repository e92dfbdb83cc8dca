/*
 * Contract the presenter uses to read the phone number and code, toggle the code button and its
 * countdown text, and send the phone number back.
 */
package com.yn.meng.login.view;

import com.yn.meng.base.IBaseView;

public interface IForgetPwdView extends IBaseView {
    void goBackToLastViewWithPhoneNo();

    String getCurrentInputVerificationCode();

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
}
