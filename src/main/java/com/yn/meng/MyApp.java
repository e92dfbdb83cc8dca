/*
 * Sets up process-wide state at startup: xUtils with the debug flag from DefaultConfig, HttpUtils
 * with the default configuration, and a WeChat API object registered under WX_APP_ID. A lifecycle
 * callback keeps a static list of every activity that has been created and not yet destroyed.
 * finishActivity and finishAllActivity walk that list to close screens from anywhere. The
 * isWeChatLogin flag is shared state that callers set and that WXEntryActivity reads to choose
 * between logging in and passing WeChat data back to a page.
 */
package com.yn.meng;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yn.meng.base.bean.DefaultConfig;
import com.yn.meng.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

/**
 * 应用入口：读取默认配置，初始化xUtils和微信API，并记录存活的Activity
 */
public class MyApp extends Application {

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Set in onCreate; getInstance returns null until the application object has been created.
     */
    private static MyApp instance;
    private static final List<Activity> activities = new ArrayList<>();

    public IWXAPI wxApi;

    /** 微信授权是否用于登录（否则是页面获取微信信息） */
    private boolean isWeChatLogin;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(DefaultConfig.getInstance().isDebug);
        HttpUtils.getInstance().initWithDefaultConfig(DefaultConfig.getInstance());
        // The true argument makes the SDK check the app signature; registerApp runs before the API
        // object is used anywhere else.
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Removing the activity on destroy keeps the list limited to live activities.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes every tracked activity whose exact class is clazz; subclasses are not matched
     * because the test is == rather than instanceof.
     */
    public void finishActivity(Class<? extends Activity> clazz) {
        // Iterates over a copy because finish() can lead to onActivityDestroyed, which removes
        // from the live list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Read by WXEntryActivity when WeChat's user info arrives, so whatever value is set at that
     * moment decides the path.
     */
    public boolean isWeChatLogin() {
        return isWeChatLogin;
    }

    public void setWeChatLogin(boolean weChatLogin) {
        isWeChatLogin = weChatLogin;
    }
}
