/*
 * Holds a version name and code that BridgeImpl serializes with Gson into the page's reply.
 */
package com.yn.meng.web.jsbridge.bean;

/**
 * 版本号
 * <p>
 */
public class AppVersionCallBack {
    public String versionName;
    public int versionCode;

    public AppVersionCallBack(String versionName, int versionCode) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }
}
