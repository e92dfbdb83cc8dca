/*
 * Covers the three ways the splash screen leaves. With no saved token it opens login. With a token
 * the server accepts it opens the main screen. With a token the server refuses it shows the token
 * toast and opens login. Each test builds the screen and waits for the next started intent.
 */
package com.yn.meng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.yn.meng.MengTestBase;
import com.yn.meng.MyApp;
import com.yn.meng.R;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.login.view.impl.SplashActivity;
import com.yn.meng.main.view.impl.MainActivity;
import com.yn.meng.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends MengTestBase {

    @Test
    public void withoutTokenOpensLoginAfterTwoSeconds() throws Exception {
        // A precondition for the other checks: the app's own Application class must be the one
        // running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // waitForStarted waits for the delayed start rather than expecting it straight after
        // setup. The splash must also finish itself.
        Intent next = waitForStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void acceptedTokenOpensMainScreen() throws Exception {
        // registerUser returns a token the server issued. Saving it gives the splash a token that
        // will be accepted.
        UserInfoUtils.saveUserToken(registerUser("13800000001", "abc123"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test
    public void refusedTokenShowsTokenToastAndOpensLogin() throws Exception {
        // A token the server never issued, so the check refuses it.
        UserInfoUtils.saveUserToken("expired-token");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertEquals(splash.getString(R.string.token_veritify_failed_to_login_again), latestToast());
    }
}
