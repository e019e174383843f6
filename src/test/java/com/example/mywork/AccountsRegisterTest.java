/*
 * Robolectric tests of registration and password reset against AppTestCase's test server, plus
 * helpers that AccountsProfileTest imports. SMS codes are read back with server.lastCode, and a
 * digit is appended when a test needs a wrong code. tap and toastAfter make each UI action
 * synchronous: they count toasts, act, then step the main looper until a new toast appears, since
 * server replies are posted there.
 */
package com.example.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.example.mywork.login.ConfirmPasswordActivity;
import com.example.mywork.login.ForgetPasswordActivity;
import com.example.mywork.login.LoginActivity;
import com.example.mywork.login.RegisterActivity;
import com.example.mywork.login.proxy.UserManager;

/** Issue "Accounts": register and the forgotten password, from the sign-in screen. */
public class AccountsRegisterTest extends AppTestCase {
    /**
     * NEW is a number the tests register, and KNOWN is the existing account that is reset and
     * signed in.
     */
    private static final String NEW = "13900000001", KNOWN = "13800000000";

    @Test
    public void registerWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        TextView button = reg.findViewById(R.id.btn_verification_code);
        type(reg, R.id.tv_reg_tel, NEW);
        assertEquals("验证码已发送", tap(reg, R.id.btn_verification_code));
        // After sending, the button counts down in seconds and stays disabled.
        assertTrue(button.getText().toString().matches("\\d+秒"));
        assertFalse(button.isClickable());
        type(reg, R.id.et_code, server.lastCode(NEW));
        type(reg, R.id.tv_reg_pwd1, "abc123");
        assertEquals("注册成功", tap(reg, R.id.btn_reg));
        assertTrue(reg.isFinishing());
        // Advancing 60 s of main-looper time ends the countdown, so the button becomes clickable
        // again with its retry text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新验证", button.getText().toString());
        assertTrue(button.isClickable());
    }

    @Test
    public void registerChecksEachFieldAndTheCode() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView button = reg.findViewById(R.id.btn_verification_code);
        // Each row shows which rule is checked first. An empty phone is caught before a bad
        // format, the password before the code, and a typed code that was never requested is
        // refused with "请获取验证码".
        String[][] cases = { // phone, code, password, toast on register
                { "", "1", "p", "手机号不能为空" }, { "12345", "1", "p", "手机号不正确！" },
                { NEW, "1", "", "密码不能为空" }, { NEW, "", "p", "验证码不能为空" }, { NEW, "1", "p", "请获取验证码" } };
        for (String[] c : cases) {
            type(reg, R.id.tv_reg_tel, c[0]);
            type(reg, R.id.et_code, c[1]);
            type(reg, R.id.tv_reg_pwd1, c[2]);
            assertEquals(c[3], tap(reg, R.id.btn_reg));
        }
        // A bad number is refused before sending, so no countdown starts and the button stays
        // clickable.
        type(reg, R.id.tv_reg_tel, "12345");
        assertEquals("手机号不正确！", tap(reg, R.id.btn_verification_code));
        assertTrue(button.isClickable());

        type(reg, R.id.tv_reg_tel, NEW);
        tap(reg, R.id.btn_verification_code);
        type(reg, R.id.et_code, server.lastCode(NEW) + "9");
        assertEquals("验证码错误", tap(reg, R.id.btn_reg));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forget_pwd).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_modify_phone, KNOWN);
        assertEquals("验证码已发送", tap(forget, R.id.tv_modivy_code));
        type(forget, R.id.et_modify_code, server.lastCode(KNOWN));
        forget.findViewById(R.id.btn_modify_next).performClick();
        // The next screen starts only after the server's reply, so the test waits for forget to
        // finish before looking for it.
        await(forget::isFinishing);
        ConfirmPasswordActivity confirm = next(forget, ConfirmPasswordActivity.class);
        type(confirm, R.id.et_modify_pwd1, "newpass");
        type(confirm, R.id.et_modify_pwd2, "newpass");
        assertEquals("密码修改成功", tap(confirm, R.id.btn_modivy_ok));
        assertTrue(confirm.isFinishing());

        // The same sign-in screen is reused, and signing in with the new password proves the reset
        // took effect.
        signIn(login, KNOWN, "newpass");
        assertEquals(KNOWN, UserManager.getInstance().getUser().getPhone());
    }

    @Test
    public void forgottenPasswordRefusesWrongCodeAndBadPasswords() {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(forget, R.id.et_modify_phone, KNOWN);
        type(forget, R.id.et_modify_code, "123456");
        // Verifying before any code was requested is refused locally.
        assertEquals("请先获取验证码！", tap(forget, R.id.btn_modify_next));
        tap(forget, R.id.tv_modivy_code);
        type(forget, R.id.et_modify_code, server.lastCode(KNOWN) + "9");
        // The server's reason follows "验证失败 " in the toast.
        assertEquals("验证失败 验证码错误", tap(forget, R.id.btn_modify_next));
        assertNull(shadowOf(forget).getNextStartedActivity());

        // Opens the confirm screen directly with the "mobile" extra that the reset flow passes.
        Intent intent = new Intent().putExtra("mobile", KNOWN);
        ConfirmPasswordActivity confirm = Robolectric.buildActivity(ConfirmPasswordActivity.class, intent).setup().get();
        String[][] cases = { { "", "a" }, { "a", "" }, { "a", "b" } };
        for (String[] c : cases) {
            type(confirm, R.id.et_modify_pwd1, c[0]);
            type(confirm, R.id.et_modify_pwd2, c[1]);
            // An empty field on either side gives "密码不能为空", while two different non-empty
            // passwords give the mismatch message.
            assertEquals(c[1].equals("b") ? "两次输入的密码不一样" : "密码不能为空", tap(confirm, R.id.btn_modivy_ok));
        }
        assertFalse(confirm.isFinishing());
    }

    /** Signs in on the sign-in screen as a user would; it closes once signed in. */
    static void signIn(LoginActivity login, String phone, String password) {
        type(login, R.id.edt_num, phone);
        type(login, R.id.edt_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // The sign-in screen finishes only after a successful sign-in.
        assertTrue(await(login::isFinishing));
    }

    /** Taps the view (or acts) and waits for a toast (a reply comes on the main looper); returns its text. */
    static String tap(Activity activity, int id) {
        return toastAfter(() -> activity.findViewById(id).performClick());
    }

    static String toastAfter(Runnable action) {
        int before = ShadowToast.shownToastCount();
        action.run();
        // Returns null when no new toast appears within the wait.
        return await(() -> ShadowToast.shownToastCount() > before) ? toast() : null;
    }

    /** Runs the main looper until done holds, for up to about a minute. */
    static boolean await(BooleanSupplier done) {
        // The condition is checked before each pass and once more at the end, so the result
        // reflects the final state even when all 60 passes are used.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) idle();
        return done.getAsBoolean();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast, plain or with the app's toast view (common_toast_view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // Toasts with the app's own view keep their text in txt_message, while plain toasts are
        // read through the shadow.
        if (toast.getView() != null) {
            return ((TextView) toast.getView().findViewById(R.id.txt_message)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
