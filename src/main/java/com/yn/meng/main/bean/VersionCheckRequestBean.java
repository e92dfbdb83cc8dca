/*
 * Version-check request whose only added field, type, defaults to the Android value.
 */
package com.yn.meng.main.bean;

import com.yn.meng.base.bean.BaseRequestBean;

public class VersionCheckRequestBean extends BaseRequestBean {

    public String type="0";//0:安卓 1:ios

}
