/*
 * Robolectric tests of the account flows. Each test drives real activities by typing into fields
 * and tapping views, follows the Intent each screen starts, and checks toasts, Config.user, the
 * "config" SharedPreferences and the data in server. Results of activities started for a result
 * are handed back with passResult, because Robolectric does not deliver them by itself. Flows end
 * with loginWith, so every registration or password change is confirmed by a fresh login.
 */
package com.zalritra.hbzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.zalritra.hbzs.activity.MainActivity;
import com.zalritra.hbzs.activity.login.BindingActivity;
import com.zalritra.hbzs.activity.login.ForgetPwdActivity;
import com.zalritra.hbzs.activity.login.LoginActivity;
import com.zalritra.hbzs.activity.login.RegisterActivity;
import com.zalritra.hbzs.activity.login.SetPwdActivity;
import com.zalritra.hbzs.activity.my.SettingsActivity;
import com.zalritra.hbzs.frag.MyFragment;
import com.zalritra.hbzs.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password and WeChat/QQ login, register, reset/change password, logout. */
public class AccountJobsTest extends JobTest {
    @Test
    public void passwordLoginRefusesMistakesAndShowsUserOnMyTab() {
        // Position 4 opens MainActivity on the tab holding MyFragment, which myTab finds.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("position", 4)).setup();
        View my = myTab(main.get());
        assertEquals("点击登录", text(my, R.id.myf_yhname));
        tap(my.findViewById(R.id.my_userinfo));
        LoginActivity login = start(LoginActivity.class, next(main.get()));
        // Empty phone, missing password and a 10-digit number are each asserted without waiting,
        // so these refusals happen synchronously on the tap.
        submit(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        submit(login, R.id.btn_login, R.id.et_number, "13800000001");
        assertEquals("请输入密码", toast());
        submit(login, R.id.btn_login, R.id.et_number, "1380000000", R.id.et_psw, "123456");
        assertEquals("手机号码错误，请重新输入", toast());
        // A wrong password needs waitFor because the refusal comes after the request, and
        // Config.user must still be null afterwards.
        submit(login, R.id.btn_login, R.id.et_number, "13800000001", R.id.et_psw, "654321");
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertNull(Config.user);
        // Only the password is retyped; the phone field keeps the number from the previous submit.
        submit(login, R.id.btn_login, R.id.et_psw, "123456");
        waitFor(login::isFinishing);
        assertEquals("u1", Config.user.getUserId());
        assertEquals("1", prefs().getString("islogin", ""));
        assertEquals("13800000001", prefs().getString("username", ""));
        // After pause and resume, the My tab is expected to show the nickname that server holds
        // for u1.
        main.pause().resume();
        waitFor(() -> server.user("u1").getString("nickName").equals(text(my, R.id.myf_yhname)));
    }

    @Test
    public void wechatLoginBindsNewPhoneThenLogsStraightIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.ll_wxdl);
        // The first WeChat login leads to BindingActivity. The Intent is kept so results can be
        // handed back with it later.
        Intent toBind = waitNext(login);
        assertEquals(BindingActivity.class.getName(), toBind.getComponent().getClassName());
        BindingActivity bind = start(BindingActivity.class, toBind);
        String phone = freshPhone();
        submit(bind, R.id.binding_submit, R.id.binding_number, phone);
        assertEquals("请输入验证码", toast());
        submit(bind, R.id.binding_submit, R.id.binding_code, smsCode(bind, R.id.tv_verify, phone));
        Intent toPwd = waitNext(bind);
        assertEquals(phone, toPwd.getStringExtra("number"));
        SetPwdActivity set = start(SetPwdActivity.class, toPwd);
        // Both password fields must match. Success shows the singok panel, and closing it finishes
        // the screen with a result.
        submit(set, R.id.czmm_et_btn, R.id.czmm_et_psw, "wx1234", R.id.czmm_et_psw2, "wx1234");
        waitFor(() -> set.findViewById(R.id.singok).getVisibility() == View.VISIBLE);
        click(set, R.id.close);
        // Results go back one step at a time, SetPwd to Binding and then Binding to Login, and
        // each step finishes the parent.
        passResult(set, bind, toPwd);
        assertTrue(bind.isFinishing());
        passResult(bind, login, toBind);
        assertTrue(login.isFinishing());
        assertEquals(phone, Config.user.getUserName());

        // With Config.user cleared, a second WeChat login must finish straight away with no next
        // screen, because the phone is now bound.
        Config.user = null;
        LoginActivity again = start(LoginActivity.class, new Intent());
        click(again, R.id.ll_wxdl);
        waitFor(again::isFinishing);
        assertEquals(phone, Config.user.getUserName());
        assertNull(next(again));
        // Confirms that the password set while binding also works for phone login.
        assertTrue(loginWith(phone, "wx1234"));
    }

    @Test
    public void qqLoginBindingARegisteredPhoneLogsInWithoutSettingPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.ll_qqdl);
        Intent toBind = waitNext(login);
        BindingActivity bind = start(BindingActivity.class, toBind);
        String phone = server.user(newUser()).getString("userName");
        // "000000x" cannot match a sent code, and that refusal arrives asynchronously.
        submit(bind, R.id.binding_submit, R.id.binding_number, phone, R.id.binding_code, "000000x");
        waitFor(() -> "验证码错误".equals(toast()));
        submit(bind, R.id.binding_submit, R.id.binding_code, smsCode(bind, R.id.tv_verify, phone));
        // A phone that already has an account finishes binding without SetPwdActivity, and the
        // account keeps its password.
        waitFor(bind::isFinishing);
        assertNull(next(bind));
        assertEquals(phone, Config.user.getUserName());
        passResult(bind, login, toBind);
        assertTrue(login.isFinishing());
        assertTrue(loginWith(phone, "123456"));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.btn_register);
        Intent toRegister = waitNext(login);
        RegisterActivity reg = start(RegisterActivity.class, toRegister);
        // Asking for a code with a 5-digit number is refused at once.
        submit(reg, R.id.sing_tv_verify, R.id.sing_et_number, "12345");
        assertEquals("请输入正确手机号", toast());
        String phone = freshPhone();
        type(reg, R.id.sing_et_number, phone);
        String code = smsCode(reg, R.id.sing_tv_verify, phone);
        submit(reg, R.id.sing_et_btn, R.id.sing_et_code, code);
        assertEquals("请输入密码", toast());
        submit(reg, R.id.sing_et_btn, R.id.sing_et_code, code, R.id.sing_et_psw, "reg12345");
        waitFor(() -> reg.findViewById(R.id.singok).getVisibility() == View.VISIBLE);
        click(reg, R.id.close);
        assertTrue(reg.isFinishing());
        // Result code 4 and the number extra are what LoginActivity receives through passResult.
        assertEquals(4, shadowOf(reg).getResultCode());
        assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("number"));
        passResult(reg, login, toRegister);

        // Reusing toRegister opens a new screen, and the same phone and code must be refused as
        // already registered.
        RegisterActivity twice = start(RegisterActivity.class, toRegister);
        submit(twice, R.id.sing_et_btn, R.id.sing_et_number, phone, R.id.sing_et_code, code, R.id.sing_et_psw, "other123");
        waitFor(() -> "该手机号已注册".equals(toast()));
        assertTrue(loginWith(phone, "reg12345"));
    }

    @Test
    public void resetFromLoginAndChangeFromSettingsTakeEffectAtNextLogin() {
        String phone = server.user(newUser()).getString("userName");
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.btn_forPsw);
        Intent toReset = waitNext(login);
        assertEquals("重置密码", toReset.getStringExtra("title"));
        ForgetPwdActivity reset = start(ForgetPwdActivity.class, toReset);
        // Mismatched passwords are only refused after the request, hence waitFor.
        newPassword(reset, phone, "reset88", "reset89");
        waitFor(() -> "两次密码输入不一致，请重新输入".equals(toast()));
        newPassword(reset, phone, "reset88", "reset88");
        // A successful reset opens LoginActivity and finishes the reset screen; the old password
        // must then fail.
        assertEquals(LoginActivity.class.getName(), waitNext(reset).getComponent().getClassName());
        assertTrue(reset.isFinishing());
        assertFalse(loginWith(phone, "123456"));
        assertTrue(loginWith(phone, "reset88"));

        // Settings runs with the user left in Config.user by the last loginWith. Change password
        // opens the same ForgetPwdActivity with another title and finishes on success.
        SettingsActivity settings = start(SettingsActivity.class, new Intent());
        click(settings, R.id.setig_xgmm);
        Intent toChange = next(settings);
        assertEquals("修改密码", toChange.getStringExtra("title"));
        ForgetPwdActivity change = start(ForgetPwdActivity.class, toChange);
        newPassword(change, phone, "change99", "change99");
        waitFor(change::isFinishing);
        assertFalse(loginWith(phone, "reset88"));
        assertTrue(loginWith(phone, "change99"));
    }

    /** Fills ForgetPwdActivity with a fresh SMS code and the two passwords, and submits. */
    private static void newPassword(ForgetPwdActivity a, String phone, String password, String confirm) {
        type(a, R.id.czmm_et_number, phone);
        submit(a, R.id.czmm_et_btn, R.id.czmm_et_code, smsCode(a, R.id.tv_verify, phone), R.id.czmm_et_psw, password, R.id.czmm_et_psw2, confirm);
    }

    @Test
    public void logoutRefusedForGuestThenReturnsToMain() {
        SettingsActivity guest = start(SettingsActivity.class, new Intent());
        // A guest only gets a toast, and the settings screen stays open.
        click(guest, R.id.setig_tcdl);
        assertEquals("您还没有登录！不能使用此操作!", toast());
        assertFalse(guest.isFinishing());

        assertTrue(loginWith("13800000001", "123456"));
        // Config.user is cleared while the saved login stays, and the My tab is still expected to
        // show points in myf_jf.
        Config.user = null;
        MainActivity main = myTabMain();
        waitFor(() -> !text(myTab(main), R.id.myf_jf).isEmpty());
        tap(myTab(main).findViewById(R.id.my_wdsz));
        SettingsActivity settings = start(SettingsActivity.class, next(main));
        // Reset before logging out so the later waitFor sees the flag set by this logout.
        Config.IS_LOGIN_CHANGE_STATE = false;
        click(settings, R.id.setig_tcdl);
        assertNull(Config.user);
        assertTrue(settings.isFinishing());
        // Logout clears the user, finishes settings and starts MainActivity.
        assertEquals(MainActivity.class.getName(), next(settings).getComponent().getClassName());
        waitFor(() -> Config.IS_LOGIN_CHANGE_STATE);
        assertEquals("", prefs().getString("islogin", ""));
        waitFor(() -> text(myTab(main), R.id.myf_jf).isEmpty()); // the same singleTask MainActivity comes back
        assertEquals("点击登录", text(myTab(main), R.id.myf_yhname));
    }

    static MainActivity myTabMain() {
        return start(MainActivity.class, new Intent().putExtra("position", 4));
    }

    static View myTab(MainActivity main) {
        // Searches the fragments in main's support FragmentManager and fails the test when none is
        // a MyFragment.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) return f.getView();
        throw new AssertionError("no My tab");
    }

    /** A user's tap: fails when the view is not clickable, enabled and shown. */
    static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Types each (id, text) pair, then taps the button. */
    static void submit(Activity a, int button, Object... idText) {
        // idText alternates Integer ids and String texts; every pair is typed before the single
        // tap.
        for (int i = 0; i < idText.length; i += 2) type(a, (Integer) idText[i], (String) idText[i + 1]);
        click(a, button);
    }

    static Intent waitNext(Activity a) {
        // The one-element array lets the lambda keep the Intent it found, so next is not called
        // again.
        Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = next(a)) != null);
        return got[0];
    }

    /** Hands the finished child's result back to the parent that started it for result. */
    static void passResult(Activity child, Activity parent, Intent request) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the screen's "get code" view and returns the code the stand-in sent. */
    static String smsCode(Activity a, int verifyId, String phone) {
        // Counting the outbox before the tap lets the wait detect the new message; then the latest
        // code for this phone is read.
        int sent = server.table("smsOutbox").size();
        click(a, verifyId);
        waitFor(() -> server.table("smsOutbox").size() > sent);
        return server.lastSmsCode(phone);
    }

    /** Logs in on a fresh LoginActivity; true when it logged in. */
    static boolean loginWith(String phone, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Clearing earlier toasts keeps an old one from ending the wait too early.
        ShadowToast.reset();
        submit(login, R.id.btn_login, R.id.et_number, phone, R.id.et_psw, password);
        waitFor(() -> login.isFinishing() || toast() != null);
        // True only when the screen finished and Config.user has this phone; a refusal toast or
        // another user gives false.
        return login.isFinishing() && phone.equals(Config.user.getUserName());
    }

    static SharedPreferences prefs() {
        // The same "config" file holds the islogin and username values checked above.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }
}
