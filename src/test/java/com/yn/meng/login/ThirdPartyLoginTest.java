/*
 * Tests sign-in through QQ, Weibo and WeChat from the login screen, with the SDK accounts set per
 * test and reset after each one. An unbound QQ account leads to the bind screen, with the account
 * and login type in its extras. A Weibo account bound beforehand through direct server posts logs
 * straight in. With no QQ account the failure toast shows, and WeChat gives its own not-installed
 * toast. A cancelled WeChat reply ends with the failure toast and closes the reply screen.
 */
package com.yn.meng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;
import com.yn.meng.MengTestBase;
import com.yn.meng.MyApp;
import com.yn.meng.R;
import com.yn.meng.login.view.impl.BindAccountActivity;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.main.view.impl.MainActivity;
import com.yn.meng.utils.StringUtils;
import com.yn.meng.utils.UserInfoUtils;
import com.yn.meng.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ThirdPartyLoginTest extends MengTestBase {

    /**
     * Runs after every test and resets both SDK accounts to null, so an account set in one test
     * cannot reach the next.
     */
    @After
    public void signOut() {
        Tencent.setAccountForTest(null, null);
        SsoHandler.setAccountForTest(null, null);
    }

    @Test
    public void qqAccountNotBoundOpensBindScreen() throws Exception {
        Tencent.setAccountForTest("qq-openid-9", "小明");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.ivLoginByQQ);
        Intent next = waitForStarted(login);
        assertEquals(BindAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qq-openid-9", next.getStringExtra(BindAccountActivity.KEY_USER_THIRD_ACCOUNT));
        assertEquals("0", next.getStringExtra(BindAccountActivity.KEY_THIRD_LOGIN_TYPE));
    }

    @Test
    public void weiboAccountBoundSavesTokenAndOpensMain() throws Exception {
        // Binds the Weibo uid on the server directly. A code is requested first, then writeName
        // sends that code, the password's MD5 and thirdType 2.
        post("/user/sendVerify", "mobile=13700000000");
        post("/user/writeName", "loginName=13700000000&thirdAccount=wb-uid-3&thirdType=2&declareBind=0&pwd="
                + StringUtils.getMD5("abc123") + "&verificationCode=" + server.verificationCodeSentTo("13700000000"));
        // Weibo reports the uid bound above, so the login finds an existing account and skips the
        // bind screen.
        SsoHandler.setAccountForTest("wb-uid-3", "{}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.ivLoginByWeibo);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals("13700000000", UserInfoUtils.getUserName());
        assertEquals(32, UserInfoUtils.getUserToken().length());
    }

    @Test
    public void failedSignInAndMissingWeChatShowToasts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No QQ account is set here, so sign-in yields no account and the failure toast shows.
        click(login, R.id.ivLoginByQQ);
        assertEquals(login.getString(R.string.get_third_account_failed), latestToast());
        click(login, R.id.ivLoginByWeChat);
        assertEquals(login.getString(R.string.please_check_phone_has_weichat_client), latestToast());
    }

    @Test
    public void weChatReplyCancelledEndsLoginWithToast() {
        // The login flag is set first, so the reply below is handled as a login answer.
        MyApp.getInstance().setWeChatLogin(true);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancelled reply is handed straight to onResp. It must give the failure toast and
        // finish the entry screen.
        entry.onResp(resp);
        assertEquals(entry.getString(R.string.get_third_account_failed), latestToast());
        assertTrue(entry.isFinishing());
    }
}
