package com.yn.meng.login.view;

import android.app.Activity;

import com.yn.meng.base.IBaseView;

/**
 * View for the login screen. It offers phone login, third-party login leading to the bind screen,
 * and a version update notice.
 */
public interface ILoginView extends IBaseView {
    /**
     * 获用户户输入的手机号
     *
     * @return
     */
    String getPhoneNoTxt();

    /**
     * 获取用户户输入的密码
     *
     * @return
     */
    String getPasswordTxt();

    /**
     * 跳转到主界面
     */
    void goToMainView();

    /**
     * 获取activity实例
     * @return
     */
    Activity getActivity();

    /**
     * 跳转到绑定账号界面
     * @param userThirdAccount 用户的第三方唯一标识
     * @param thirdLoginType 当前用户使用的第三方类型
     */
    void goToBindView(String userThirdAccount,String thirdLoginType);

    /**
     * 显示版本更新提示
     * @param downloadUrl 新版本下载地址
     * @param versionInfo 最新版本提示内容
     */
    void showVersionUpdateNoticeDialog(String downloadUrl, String versionInfo);
}
