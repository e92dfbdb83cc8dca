/*
 * Holds the order string the server returns for the payment SDK.
 */
package com.yn.meng.pay;

/**
 * description: 支付宝sdk请求自己服务器获取orderInfo的返回数据
 */
public class AliPayGetOrderInfoResponseBean {
    public String orderInfo;
}
