package com.yn.meng.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.yn.meng.MengTestBase;
import com.yn.meng.R;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.utils.UserInfoUtils;
import com.yn.meng.web.jsbridge.JSBridge;
import com.zmxy.ZMCertification;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = WebBridgeTest.PostRecordingWebView.class)
public class WebBridgeTest extends MengTestBase {

    /** Robolectric's WebView does not shadow postUrl: this records it. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        static String lastPost;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            lastPost = url + " " + new String(postData, StandardCharsets.UTF_8);
        }
    }

    private static final String PROFILE = "{\"webRequestPath\":\"/my/index.html\",\"isShowHeader\":\"1\"}";

    @After
    public void resetStandIns() {
        ZMCertification.setPassedForTest(false);
        PostRecordingWebView.lastPost = null;
    }

    private static Activity activityOf(WebView webView) {
        return (Activity) webView.getContext();
    }

    @Test
    public void webScreenHeaderTitleAndEmptyIntent() {
        WebView withHeader = openWebScreen(PROFILE);
        View root = withHeader.getRootView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rlHeader).getVisibility());
        assertEquals(server.baseUrl() + "/my/index.html", shadowOf(withHeader).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, withHeader.getSettings().getMixedContentMode());
        shadowOf(withHeader).getWebChromeClient().onReceivedTitle(withHeader, "我的");
        assertEquals("我的", ((TextView) root.findViewById(R.id.tvHeaderTitle)).getText().toString());
        root.findViewById(R.id.tvBack).performClick();
        assertTrue(activityOf(withHeader).isFinishing());

        WebView noHeader = openWebScreen("{\"webRequestPath\":\"/index/index.html\",\"isShowHeader\":\"0\"}");
        assertEquals(View.GONE, noHeader.getRootView().findViewById(R.id.rlHeader).getVisibility());

        WebActivity empty = Robolectric.buildActivity(WebActivity.class).setup().get();
        assertEquals(empty.getString(R.string.get_param_is_empty), latestToast());
    }

    @Test
    public void bridgeAnswersUserInfoVersionAndCallsPageFunction() throws Exception {
        UserInfoUtils.saveUserName("13912345678");
        UserInfoUtils.saveUserToken("token-1");
        WebView webView = openWebScreen(PROFILE);
        assertEquals("javascript:MengAppJSBridge.onFinish('7', {\"code\":1,\"msg\":\"success\",\"result\":"
                        + "{\"userName\":\"13912345678\",\"userToken\":\"token-1\"}});",
                callBridge(webView, bridgeUrl("getUserInfo", null)));
        assertTrue(callBridge(webView, bridgeUrl("getCurrentAppVersion", null)).contains("{\"versionName\":\"1.8\",\"versionCode\":6}"));
        assertTrue(callBridge(webView, bridgeUrl("callH5Func", "{\"handleName\":\"onAppCall\"}")).startsWith("javascript:onAppCall({\"code\":1"));
    }

    @Test
    public void bridgeFailsUnknownApiHashAndWrongScheme() throws Exception {
        WebView webView = openWebScreen(PROFILE);
        assertTrue(callBridge(webView, "MengAppJSBridge://other_function-7/getUserInfo").contains("\"msg\":\"other_function未注册\""));
        assertTrue(callBridge(webView, bridgeUrl("getUserInfo", "{}#top")).contains("\"msg\":\"参数中不能有#\""));
        assertFalse(sendBridge(webView, server.baseUrl() + "/index/index.html"));
        JSBridge.getInstance().callJava(activityOf(webView), webView, "http://js_bridge_normal_function-7/getUserInfo");
        waitFor(() -> shadowOf(webView).getLastLoadedUrl().contains("SCHEME"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("\"code\":0,\"msg\":\"SCHEME不正确\""));
    }

    @Test
    public void bridgeOpensDetailFinishesAndLogsOut() throws Exception {
        WebView webView = openWebScreen(PROFILE);
        String detail = "{\"webRequestPath\":\"/express/express.html?id=1\",\"isShowHeader\":\"1\"}";
        assertTrue(callBridge(webView, bridgeUrl("gotoDetailView", detail)).contains("\"code\":1"));
        Intent next = shadowOf(activityOf(webView)).getNextStartedActivity();
        assertEquals("/express/express.html?id=1",
                new org.json.JSONObject(next.getStringExtra(WebActivity.KEY_DETAIL_VIEW_INFO)).getString("webRequestPath"));

        UserInfoUtils.saveUserToken("token-1");
        WebView other = openWebScreen(PROFILE);
        sendBridge(webView, bridgeUrl("logoutAndBackToLoginView", null));
        assertEquals("", UserInfoUtils.getUserToken());
        assertTrue(activityOf(other).isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activityOf(webView)).getNextStartedActivity().getComponent().getClassName());

        WebView third = openWebScreen(PROFILE);
        sendBridge(third, bridgeUrl("finishCurrentView", null));
        assertTrue(activityOf(third).isFinishing());
    }

    @Test
    public void payPostsOrderAndCertificationMustPass() throws Exception {
        UserInfoUtils.saveUserName("13912345678");
        WebView webView = openWebScreen(PROFILE);
        sendBridge(webView, bridgeUrl("goToPay", "{\"orderInfo\":\"order-1\"}"));
        assertEquals(server.baseUrl() + "/alipay/pay orderInfo=order-1&loginName=13912345678", PostRecordingWebView.lastPost);

        PostRecordingWebView.lastPost = null;
        sendBridge(webView, bridgeUrl("goToCertificationAndPay", "{\"bizNo\":\"b1\",\"merchantId\":\"m1\",\"orderInfo\":\"order-2\"}"));
        assertEquals(activityOf(webView).getString(R.string.certification_failed), latestToast());
        assertEquals(null, PostRecordingWebView.lastPost);

        ZMCertification.setPassedForTest(true);
        sendBridge(webView, bridgeUrl("goToCertificationAndPay", "{\"bizNo\":\"b1\",\"merchantId\":\"m1\",\"orderInfo\":\"order-2\"}"));
        assertEquals(server.baseUrl() + "/alipay/pay orderInfo=order-2&loginName=13912345678", PostRecordingWebView.lastPost);
    }

    @Test
    public void zhimaCertificationWithoutAlipayOffersInstall() {
        WebView webView = openWebScreen(PROFILE);
        String url = android.util.Base64.encodeToString("https://zmxy.example/certify?biz=1".getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        sendBridge(webView, bridgeUrl("goToZMCertification", "{\"url\":\"" + url + "\"}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bridgeGetsThirdAccountInfoThroughOpenBuilder() throws Exception {
        com.tencent.tauth.Tencent.setAccountForTest("qq-openid-5", "小红");
        try {
            WebView webView = openWebScreen(PROFILE);
            String answer = callBridge(webView, bridgeUrl("getThirdAccountQQInfo", null));
            assertTrue(answer, answer.contains("\"thirdAccount\":\"qq-openid-5\"") && answer.contains("\"thirdType\":\"0\""));
            assertTrue(callBridge(webView, bridgeUrl("getThirdAccountWeiBoInfo", null)).contains("获取微博信息失败"));
        } finally {
            com.tencent.tauth.Tencent.setAccountForTest(null, null);
        }
    }
}
