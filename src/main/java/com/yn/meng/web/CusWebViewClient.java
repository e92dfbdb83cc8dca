/*
 * Routes WebView navigation. URLs that JSBridge accepts as bridge calls go to JSBridge.callJava
 * with the activity and view and are never loaded as pages; other URLs get the default handling.
 * Page start, page finish and error events are passed to the listener with the URL or the error
 * text.
 */
package com.yn.meng.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yn.meng.web.jsbridge.JSBridge;

/**
 * 页面加载状态回调；带桥接scheme的地址交给JSBridge处理
 */
public class CusWebViewClient extends WebViewClient {

    public interface OnCusWebViewClientListener {
        void onLoadingStart(String url);

        void onLoadingFinished(String url);

        void onReceivedError(String description, String failingUrl);
    }

    private final Activity activity;
    private final OnCusWebViewClientListener listener;

    public CusWebViewClient(Activity activity, OnCusWebViewClientListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells WebView the app has handled the URL, so a page triggers a native
        // call just by navigating to a bridge URL.
        if (JSBridge.getInstance().isSchemeLegal(url)) {
            JSBridge.getInstance().callJava(activity, view, url);
            return true;
        }
        // Other URLs get the default decision, which lets the WebView load them itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onLoadingStart(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onLoadingFinished(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Uses the older onReceivedError signature; only the description and the failing URL reach
        // the listener.
        listener.onReceivedError(description, failingUrl);
    }
}
