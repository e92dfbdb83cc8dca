package com.yn.meng.login.view;

import com.yn.meng.base.IBaseView;

/**
 * View for binding a third-party login to a phone account. The third-party identifier and login
 * type come from the screen that opened it.
 */
public interface IBindAccountView extends IBaseView {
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
     * 获取用户的第三方唯一标识
     * @return
     */
    String getUserThirdAccount();

    /**
     * 跳转到主界面
     */
    void goToMainView();

    /**
     * 显示当前账号已经被其他用户绑定
     */
    void showCurrentAccountHasBindedBeforeDialog();

    /**
     * 获取当前第三方登录类型
     * @return
     */
    String getThirdLoginType();
}
