/*
 * Stand-in for the QQ sign-in SDK's Tencent class (no registry serves the SDK; sign-in is an outside
 * service). There is no QQ app here, so login answers that sign-in failed, unless a test set the
 * account it answers with through setAccountForTest.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static JSONObject account;

    public static void setAccountForTest(String openId, String nickname) {
        try {
            account = openId == null ? null : new JSONObject().put("openid", openId).put("nickname", nickname);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (account == null) {
            listener.onError(new UiError(-1, "QQ is not installed"));
        } else {
            listener.onComplete(account);
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
