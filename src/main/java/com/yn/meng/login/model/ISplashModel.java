/*
 * Model contract for checking a stored token asynchronously.
 */
package com.yn.meng.login.model;

import com.yn.meng.base.IBaseModel;

public interface ISplashModel extends IBaseModel {

    void checkTokenIsLegalAsync(String token);//异步校验token是否合法
}
