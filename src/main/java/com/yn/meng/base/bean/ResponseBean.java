package com.yn.meng.base.bean;

/**
 * 父类响应实体
 */

public class ResponseBean<T> {
    /**
     * Gson target for replies: the status sits in pub, the payload in data.
     */
    public ResponseBase pub;
    public T data;
}
