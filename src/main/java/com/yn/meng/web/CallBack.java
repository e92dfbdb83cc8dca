/*
 * Sends results from Java back into a WebView page by loading javascript: URLs. apply reports to
 * the page bridge's onFinish under this object's port id, and call invokes a named page function
 * directly. Both post the load to the main thread. The WebView is held only weakly, so a view that
 * has been collected is skipped.
 */
package com.yn.meng.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 把Java的处理结果回传给页面
 */
public class CallBack {

    private static final String CALLBACK_JS_FORMAT = "javascript:MengAppJSBridge.onFinish('%s', %s);";
    private static final String CALL_H5_JS_FORMAT = "javascript:%s(%s);";

    private final WeakReference<WebView> webViewRef;
    private final String port;

    public CallBack(WebView view, String port) {
        this.webViewRef = new WeakReference<>(view);
        this.port = port;
    }

    public String getPort() {
        return port;
    }

    /**
     * 以回调id回传结果
     */
    public void apply(JSONObject jsonObject) {
        // With port "3" and {"a":1} this loads javascript:MengAppJSBridge.onFinish('3', {"a":1});
        // a null object is written as the text null.
        loadJs(String.format(CALLBACK_JS_FORMAT, port, String.valueOf(jsonObject)));
    }

    /**
     * 调用页面中名为handleName的方法
     */
    public void call(String handleName, JSONObject jsonObject) {
        loadJs(String.format(CALL_H5_JS_FORMAT, handleName, String.valueOf(jsonObject)));
    }

    private void loadJs(final String js) {
        // Posting to the main looper lets apply and call be used from any thread, since WebView
        // must be touched on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebView webView = webViewRef.get();
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
        });
    }
}
