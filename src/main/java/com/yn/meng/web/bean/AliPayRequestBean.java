/*
 * Request bean, extending BaseRequestBean, that carries one public orderInfo string set at
 * construction.
 */
package com.yn.meng.web.bean;

import com.yn.meng.base.bean.BaseRequestBean;

public class AliPayRequestBean extends BaseRequestBean {
     public String orderInfo;

     public AliPayRequestBean(String orderInfo) {
          this.orderInfo = orderInfo;
     }
}
