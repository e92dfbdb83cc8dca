package com.yn.meng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.yn.meng.utils.HttpUtils;
import com.yn.meng.web.WebActivity;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import meng.stub.MengStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

/**
 * Starts the stand-in backend on a free port and points the app at it, as TestSettingsActivity does.
 * Also resets two library statics that Robolectric keeps between tests: xUtils' Application and
 * ButterKnife's click debouncer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MengTestBase {

    protected MengStubServer server;

    @Before
    public void setUpAppAndServer() throws Exception {
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, RuntimeEnvironment.getApplication());
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);

        server = new MengStubServer(0);
        server.start();
        HttpUtils.getInstance().setBaseRequestUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (xUtils answers on it), 25 ms of its clock at a time, until the condition
     * holds; at most 5 s.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        idle();
    }

    /** Waits for the activity to start another one, and returns that intent. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the get-code control and returns the new code the server sent to the phone. */
    protected String requestCode(Activity activity, String phone) throws Exception {
        String oldCode = server.verificationCodeSentTo(phone);
        click(activity, R.id.tvGetVerificationCode);
        waitFor(() -> server.verificationCodeSentTo(phone) != null && !server.verificationCodeSentTo(phone).equals(oldCode));
        return server.verificationCodeSentTo(phone);
    }

    /** Opens the web screen as the app does, on a page of the server, and returns its WebView. */
    protected static WebView openWebScreen(String detailViewJson) {
        Intent intent = new Intent().putExtra(WebActivity.KEY_DETAIL_VIEW_INFO, detailViewJson);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        return (WebView) activity.findViewById(R.id.webShow);
    }

    /** A page's bridge call: the URL reaches the WebView's client, as the page's navigation would. */
    protected static boolean sendBridge(WebView webView, String url) {
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    /** Sends a page's bridge call and returns the page's answer (the next javascript: URL loaded). */
    protected static String callBridge(WebView webView, String url) throws Exception {
        String before = shadowOf(webView).getLastLoadedUrl();
        sendBridge(webView, url);
        waitFor(() -> !String.valueOf(before).equals(shadowOf(webView).getLastLoadedUrl()));
        return shadowOf(webView).getLastLoadedUrl();
    }

    protected static String bridgeUrl(String method, String param) {
        return "MengAppJSBridge://js_bridge_normal_function-7/" + method + (param == null ? "" : "?mengParam=" + param);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Registers a user on the server as the register screen does, and returns its token. */
    protected String registerUser(String phone, String password) throws Exception {
        post("/user/sendVerify", "mobile=" + phone);
        String reply = post("/user/login", "type=2&loginName=" + phone + "&pwd=" + MengStubServer.md5(password)
                + "&verificationCode=" + server.verificationCodeSentTo(phone));
        return new JSONObject(reply).getJSONObject("data").getString("token");
    }

    protected String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

}
