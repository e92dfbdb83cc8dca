/*
 * Checks the validation order on each account form and on RequestCallBack's reply handling. Each
 * form call passes every check up to one and fails that one, then compares the toast with the
 * expected string resource. Because submit types only as many fields as it gets values, later
 * fields keep what an earlier call left. The last test feeds RequestCallBack raw JSON replies and
 * records which callback each return code reaches.
 */
package com.yn.meng.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.yn.meng.MengTestBase;
import com.yn.meng.R;
import com.yn.meng.base.bean.RequestCallBack;
import com.yn.meng.login.view.impl.BindAccountActivity;
import com.yn.meng.login.view.impl.ForgetPwdActivity;
import com.yn.meng.login.view.impl.LoginActivity;
import com.yn.meng.login.view.impl.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The presenters' field checks, each in its order: the first failing one is the toast shown. */
public class FieldChecksTest extends MengTestBase {

    /**
     * Field ids in the order submit fills them. A value's position picks its field, so at most
     * four values can be passed.
     */
    private static final int[] FORM = {R.id.etPhoneNo, R.id.etVerificationCode, R.id.etPassword, R.id.etMakeSurePassword};

    /** Fills the form (phone, code, password, confirmation), clicks, and returns the toast. */
    private static String submit(Activity activity, int button, String... values) {
        // Only the first values.length fields are typed. For example, the phone-only call on the
        // next line leaves the code and passwords from the call before.
        for (int i = 0; i < values.length; i++) {
            type(activity, FORM[i], values[i]);
        }
        click(activity, button);
        return latestToast();
    }

    @Test
    public void registerChecksInOrder() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals(activity.getString(R.string.phone_no_can_not_empty), submit(activity, R.id.btnRegister, "", "1", "abc123", "abc123"));
        // This number has 11 digits but starts with 2, and still gets the 11-digit message, so the
        // rule checks more than length.
        assertEquals(activity.getString(R.string.please_input_11_phone_no), submit(activity, R.id.btnRegister, "23912345678"));
        assertEquals(activity.getString(R.string.please_input_verification_code), submit(activity, R.id.btnRegister, "13912345678", ""));
        assertEquals(activity.getString(R.string.please_input_password), submit(activity, R.id.btnRegister, "13912345678", "1", ""));
        // ab_12 has five characters. The length toast wins over the empty confirmation, so
        // register checks length before it asks for the confirmation.
        assertEquals(activity.getString(R.string.password_len_betw_6_to_20), submit(activity, R.id.btnRegister, "13912345678", "1", "ab_12", ""));
        assertEquals(activity.getString(R.string.please_input_make_sure_password), submit(activity, R.id.btnRegister, "13912345678", "1", "abc123", ""));
        assertEquals(activity.getString(R.string.please_make_sure_pwd_same), submit(activity, R.id.btnRegister, "13912345678", "1", "abc123", "abc124"));
    }

    @Test
    public void bindChecksMatchBeforeRuleAndNeedsThirdAccount() {
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        assertEquals(activity.getString(R.string.phone_no_can_not_empty), submit(activity, R.id.btnBind, "", "1", "ab", "cd"));
        // Ten digits are refused with the same message.
        assertEquals(activity.getString(R.string.please_input_11_phone_no), submit(activity, R.id.btnBind, "1391234567"));
        assertEquals(activity.getString(R.string.please_input_verification_code), submit(activity, R.id.btnBind, "13912345678", ""));
        assertEquals(activity.getString(R.string.please_input_password), submit(activity, R.id.btnBind, "13912345678", "1", ""));
        // Unlike register, bind asks for the confirmation before any length check: "ab" is two
        // characters, yet this toast is about the confirmation.
        assertEquals(activity.getString(R.string.please_input_make_sure_password), submit(activity, R.id.btnBind, "13912345678", "1", "ab", ""));
        assertEquals(activity.getString(R.string.please_make_sure_pwd_same), submit(activity, R.id.btnBind, "13912345678", "1", "ab", "cd"));
        // The length rule comes only after the two passwords match. Two matching two-character
        // passwords give this toast.
        assertEquals(activity.getString(R.string.password_len_betw_6_to_20), submit(activity, R.id.btnBind, "13912345678", "1", "ab", "ab"));
        // Every field passes, but this activity was built without the third-account extras, so the
        // last check fails.
        assertEquals(activity.getString(R.string.get_third_account_failed), submit(activity, R.id.btnBind, "13912345678", "1", "abc123", "abc123"));
    }

    @Test
    public void codeRequestAndLoginAndTemporaryPasswordChecks() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Requesting a code checks only the phone field.
        assertEquals(forget.getString(R.string.phone_no_can_not_empty), submit(forget, R.id.tvGetVerificationCode, ""));
        assertEquals(forget.getString(R.string.please_input_11_phone_no), submit(forget, R.id.tvGetVerificationCode, "139"));
        // With an empty phone, the reset button gives the 11-digit message rather than the
        // empty-phone one.
        assertEquals(forget.getString(R.string.please_input_11_phone_no), submit(forget, R.id.btnGetTemporaryPwd, "", "1"));
        assertEquals(forget.getString(R.string.please_input_verification_code), submit(forget, R.id.btnGetTemporaryPwd, "13912345678", ""));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login form has no code field, so it is typed directly rather than through submit,
        // whose FORM order does not fit it.
        type(login, R.id.etPassword, "abc123");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.phone_no_can_not_empty), latestToast());
        type(login, R.id.etPhoneNo, "13912345678");
        type(login, R.id.etPassword, "");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.please_input_password), latestToast());
    }

    @Test
    public void requestCallBackMapsEachRetCode() {
        // Each callback appends a marker, so the final list shows which callback each reply
        // reached, in order.
        final List<String> calls = new ArrayList<>();
        RequestCallBack<com.yn.meng.login.bean.LoginResponseBean> callBack = new RequestCallBack<com.yn.meng.login.bean.LoginResponseBean>() {
            @Override
            public void onSuccessCallback(com.yn.meng.login.bean.LoginResponseBean data) {
                calls.add("success:" + data.token);
            }

            @Override
            protected void onFinishedCallback() {
            }

            @Override
            protected void onTokenUnusefullCallback() {
                calls.add("token");
            }

            @Override
            protected void onAccountHasBindedCallback() {
                calls.add("bound");
            }

            @Override
            public void onFailedCallback(String failedContent) {
                calls.add(failedContent);
            }

            @Override
            public void onCancelledCallback(String message) {
            }
        };
        // Each reply carries retMsg "msg " plus its code. 10001 to 10004 get fixed texts, 00000,
        // 10005 and 10007 reach their own callbacks, and among these codes only 10009 passes
        // retMsg through.
        for (String code : new String[]{"00000", "10005", "10001", "10002", "10003", "10004", "10007", "10009"}) {
            callBack.onSuccessCall("{\"pub\":{\"retCode\":\"" + code + "\",\"retMsg\":\"msg " + code + "\"},\"data\":{\"token\":\"t1\"}}");
        }
        // An IOException with false as the second argument ends in onFailedCallback with the retry
        // message, the last entry expected.
        callBack.onErrorCall(new java.io.IOException(), false);
        assertEquals(java.util.Arrays.asList("success:t1", "token", "用户名密码错误", "验证码错误", "该用户已注册",
                "系统故障，请联系客服", "bound", "msg 10009", "网络异常，请重试"), calls);
    }
}
