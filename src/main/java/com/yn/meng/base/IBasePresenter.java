/*
 * Presenter contract: handle an expired token and release resources on teardown.
 */
package com.yn.meng.base;

public interface IBasePresenter {
    void showTokenUnusefullAndBackToLoginView();
    void onDestory();// 当P被V销毁时，回调该方法，处理相关业务并防止内存泄露
}
