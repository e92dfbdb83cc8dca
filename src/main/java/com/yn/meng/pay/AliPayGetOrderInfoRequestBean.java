package com.yn.meng.pay;

import com.yn.meng.base.bean.BaseRequestBean;

/**
 * description: 支付宝获取订单信息请求bean
 */
public class AliPayGetOrderInfoRequestBean extends BaseRequestBean {

}
