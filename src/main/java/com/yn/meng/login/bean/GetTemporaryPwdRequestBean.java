/*
 * Request body asking for a temporary password by login name and verification code.
 */
package com.yn.meng.login.bean;

import com.yn.meng.base.bean.BaseRequestBean;

public class GetTemporaryPwdRequestBean extends BaseRequestBean{

    public String loginName;
    public String verificationCode;
}
