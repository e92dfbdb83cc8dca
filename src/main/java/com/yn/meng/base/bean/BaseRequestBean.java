package com.yn.meng.base.bean;

/**
 * 父类请求实体
 */

public class BaseRequestBean {
}
