package com.yn.meng.base.bean;

/**
 * 父类响应实体
 */
public class ResponseBase {
    /**
     * Status block of each response; retCode is matched against ResponseResult keys.
     */
    public String retCode;
    public String retMsg;
}
