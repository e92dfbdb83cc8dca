/*
 * Model contract for logging in with a prepared request and for checking the newest version.
 */
package com.yn.meng.login.model;

import com.yn.meng.base.IBaseModel;
import com.yn.meng.login.bean.LoginRequestBean;

public interface ILoginModel extends IBaseModel {

    void startLogin(LoginRequestBean loginRequestBean);

    void checkVersionAsync();
}
