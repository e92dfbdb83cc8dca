/*
 * Screen operations a presenter calls: loading dialog, return to login, toasts.
 */
package com.yn.meng.base;

public interface IBaseView {

    void showLoadingDialog();

    void hideLoadingDialog();

    void backToLoginView();

    void showToastMsg(String msg);

    void showToastMsg(int msgId);

}
