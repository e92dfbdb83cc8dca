/*
 * Holds an account identifier, its info and a type as public strings;
 * BridgeImpl.backToWeChatInfoSuccess serializes it with Gson as the success result.
 */
package com.yn.meng.web.jsbridge.bean;

public class ThirdAccountInfoCallBack {
    public String thirdAccount;
    public String thirdAccountInfo;
    public String thirdType;

    public ThirdAccountInfoCallBack(String thirdAccount, String thirdAccountInfo, String thirdType) {
        this.thirdAccount = thirdAccount;
        this.thirdAccountInfo = thirdAccountInfo;
        this.thirdType = thirdType;
    }
}
