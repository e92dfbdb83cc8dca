/*
 * Passes WebView loading progress and page title changes on to a listener, after the default
 * handling has run.
 */
package com.yn.meng.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CusWebChromeClient extends WebChromeClient {

    public interface OnCusWebChromeClientListener {
        void onProgressChanged(int currentProgress);

        void onReceivedTitle(String title);
    }

    private final OnCusWebChromeClientListener listener;

    public CusWebChromeClient(Activity activity, OnCusWebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100 as WebView reports it.
        listener.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Fires whenever the loaded page reports its title, so a single load can deliver more than
        // one title.
        listener.onReceivedTitle(title);
    }
}
