/*
 * Hosts one WebFragment built from a JSON intent extra and passes back presses and successful
 * activity results to it. It also offers native helpers that the page's JS bridge calls: reading
 * QQ or Weibo account info, and a certification-then-payment flow. startZMCertification saves the
 * order string and target WebView, and registers this activity as the certification listener. On a
 * passed result, onFinish hands the saved order to startPay. startPay posts a form to the payment
 * URL inside that WebView on the main thread. The listener is registered in init and for each
 * certification, and it is cleared in onFinish and onDestroy.
 */
package com.yn.meng.web;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.yn.meng.R;
import com.yn.meng.base.Constants.UrlConstants;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.base.impl.BaseView;
import com.yn.meng.login.utils.LoginConstants;
import com.yn.meng.open.OpenBuilder;
import com.yn.meng.pay.AliPayGetOrderInfoRequestBean;
import com.yn.meng.pay.AliPayGetOrderInfoResponseBean;
import com.yn.meng.pay.PayResult;
import com.yn.meng.utils.HttpUtils;
import com.yn.meng.utils.UserInfoUtils;
import com.yn.meng.web.jsbridge.JSBridge;
import com.yn.meng.web.jsbridge.bean.ThirdAccountInfoCallBack;
import com.zmxy.ZMCertification;
import com.zmxy.ZMCertificationListener;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;

/**
 * Web 界面
 *
 */

public class WebActivity extends BaseView implements ZMCertificationListener {

    /**
     * Message code the handler treats as a payment SDK result; msg.obj must then be a Map<String,
     * String> of result fields, because it is cast without a check.
     */
    private static final int HANDLER_WHAT_SDK_PAY_FLAG = 1;

    /**
     * Created as a field while the activity is constructed, so it is bound to the main-thread
     * looper; startPay posts onto it so WebView calls run on the UI thread.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WHAT_SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * The extra's value is a JSON string whose keys match the DetailViewBean fields webRequestPath
     * and isShowHeader.
     */
    public static final String KEY_DETAIL_VIEW_INFO = "key_detail_view_info";

    private WebFragment webFragment;

    private String detailInfo;
    /**
     * Set by startZMCertification and read in onFinish, so it carries the order across the
     * asynchronous certification.
     */
    private String orderInfo;

    /**
     * WebView that receives the payment POST; startZMCertification supplies it, or startPay looks
     * it up once by id.
     */
    private WebView currentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending pay messages are dropped before the handler is nulled, so none reach a destroyed
        // activity; startPay depends on this handler and must not run after onDestroy.
        if (myHandler != null) {
            myHandler.removeMessages(HANDLER_WHAT_SDK_PAY_FLAG);
        }
        myHandler = null;
        // Clears the singleton's reference to this activity so the certification object no longer
        // calls back into it.
        ZMCertification.getInstance().setZMCertificationListener(null);
    }

    private void init() {
        ZMCertification.getInstance().setZMCertificationListener(this);
        detailInfo = getIntent().getStringExtra(KEY_DETAIL_VIEW_INFO);
        // With an empty extra only a toast is shown and no fragment is added, so webFragment stays
        // null and back presses use the default behaviour.
        if (TextUtils.isEmpty(detailInfo)) {
            showToastMsg(R.string.get_param_is_empty);
        } else {
            // Example: {"webRequestPath":"a.html","isShowHeader":"0"} gives a fragment for a.html
            // with the header hidden; if isShowHeader is missing, the field is null and the header
            // shows.
            DetailViewBean detailViewBean = new Gson().fromJson(detailInfo, DetailViewBean.class);
            webFragment = WebFragment.newInstance(detailViewBean.webRequestPath,
                    detailViewBean.isShowHeader());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flContent, webFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment steps back through web history first and finishes this activity only when
        // no history is left.
        if (webFragment != null) {
            webFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are passed on; each one is offered to the QQ SDK, the Weibo
        // handler and the fragment in that order.
        if (resultCode == RESULT_OK) {
            tencentActivityResultData(requestCode, resultCode, data);
            weiBoOnActivityResult(requestCode, resultCode, data);
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /******************QQ 回调***********************/
    private void tencentActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }

    /** 微博 Web 授权类，提供登陆等功能 */
    private SsoHandler weiboSsoHandler;

    private void weiBoOnActivityResult(int requestCode, int resultCode, Intent data) {
        // The SSO handler is only used when one has been set.
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /******************蚂蚁金融***********************/
    @Override
    public void onFinish(boolean isCanceled, boolean isPassed, int errorCode) {
        // The listener is removed after a single result, which is why startZMCertification
        // registers it again each time.
        ZMCertification.getInstance().setZMCertificationListener(null);
        //支付宝认证操作
        if (isPassed) {
            // Pays with the order saved by startZMCertification; a failed or cancelled
            // certification only shows a toast.
            startPay(orderInfo);
        } else {
            showToastMsg(R.string.certification_failed);
        }
    }

    /*******************第三方获取QQ信息******************/
    public void getThirdAccountQQ(final CallBack callBack) {
        // Replies to the JS callback with a success object holding uid, user info and the QQ
        // account type, or with a fail object. A null callBack drops the reply. A JSONException
        // while building the success object is only printed, so the page gets no answer.
        OpenBuilder.with(this)
                .useTencentOperator("YOUR_QQ_APP_ID")
                .getUserInfo(new OpenBuilder.OnThirdAccountUserInfoListener() {
                    @Override
                    public void onGetUserInfoSuccess(String uid, String userInfoStr) {
                        ThirdAccountInfoCallBack callBackObject = new ThirdAccountInfoCallBack(uid, userInfoStr, LoginConstants.THIRD_ACCOUNT_TYPE_QQ);
                        try {
                            Log.e("TAG", "thirdAccount");
                            if (callBack != null) {
                                callBack.apply(JSBridge.getSuccessJSONObject(callBackObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onGetUserInfoFailed() {
                        if (callBack != null) {
                            callBack.apply(JSBridge.getFailJSONObject("获取QQ信息失败"));
                        }
                    }
                });
    }

    /**
     * 获取订单串然后支付
     */
    private void getOrderInfoFromWebAndGoToPay() {
        // The loading dialog is hidden on success, failure and cancel, but not in the token or
        // finished callbacks.
        showLoadingDialog();
        AliPayGetOrderInfoRequestBean requestBean = new AliPayGetOrderInfoRequestBean();
        HttpUtils.getInstance().postRequest(requestBean, UrlConstants.GET_ALIPAY_ORDER_INFO, new RequestCallBack<AliPayGetOrderInfoResponseBean>() {
            @Override
            protected void onTokenUnusefullCallback() {
            }

            @Override
            protected void onFinishedCallback() {
            }

            @Override
            public void onSuccessCallback(AliPayGetOrderInfoResponseBean aliPayGetOrderInfoResponseBean) {
                hideLoadingDialog();
                // The server's order string goes straight into the same form post used after
                // certification.
                startPay(aliPayGetOrderInfoResponseBean.orderInfo);
            }

            @Override
            public void onFailedCallback(String errorMsg) {
                hideLoadingDialog();
            }

            @Override
            public void onCancelledCallback(String message) {
                hideLoadingDialog();
            }
        });
    }

    public void startPay(final String orderInfo) {
        // Posted to the main-thread handler so the WebView is touched on the UI thread whatever
        // thread calls startPay.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Values are joined as given, so orderInfo "abc" and user "tom" give the body
                // "orderInfo=abc&loginName=tom".
                String postInfo = "orderInfo=" + orderInfo + "&loginName=" + UserInfoUtils.getUserName();
                if (currentWebView == null) {
                    // Fallback lookup in the activity's view tree; this finds the fragment's
                    // WebView because it uses the same id.
                    currentWebView = findViewById(R.id.webShow);
                }
                try {
                    // If no WebView is found, the payment is silently skipped.
                    if (currentWebView != null) {
                        currentWebView.postUrl(HttpUtils.getInstance().formatUrl(UrlConstants.ALI_PAY), postInfo.getBytes("utf-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void startZMCertification(String bizNo, String merchantId, String orderInfo, WebView webView) {
        // Both values must be stored before certification starts, because onFinish reads orderInfo
        // and startPay reads currentWebView.
        this.orderInfo = orderInfo;
        this.currentWebView = webView;
        Log.e("TAG", "bizNo >>> " + bizNo);
        Log.e("TAG", "merchantId >>> " + merchantId);
        ZMCertification.getInstance().setZMCertificationListener(this);
        ZMCertification.getInstance().startCertification(
                this, bizNo, merchantId, null);
    }

    /**
     * 获取微博信息
     */
    public void getThirdAccountWeiBo(final CallBack callBack) {
        // Mirrors getThirdAccountQQ, but tags the result with the Weibo account type and uses the
        // Weibo failure text.
        OpenBuilder.with(this)
                .useWeiBoOperator("YOUR_WEIBO_APP_KEY")
                .getUserInfo(new OpenBuilder.OnThirdAccountUserInfoListener() {
                    @Override
                    public void onGetUserInfoSuccess(String uid, String userInfoStr) {
                        ThirdAccountInfoCallBack callBackObject = new ThirdAccountInfoCallBack(uid, userInfoStr, LoginConstants.THIRD_ACCOUNT_TYPE_WEIBO);
                        try {
                            if (callBack != null) {
                                callBack.apply(JSBridge.getSuccessJSONObject(callBackObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onGetUserInfoFailed() {
                        if (callBack != null) {
                            callBack.apply(JSBridge.getFailJSONObject("获取微博信息失败"));
                        }
                    }
                });
    }
}
