/*
 * Turns xUtils request outcomes into typed callbacks. A subclass fixes T. onSuccessCall parses the
 * JSON envelope, compares pub.retCode with the ResponseResult codes, and dispatches to the
 * success, token-expired, account-bound or failure hook. onErrorCall and onCancelledCall map
 * transport errors to onFailedCallback and cancellations to onCancelledCallback. onFinishedCall
 * forwards to onFinishedCallback. The parsed envelope is kept in a field between calls.
 */
package com.yn.meng.base.bean;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 请求回调
 */

public abstract class RequestCallBack<T> {
    private ResponseBean<T> responseBean;
    private static final String TAG = "RequestCallBack";

    // 请求成功回调
    public abstract void onSuccessCallback(T data);

    protected abstract void onFinishedCallback();

    // token失效回调
    protected abstract void onTokenUnusefullCallback();

    // 账户已绑定回调
    protected void onAccountHasBindedCallback() {}

    // 请求失败回调
    public abstract void onFailedCallback(String failedContent);

    // 请求取消掉调
    public abstract void onCancelledCallback(String message);

    // 解析服务器端返回的json字符串
    public ResponseBean<T> getResult(String result) {
        // T is a type variable here, so Gson can't learn its class and parses data generically.
        // Only pub of this result is used, and data is parsed again once the concrete class is
        // known.
        return new Gson().fromJson(result, new TypeToken<ResponseBean<T>>() {}.getType());
    }

    // 请求成功
    public void onSuccessCall(String result) {
        Log.e(TAG, result);
        responseBean = getResult(result);
        // Codes are compared as strings. For example, "10005" goes to onTokenUnusefullCallback,
        // and any code not listed falls through to the server's retMsg.
        if (responseBean.pub.retCode.equals(ResponseResult.SUCCESS.getKey())) {
            // This works only when the object's class directly extends RequestCallBack with a
            // plain class argument, as in new RequestCallBack<Foo>() {...}, which yields Foo. A
            // parameterized argument such as List<Foo> fails the cast to Class.
            ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> clazz = (Class<T>) pt.getActualTypeArguments()[0];// 获取参数化类型的类型

            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns "" when data is absent, and Gson turns "" into null, so
                // onSuccessCallback can receive null.
                T data = new Gson().fromJson(jsonObject.optString("data"), clazz);
                onSuccessCallback(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (responseBean.pub.retCode.equals(ResponseResult.FAILED_ERROR_TOKEN_UNUSEFULL.getKey())) {
            onTokenUnusefullCallback();

        } else if (responseBean.pub.retCode.equals(ResponseResult.FAILED_ERROR_USER.getKey())) {
            onFailedCallback(ResponseResult.FAILED_ERROR_USER.getValue());

        } else if (responseBean.pub.retCode.equals(ResponseResult.FAILED_ERROR_SYS_FAILED.getKey())) {
            onFailedCallback(ResponseResult.FAILED_ERROR_SYS_FAILED.getValue());

        } else if (responseBean.pub.retCode.equals(ResponseResult.FAILED_ERROR_VERIFITY.getKey())) {
            onFailedCallback(ResponseResult.FAILED_ERROR_VERIFITY.getValue());

        } else if (responseBean.pub.retCode.equals(ResponseResult.FAILED_ERROR_USER_HAS_REGISTERED.getKey())) {
            onFailedCallback(ResponseResult.FAILED_ERROR_USER_HAS_REGISTERED.getValue());

        } else if (responseBean.pub.retCode.equals(ResponseResult.FAILED_ERROR_ACCOUNT_IS_BINEDED.getKey())) {
            // The default hook is empty, so unless a subclass overrides it, a "10007" reply
            // reports nothing.
            onAccountHasBindedCallback();

        } else {
            onFailedCallback(responseBean.pub.retMsg);

        }
    }

    // 请求失败
    public void onErrorCall(Throwable ex, boolean isOnCallback) {
        // Every transport error gives the same network message, whatever ex holds.
        onFailedCallback(ResponseResult.FAILED_ERROR_NET_UNCONN.getValue());
    }

    // 请求取消
    public void onCancelledCall(Callback.CancelledException cex) {
        onCancelledCallback(cex.getMessage());
    }

    // 请求结束
    public void onFinishedCall() {
        onFinishedCallback();
    }

    /**
     * Keys are the server's retCode values and values are the messages passed to onFailedCallback.
     * "0" is used only for local network failure and is never compared with a server code. The
     * setters change these shared constants for the whole app.
     */
    public enum ResponseResult {
        SUCCESS("00000", "success"),
        FAILED_ERROR_USER("10001", "用户名密码错误"),
        FAILED_ERROR_VERIFITY("10002", "验证码错误"),
        FAILED_ERROR_USER_HAS_REGISTERED("10003", "该用户已注册"),
        FAILED_ERROR_TOKEN_UNUSEFULL("10005", "token失效"),
        FAILED_ERROR_SYS_FAILED("10004", "系统故障，请联系客服"),
        FAILED_ERROR_NET_UNCONN("0", "网络异常，请重试"),
        FAILED_ERROR_ACCOUNT_IS_BINEDED("10007", "手机号已绑定");
        private String key;
        private String value;

        ResponseResult(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

}
