/*
 * Holds a lazily created shared instance with a base URL. It builds xUtils RequestParams from
 * request beans by reflection and sends them. initWithDefaultConfig or setBaseRequestUrl must run
 * before any relative path is used; until then formatUrl prefixes the text "null". postRequest
 * passes each xUtils callback on to the caller's RequestCallBack. uploadFile and the two GET
 * helpers instead hand the caller's xUtils callback straight to the library.
 */
package com.yn.meng.utils;

import android.util.Log;

import com.yn.meng.base.bean.BaseRequestBean;
import com.yn.meng.base.bean.DefaultConfig;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.wxapi.WXTokenRequestBean;
import com.yn.meng.wxapi.WXUserInfoRequestBean;

import java.io.File;
import java.lang.reflect.Field;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    private static HttpUtils httpUtils = null;

    private String baseRequestUrl;

    public String getBaseRequestUrl() {
        return baseRequestUrl;
    }

    public void setBaseRequestUrl(String baseRequestUrl) {
        this.baseRequestUrl = baseRequestUrl;
    }

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static HttpUtils getInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    public void initWithDefaultConfig(DefaultConfig defaultConfig) {
        this.baseRequestUrl = defaultConfig.requestBaseUrl;
    }


    public String formatUrl(String path) {
        return String.format("%s%s", baseRequestUrl, path);
    }

    /**
     * POST请求
     */
    public <Z extends BaseRequestBean, T> Callback.Cancelable postRequest(Z requestBean, String requestPath, final RequestCallBack<T> callBack) {
        String requestUrl = "";
        // A path that already starts with http is used as the full URL, so callers can reach hosts
        // other than the base.
        if (requestPath.startsWith("http")) {
            requestUrl = requestPath;
        } else {
            requestUrl = formatUrl(requestPath);
        }
        final RequestParams params = new RequestParams(requestUrl);

        try {
            // getDeclaredFields reads only the bean's own class, so fields inherited from
            // BaseRequestBean are not sent. A field that is not accessible throws
            // IllegalAccessException and stops the loop, leaving only the fields added before it.
            Field[] fields = requestBean.getClass().getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                // Only fields whose type name contains "String" become body parameters, and other
                // types are skipped.
                if (field.getType().getSimpleName().contains("String")) {
                    String value = (String) field.get(requestBean);
                    params.addBodyParameter(name, value);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "字段解析失败");
        }

        Log.e(TAG, params.toString());

        // The returned Cancelable lets the caller abort the request. Each callback is forwarded
        // only when callBack is non-null, so a null callBack sends the request and ignores its
        // outcome.
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(TAG, "onSuccess:" + result);
                if (callBack != null) {
                    callBack.onSuccessCall(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError:" + ex.getMessage());
                if (callBack != null) {
                    callBack.onErrorCall(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (callBack != null) {
                    callBack.onCancelledCall(cex);
                }
            }

            @Override
            public void onFinished() {

                if (callBack != null) {
                    callBack.onFinishedCall();
                }

            }
        });
    }

    /**
     * 上传文件
     */
    public void uploadFile(String token, File file, Callback.CommonCallback<String> callBack) {
        // The upload always goes to the base URL, sent as multipart so the file part and token
        // travel together.
        RequestParams params = new RequestParams(formatUrl("/personal/uploadFile"));
        params.setMultipart(true);

        params.addBodyParameter("file", file);
        params.addBodyParameter("token", token);
        x.http().post(params, callBack);
    }

    public void getWXAccessToken(WXTokenRequestBean wxTokenRequestBean, Callback.CommonCallback<String> callback) {
        String requestUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
        RequestParams params = new RequestParams(requestUrl);

        try {
            // Same reflection as postRequest: the bean's own String fields become parameters, here
            // sent with a GET to a fixed external endpoint.
            Field[] fields = wxTokenRequestBean.getClass().getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                if (field.getType().getSimpleName().contains("String")) {
                    String value = (String) field.get(wxTokenRequestBean);
                    params.addBodyParameter(name, value);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "字段解析失败");
        }

        // 参数中含有应用密钥，只记录请求地址
        Log.e(TAG, requestUrl);

        x.http().get(params, callback);
    }

    public void getWXUserInfo(WXUserInfoRequestBean wxUserInfoRequestBean, Callback.CommonCallback<String> callback) {
        String requestUrl = "https://api.weixin.qq.com/sns/userinfo";
        RequestParams params = new RequestParams(requestUrl);

        try {
            // Same field-to-parameter copy as the access-token request, applied to the user-info
            // bean.
            Field[] fields = wxUserInfoRequestBean.getClass().getDeclaredFields();
            for (Field field : fields) {
                String name = field.getName();
                if (field.getType().getSimpleName().contains("String")) {
                    String value = (String) field.get(wxUserInfoRequestBean);
                    params.addBodyParameter(name, value);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "字段解析失败");
        }

        // 参数中含有access_token，只记录请求地址
        Log.e(TAG, requestUrl);

        x.http().get(params, callback);
    }
}
