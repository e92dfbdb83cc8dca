/*
 * Supplies the native actions a web page can request through JSBridge, which registers this class
 * under FUNCTION_TYPE and keeps only its public static methods taking (Activity, WebView,
 * JSONObject, CallBack); the private helpers and the one-argument backToWeChat methods are
 * therefore not callable from the page. Simple actions answer at once through CallBack.apply.
 * Others hand the work elsewhere: they start activities for result with the request codes below,
 * store the callback id in intent extras or WebView tags, or call into WebActivity, so the reply
 * comes from code outside this class. The WeChat flow keeps its callback in the static curCallBack
 * until backToWeChatInfoSuccess or backToWeChatInfoFailed answers it.
 */
package com.yn.meng.web.jsbridge.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidkun.com.versionupdatelibrary.entity.VersionUpdateConfig;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yn.meng.MyApp;
import com.yn.meng.R;
import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.dialog.CustomDialog;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.main.bean.VersionCheckRequestBean;
import com.yn.meng.main.bean.VersionCheckResponseBean;
import com.yn.meng.scan.LocalScanCaptureActivity;
import com.yn.meng.utils.Base64Utils;
import com.yn.meng.utils.HttpUtils;
import com.yn.meng.utils.ToolUtils;
import com.yn.meng.utils.UserInfoUtils;
import com.yn.meng.web.CallBack;
import com.yn.meng.web.WebActivity;
import com.yn.meng.web.jsbridge.IBridge;
import com.yn.meng.web.jsbridge.JSBridge;
import com.yn.meng.web.jsbridge.bean.AppVersionCallBack;
import com.yn.meng.web.jsbridge.bean.ThirdAccountInfoCallBack;
import com.yn.meng.web.jsbridge.bean.UserInfoBack;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeImpl implements IBridge {

    private static final String TAG = "BridgeImpl";
    /**
     * Request codes passed to startActivityForResult by startScan, takePhoto and galleryPicChoise,
     * so the result handler can tell the three apart.
     */
    public  static final int REQUEST_CODE_START_SCAN = 1;
    public  static final int REQUEST_CODE_TAKE_PHOTO = 2;
    public  static final int REQUEST_CODE_GALLERY = 3;
    /**
     * Registry key for this class; it is also the API name before the hyphen in a call URL's host,
     * so it must not contain a hyphen.
     */
    public  static final String FUNCTION_TYPE = "js_bridge_normal_function";
    /**
     * Holds the one pending WeChat request; a second request before the reply replaces the first,
     * whose page then never hears back. Being static, it is shared by every activity.
     */
    private static CallBack curCallBack;


    /**
     * 跳转到详情页面
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void gotoDetailView(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        // The JSON is forwarded as a string extra; success is reported as soon as the activity is
        // started, not when its page loads. Without JSON the reply is a failure.
        if (jsonParams != null) {
            Log.e(TAG, "params:" + jsonParams.toString());
            Intent intent = new Intent(targetActivity,WebActivity.class);
            intent.putExtra(WebActivity.KEY_DETAIL_VIEW_INFO,jsonParams.toString());
            targetActivity.startActivity(intent);
            if (callBack != null) {
                callBack.apply(JSBridge.getSuccessJSONObject());
            }
        } else {
            if (callBack != null) {
                callBack.apply(JSBridge.getFailJSONObject("缺少json参数"));
            }
        }
    }

    /**
     * 获取用户信息
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void getUserInfo(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        // Nothing is read or sent when there is no callback to answer.
        if (callBack != null) {
            String userToken = UserInfoUtils.getUserToken();
            String userName = UserInfoUtils.getUserName();
            UserInfoBack userInfoBack = new UserInfoBack(userName,userToken);
            try {
                // Example reply: {"code":1,"msg":"success","result":{"userName":…,"userToken":…}};
                // Gson leaves a null name or token out of result.
                callBack.apply(JSBridge.getSuccessJSONObject(userInfoBack));
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.apply(JSBridge.getFailJSONObject("json组装失败"));
            }
        }
    }


    /**
     * 获取第三方账户信息 - qq
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void getThirdAccountQQInfo(final Activity targetActivity, WebView webView, JSONObject jsonParams, final CallBack callBack) {
        // Runs on the UI thread and casts, so targetActivity must be a WebActivity; the callback
        // is answered later by WebActivity.getThirdAccountQQ, not here.
        targetActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebActivity activity = (WebActivity)targetActivity;
                activity.getThirdAccountQQ(callBack);
            }
        });
    }

    /**
     * 获取第三方账户信息 - 微博
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void getThirdAccountWeiBoInfo(final Activity targetActivity, WebView webView, JSONObject jsonParams, final CallBack callBack) {
        // Same pattern as the QQ variant, delegating the callback to
        // WebActivity.getThirdAccountWeiBo.
        targetActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebActivity activity = (WebActivity)targetActivity;
                activity.getThirdAccountWeiBo(callBack);
            }
        });
    }

    /**
     * 获取第三方账户信息 - 微信
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void getThirdAccountWeChatInfo(final Activity targetActivity, WebView webView, JSONObject jsonParams, final CallBack callBack) {
        targetActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When WeChat is not installed the user sees a toast and the page's callback is
                // never answered.
                if (!MyApp.getInstance().wxApi.isWXAppInstalled()) {
                    Toast.makeText(targetActivity, R.string.please_check_phone_has_weichat_client, Toast.LENGTH_SHORT).show();
                } else {
                    // Stored before sendReq so that whichever backToWeChatInfo method runs on the
                    // reply can answer this page.
                    curCallBack = callBack;
                    MyApp.getInstance().setWeChatLogin(false);
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    // The WeChat SDK returns this state value with its response, letting the
                    // response handler match the reply to this request.
                    req.state = "meng_wx_login";
                    MyApp.getInstance().wxApi.sendReq(req);
                }
            }
        });
    }

    /**
     * 微信登录成功后回调
     *
     * @param thirdAccountInfoCallBack
     */
    public static void backToWeChatInfoSuccess(ThirdAccountInfoCallBack thirdAccountInfoCallBack) {
        if (curCallBack != null) {
            try {
                // curCallBack is cleared only after a successful reply; if conversion to JSON
                // throws, it stays set for a later success or failure call.
                curCallBack.apply(JSBridge.getSuccessJSONObject(thirdAccountInfoCallBack));
                curCallBack = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信登录失败后回调
     *
     */
    public static void backToWeChatInfoFailed() {
        if (curCallBack != null) {
            // Answers the pending page with a failure and clears the slot so a later reply cannot
            // reach it twice.
            curCallBack.apply(JSBridge.getFailJSONObject("获取微信信息失败"));
            curCallBack = null;
        }
    }

    /**
     * 获取当前app版本号
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void getCurrentAppVersion(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        if (callBack != null) {
            // The version values are fixed literals; checkVersion compares the server's code with
            // the same 6, so both must change together.
            AppVersionCallBack versionCallBack = new AppVersionCallBack("1.8", 6);
            try {
                callBack.apply(JSBridge.getSuccessJSONObject(versionCallBack));
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.apply(JSBridge.getFailJSONObject("json组装失败"));
            }
        }
    }

    /**
     * 检查版本更新
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void checkVersion(final Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        // The page's callback is never answered here; the outcome is shown to the user with
        // dialogs and toasts.
        HttpUtils.getInstance().postRequest(new VersionCheckRequestBean(), UrlConstants.GET_CURRENT_NEWEST_VERSION_INFO, new RequestCallBack<VersionCheckResponseBean>() {
            @Override
            protected void onTokenUnusefullCallback() {

            }

            @Override
            protected void onFinishedCallback() {

            }

            @Override
            public void onSuccessCallback(final VersionCheckResponseBean versionCheckResponseBean) {
                // The server's code must parse as an int. Example: "7" gives 6 < 7 and shows the
                // update dialog; "6" shows the already-latest toast.
                if (6 < Integer.valueOf(versionCheckResponseBean.versionCode)) {
                    final CustomDialog dialog = new CustomDialog(targetActivity, R.style.customDialog, R.layout.dialog_notify);
                    dialog.show();
                    TextView tvCancel = dialog.findViewById(R.id.cancel);
                    TextView tvOk = dialog.findViewById(R.id.ok);
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // On Wi-Fi the download starts directly; on another network a second
                            // confirmation follows; with no network only a toast appears.
                            if (ToolUtils.isNetworkAvailable(targetActivity)) {
                                if (ToolUtils.isWifiConnected(targetActivity)) {
                                    versionUpdate(targetActivity, versionCheckResponseBean.downloadUrl);
                                } else {
                                    showCurrentIsNotWiFiStatusToUpdateDialog(targetActivity, versionCheckResponseBean.downloadUrl);
                                }
                            } else {
                                Toast.makeText(targetActivity, R.string.net_is_unuseable, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(targetActivity, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailedCallback(String errorMsg) {
                Toast.makeText(targetActivity, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelledCallback(String message) {

            }
        });
    }

    private static void showCurrentIsNotWiFiStatusToUpdateDialog(final Activity targetActivity, final String downloadUrl) {
        // Reuses the update dialog layout and swaps in the not-on-Wi-Fi warning text.
        final CustomDialog dialog = new CustomDialog(targetActivity, R.style.customDialog, R.layout.dialog_notify);
        dialog.show();
        TextView tvCancel = dialog.findViewById(R.id.cancel);
        TextView tvOk = dialog.findViewById(R.id.ok);
        TextView tvNotify = dialog.findViewById(R.id.tvNotify);
        tvNotify.setText(R.string.current_net_is_not_wifi_to_download);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only rechecks that some network exists, since the user has just agreed to
                // download without Wi-Fi.
                if (ToolUtils.isNetworkAvailable(targetActivity)) {
                    versionUpdate(targetActivity, downloadUrl);
                } else {
                    Toast.makeText(targetActivity, R.string.net_is_unuseable, Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                dialog.dismiss();
            }
        });
    }

    private static void versionUpdate(final Activity activity, String downloadUrl) {
        // Configures the update library's shared instance with the URL and the notification icons
        // and title, then starts the download.
        VersionUpdateConfig.getInstance().setContext(activity)
                .setDownLoadURL(downloadUrl)
                .setNotificationIconRes(R.mipmap.icon_app)
                .setNotificationSmallIconRes(R.mipmap.icon_app)
                .setNotificationTitle(activity.getString(R.string.app_name))
                .startDownLoad();
    }

    /**
     * 打开二维码
     *
     * @param targetActivity targetActivity
     * @param jsonParams     jsonParams
     */
    public static void startScan(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        if (jsonParams != null) {
            Log.e(TAG, "params:" + jsonParams.toString());
            // The isJustParamCallBack key must be present, even with value zero; its absence is
            // answered as a parameter error.
            if (!jsonParams.has("isJustParamCallBack")) {
                if (callBack != null) {
                    callBack.apply(JSBridge.getFailJSONObject("json参数异常"));
                }
            } else {
                Intent intent = new Intent(targetActivity,LocalScanCaptureActivity.class);
                // Any nonzero int means true: 1 gives true, while 0 or a non-numeric value, for
                // which optInt returns 0, gives false.
                intent.putExtra(LocalScanCaptureActivity.KEY_IS_JUST_DATA_BACK,jsonParams.optInt("isJustParamCallBack") != 0);
                // The callback id and WebView id travel with the intent so the scan result can be
                // tied to the requesting page; a missing WebView is sent as -1.
                intent.putExtra(LocalScanCaptureActivity.KEY_CALL_BACK_ID,callBack == null ? null : callBack.getPort());
                intent.putExtra(LocalScanCaptureActivity.KEY_WEB_ID,webView == null ? -1 : webView.getId());
                targetActivity.startActivityForResult(intent,REQUEST_CODE_START_SCAN);
            }
        } else {
            if (callBack != null) {
                callBack.apply(JSBridge.getFailJSONObject("缺少json参数"));
            }
        }
    }

    /**
     * 调用h5方法 示例
     * @param jsonParams
     */
    public static void callH5Func(Activity targetActivity, final WebView webView, final JSONObject jsonParams, final CallBack callBack) {
        // jsonParams must not be null; an exception here reaches JSBridge.callJava, which answers
        // the callback with a failure.
        final String handleName = jsonParams.optString("handleName");
        // Posted to the WebView's thread; passes handleName and a success object whose result is
        // {"param1":…} to CallBack.call.
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("param1", "传给h5的参数~");
                    callBack.call(handleName, JSBridge.getSuccessJSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 退出登录
     * @param targetActivity
     * @param jsonParams
     * @param callBack
     */
    public static void logoutAndBackToLoginView(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        // User data is cleared before every activity is finished, then the login screen is
        // started; the page gets no reply.
        UserInfoUtils.clearUserInfo();
        MyApp.finishAllActivity();
        Intent intent = new Intent(targetActivity,LoginActivity.class);
        targetActivity.startActivity(intent);
    }

    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.yn.meng.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * 拍照上传
     * @param targetActivity
     * @param jsonParams
     * @param callBack
     */
    public static void takePhoto(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Records the action and callback id as WebView tags instead of replying here; webView and
        // callBack must not be null.
        webView.setTag(R.string.tag_key_function, MediaStore.ACTION_IMAGE_CAPTURE);
        webView.setTag(R.string.tag_key_call_back_id, callBack.getPort());
        targetActivity.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }


    /**
     * 相册上传图片
     * @param targetActivity
     * @param jsonParams
     * @param callBack
     */
    public static void galleryPicChoise(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        webView.setTag(R.string.tag_key_function, Intent.ACTION_GET_CONTENT);
        webView.setTag(R.string.tag_key_call_back_id, callBack.getPort());
        intent.setType("image/*");
        targetActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }


    /**
     * 去做芝麻认证
     * @param targetActivity
     * @param jsonParams
     * @param callBack
     */
    public static void goToZMCertification(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        // optString yields an empty string for a missing key, so a missing url fails the same way
        // as missing JSON.
        String url = jsonParams == null ? null : jsonParams.optString("url");
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.apply(JSBridge.getFailJSONObject("缺少json参数"));
            }
        } else {
            Log.e(TAG,url);
            // The url arrives Base64-encoded and is decoded before being handed to the Alipay app.
            url = Base64Utils.getFromBase64(url);
            Log.e(TAG,"base64解码：" + url);
            doVerify(targetActivity, url);
        }
    }

    private static void doVerify(final Activity activity,String url) {
        // If the Alipay app can handle the link, the decoded url is URL-encoded into an alipays
        // deep link; otherwise the user is asked whether to open the download site in a browser.
        if (hasApplication(activity)) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri.parse("alipays://platformapi/startapp?appId=" + "20000067" + "&url=" + URLEncoder.encode(
                    url)));
            activity.startActivity(action);
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent action = new Intent(Intent.ACTION_VIEW);
                            action.setData(Uri.parse("https://m.alipay" + ".com"));
                            activity.startActivity(action);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private static boolean hasApplication(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List list = manager.queryIntentActivities(action,PackageManager.GET_RESOLVED_FILTER);
        if (list != null && list.size() > 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 去做芝麻认证并支付
     * @param targetActivity
     * @param jsonParams
     * @param callBack
     */
    public static void goToCertificationAndPay(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        if (jsonParams == null) {
            if (callBack != null) {
                callBack.apply(JSBridge.getFailJSONObject("缺少json参数"));
            }
        } else {
            Log.d(TAG, "goToCertificationAndPay");
            Log.d(TAG, jsonParams.toString());
            // Missing keys become empty strings; the values and the WebView go to
            // WebActivity.startZMCertification, and this method sends no reply itself.
            String bizNo = jsonParams.optString("bizNo");
            String merchantId = jsonParams.optString("merchantId");
            String orderInfo = jsonParams.optString("orderInfo");
            WebActivity activity = (WebActivity)targetActivity;
            activity.startZMCertification(bizNo, merchantId,orderInfo,webView);
        }
    }

    /**
     * 去做支付
     * @param targetActivity
     * @param jsonParams
     * @param callBack
     */
    public static void goToPay(Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        if (jsonParams == null) {
            if (callBack != null) {
                callBack.apply(JSBridge.getFailJSONObject("缺少json参数"));
            }
        } else {
            // A missing orderInfo becomes an empty string and is still passed to
            // WebActivity.startPay; the callback is not answered here.
            String orderInfo = jsonParams.optString("orderInfo");
            Log.e(TAG,"orderInfo  >>>  " + orderInfo);
            WebActivity activity = (WebActivity)targetActivity;
            activity.startPay(orderInfo);
        }
    }


    /**
     * 关闭当前页面
     * @param targetActivity
     * @param jsonParams
     * @param callBack
     */
    public static void finishCurrentView(final Activity targetActivity, WebView webView, JSONObject jsonParams, CallBack callBack) {
        // Finishes the hosting activity on the UI thread; no reply is sent to the page.
        targetActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                targetActivity.finish();
            }
        });
    }
}
