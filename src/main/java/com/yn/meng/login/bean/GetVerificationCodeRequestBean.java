/*
 * Request body asking for a verification code for one mobile number.
 */
package com.yn.meng.login.bean;

import com.yn.meng.base.bean.BaseRequestBean;

public class GetVerificationCodeRequestBean extends BaseRequestBean{

    public String mobile;


}
