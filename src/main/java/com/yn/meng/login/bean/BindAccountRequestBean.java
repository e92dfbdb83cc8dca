/*
 * Request body for binding a third-party account to a login name. The constructor hashes the
 * password and turns the bind flag into "1" or "0".
 */
package com.yn.meng.login.bean;

import com.yn.meng.base.bean.BaseRequestBean;
import com.yn.meng.utils.StringUtils;

public class BindAccountRequestBean extends BaseRequestBean{

    public String loginName;
    public String thirdAccount;
    public String pwd;
    public String verificationCode;
    public String declareBind;
    public String thirdType;

    public BindAccountRequestBean(String loginName,String thirdAccount,String pwd,String verificationCode,boolean declareBind,String thirdLoginTypeFlag){
        this.loginName=loginName;
        this.thirdAccount=thirdAccount;
        // Only the MD5 digest from StringUtils is kept, so callers must pass the plain password
        // and not a hash.
        this.pwd= StringUtils.getMD5(pwd);
        this.verificationCode=verificationCode;
        if(declareBind){
            this.declareBind="1";
        }else{
            this.declareBind="0";
        }
        this.thirdType=thirdLoginTypeFlag;
    }

}
