/*
 * Request body shared by token, password, verification code and third-party logins. Which fields
 * matter depends on type.
 */
package com.yn.meng.login.bean;

import com.yn.meng.base.bean.BaseRequestBean;
import com.yn.meng.utils.StringUtils;

public class LoginRequestBean extends BaseRequestBean {


    public String loginName;
    public String pwd;
    /** 登录类型
     * 0：使用token自动登录
     * 2：验证码登录
     * **/
    public String type;
    public String verificationCode;
    public String token;
    public String thirdAccount;
    public String thirdType;
    public String thirdAccountInfo;

    /**
     * This stores the MD5 digest, so pwd holds a hash after the call. Assigning pwd directly skips
     * the hashing.
     */
    public void setPwd(String pwd){
        this.pwd= StringUtils.getMD5(pwd);
    }

}
