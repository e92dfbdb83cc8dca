/*
 * Empty response type with no fields or methods, so it holds no data.
 */
package com.yn.meng.web.bean;

public class AliPayResponseBean {
}
