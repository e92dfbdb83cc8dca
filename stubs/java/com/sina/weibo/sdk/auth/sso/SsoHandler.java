/*
 * Stand-in for the Weibo sign-in SDK's SsoHandler (no registry serves the SDK; sign-in is an outside
 * service). There is no Weibo app here, so authorize answers that sign-in failed, unless a test set
 * the account it answers with through setAccountForTest.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    private static String accountUid;
    private static String accountInfo;

    public static void setAccountForTest(String uid, String info) {
        accountUid = uid;
        accountInfo = info;
    }

    public SsoHandler(Activity activity, String appKey) {
    }

    public void authorize(WbAuthListener listener) {
        if (accountUid == null) {
            listener.onFailure();
        } else {
            listener.onSuccess(accountUid, accountInfo);
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
