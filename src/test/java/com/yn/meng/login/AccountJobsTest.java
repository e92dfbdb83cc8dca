/*
 * Drives the account screens under Robolectric against the base class's test server: login,
 * registration, forgotten password and third-party binding. Each test fills fields with type,
 * presses buttons with click, and waits for the next started intent or a toast. It then checks
 * what UserInfoUtils stored. The forgotten-password test builds the reset screen from the intent
 * the login screen started, then hands its result back with receiveResult. Binding runs twice with
 * different third accounts, so the second run meets the phone-already-bound reply.
 */
package com.yn.meng.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.yn.meng.MengTestBase;
import com.yn.meng.R;
import com.yn.meng.login.view.impl.BindAccountActivity;
import com.yn.meng.login.view.impl.ForgetPwdActivity;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.login.view.impl.RegisterActivity;
import com.yn.meng.main.view.impl.MainActivity;
import com.yn.meng.utils.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AccountJobsTest extends MengTestBase {

    /**
     * An eleven-digit number starting with 1, the shape FieldChecksTest shows the forms accept.
     * Every test here registers, logs in or binds this same number.
     */
    private static final String PHONE = "13912345678";

    @Test
    public void loginWithRightPasswordSavesTokenAndOpensMain() throws Exception {
        // The MD5 of "secret11" begins with a zero: the app sends all 32 hex digits.
        registerUser(PHONE, "secret11");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhoneNo, PHONE);
        type(login, R.id.etPassword, "secret11");
        click(login, R.id.btnLogin);
        // Only a start of MainActivity shows that the login reply was accepted. A refused login
        // shows a toast instead.
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals(PHONE, UserInfoUtils.getUserName());
        assertEquals(32, UserInfoUtils.getUserToken().length());
    }

    @Test
    public void loginWithWrongPasswordShowsServersMessage() throws Exception {
        registerUser(PHONE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etPhoneNo, PHONE);
        type(login, R.id.etPassword, "wrong1");
        click(login, R.id.btnLogin);
        // This text is what RequestCallBack gives for code 10001, as
        // requestCallBackMapsEachRetCode records. waitFor is needed because the reply arrives
        // after click returns.
        waitFor(() -> "用户名密码错误".equals(latestToast()));
        assertEquals("用户名密码错误", latestToast());
        // A refused login must leave the stored token empty.
        assertEquals("", UserInfoUtils.getUserToken());
    }

    @Test
    public void registerWithCodeOpensMain() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        type(register, R.id.etPhoneNo, PHONE);
        // requestCode supplies the verification code for PHONE. After a code has been requested,
        // the request button must be disabled.
        type(register, R.id.etVerificationCode, requestCode(register, PHONE));
        assertFalse(register.findViewById(R.id.tvGetVerificationCode).isEnabled());
        type(register, R.id.etPassword, "secret1");
        type(register, R.id.etMakeSurePassword, "secret1");
        click(register, R.id.btnRegister);
        assertEquals(MainActivity.class.getName(), waitForStarted(register).getComponent().getClassName());
        assertNotEquals("", UserInfoUtils.getUserToken());
        controller.destroy();
    }

    @Test
    public void forgottenPasswordGivesTemporaryPasswordThatLogsIn() throws Exception {
        registerUser(PHONE, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tvForgetPassword);
        // The forgot-password link only starts an intent. The reset screen is built from that same
        // intent so that its result can be matched to the request afterwards.
        Intent forgetIntent = shadowOf(login).getNextStartedActivity();
        ActivityController<ForgetPwdActivity> controller = Robolectric.buildActivity(ForgetPwdActivity.class, forgetIntent).setup();
        ForgetPwdActivity forget = controller.get();
        type(forget, R.id.etPhoneNo, PHONE);
        type(forget, R.id.etVerificationCode, requestCode(forget, PHONE));
        click(forget, R.id.btnGetTemporaryPwd);
        waitFor(forget::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // The reset screen's OK result is handed back by hand. The login screen must refill its
        // phone field from that result.
        shadowOf(login).receiveResult(forgetIntent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.etPhoneNo)).getText().toString());
        controller.destroy();

        // The temporary password is read from the server, not the app. Logging in with it proves
        // the reset took effect.
        type(login, R.id.etPassword, server.temporaryPasswordSentTo(PHONE));
        click(login, R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void bindAccountThenRebindAfterAlreadyBoundDialog() throws Exception {
        ActivityController<BindAccountActivity> first = bind("qq-openid-1");
        assertEquals(MainActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        first.destroy();
        // Kept so the rebind can be shown to store a different token.
        String firstToken = UserInfoUtils.getUserToken();

        ActivityController<BindAccountActivity> second = bind("qq-openid-2");
        // The phone is already bound to the first account, so the bind stops with this toast and a
        // confirm dialog instead of opening the main screen.
        assertEquals("手机号已绑定", latestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog finishes the rebind, which opens the main screen and stores a new
        // token.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(MainActivity.class.getName(), waitForStarted(second.get()).getComponent().getClassName());
        assertNotEquals(firstToken, UserInfoUtils.getUserToken());
        second.destroy();
    }

    /** Opens the bind screen as the login screen does for a QQ account, and binds PHONE to it. */
    private ActivityController<BindAccountActivity> bind(String thirdAccount) throws Exception {
        // Extra keys are given as raw strings. Type "0" is the value ThirdPartyLoginTest sees for
        // the QQ button.
        Intent intent = new Intent().putExtra("key_user_third_account", thirdAccount).putExtra("key_third_login_type", "0");
        ActivityController<BindAccountActivity> controller = Robolectric.buildActivity(BindAccountActivity.class, intent).setup();
        BindAccountActivity bind = controller.get();
        type(bind, R.id.etPhoneNo, PHONE);
        type(bind, R.id.etVerificationCode, requestCode(bind, PHONE));
        type(bind, R.id.etPassword, "secret1");
        type(bind, R.id.etMakeSurePassword, "secret1");
        click(bind, R.id.btnBind);
        // Waits for either outcome: a started screen when the bind succeeds, or the already-bound
        // toast. The caller checks which one happened.
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null || "手机号已绑定".equals(latestToast()));
        return controller;
    }
}
