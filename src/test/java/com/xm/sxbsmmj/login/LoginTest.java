/*
 * Drives the login screens through Robolectric against the stub SERVER, then checks what lands in
 * UserDb and in the stub's user records. Small static helpers press views by id. Each test builds
 * the next screen from the intent an earlier screen started, so a screen exists only after
 * awaitStarted has seen its launch. Server answers arrive asynchronously and are waited for with
 * awaitToast or await. Local form checks toast at once and are read straight from ShadowToast.
 * myTab is package-visible so MyTabTest can reuse it.
 */
package com.xm.sxbsmmj.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.ui.login.FirstLoginSetPwdActivity;
import com.xm.sxbsmmj.ui.login.ForgotPasswordActivity;
import com.xm.sxbsmmj.ui.login.GoLoginActivity;
import com.xm.sxbsmmj.ui.login.LoginActivity;
import com.xm.sxbsmmj.ui.my.MyFragment;
import com.xm.sxbsmmj.util.AppUtil;

import org.hy.android.http.UserDb;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Users;

/** Code login with the first password, password login, forgot password, and the re-login the server asks for. */
public class LoginTest extends AppTestBase {

    /**
     * Casts the found view to EditText, so an id that belongs to any other widget type fails with
     * a ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Selects the My tab first so the tab host shows MyFragment. It then scans the attached
     * fragments for it and returns its root view. If there is no MyFragment, the AssertionError
     * fails the calling test with a clear message.
     */
    static View myTab(HomeTabActivity home) {
        home.findViewById(R.id.tvTabMy).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no My tab");
    }

    private static LoginActivity openLogin() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // returned screen is ready for clicks.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Gives the user a password the way the app makes one (salted hash from AppUtil). */
    private static void setPassword(String mobile, String password) {
        // Takes the salt from the stub's record and stores the hash under it, so the server
        // accepts only the matching plain password.
        Users.User u = SERVER.users.byMobile(mobile);
        u.pwd = AppUtil.getPwdMd5(password, u.salt);
    }

    private static void passwordLogin(LoginActivity login, String mobile, String password) {
        // Switches to the password tab first. The agreement row toggles the box, so it is clicked
        // only while the box is unticked; a second call on the same screen would otherwise untick
        // it.
        click(login, R.id.rlLoginPassword);
        type(login, R.id.etPhone, mobile);
        type(login, R.id.etPassword, password);
        if (!login.findViewById(R.id.ivAgreement).isSelected()) {
            click(login, R.id.rlAgreement);
        }
        click(login, R.id.tvLoginNow);
    }

    @Test
    public void codeLoginFromMyTabThenFirstPassword() {
        ActivityController<HomeTabActivity> tabHost = Robolectric.buildActivity(HomeTabActivity.class).setup();
        HomeTabActivity home = tabHost.get();
        myTab(home).findViewById(R.id.tvSettings).performClick();
        // GoLoginActivity is built from the intent the settings entry really started, which shows
        // that the logged-out tab routes settings there.
        GoLoginActivity go = Robolectric.buildActivity(GoLoginActivity.class, awaitStarted(home, GoLoginActivity.class)).setup().get();
        // Moves the tab host to the stopped state with saved state, as when another screen covers
        // it, so the later restart() and newIntent() calls follow a valid lifecycle.
        tabHost.pause().stop().saveInstanceState(new Bundle());
        click(go, R.id.tvGoLogin);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(go, LoginActivity.class)).setup().get();

        String mobile = newMobile();
        type(login, R.id.etPhone, mobile);
        click(login, R.id.tvSendVerificationCode);
        awaitToast("验证码已发送");
        TextView send = login.findViewById(R.id.tvSendVerificationCode);
        // The send button turns disabled as soon as the code goes out, which is the countdown
        // checked in sendButtonCountsDownSixtySeconds.
        assertFalse(send.isEnabled());
        // Uses the code the stub server recorded for this mobile.
        type(login, R.id.etVerification, SERVER.lastSmsCode(mobile));
        click(login, R.id.rlAgreement);
        click(login, R.id.tvLoginNow);

        // a new user has no password: the app asks for one before the tabs
        FirstLoginSetPwdActivity set = Robolectric.buildActivity(FirstLoginSetPwdActivity.class,
                awaitStarted(login, FirstLoginSetPwdActivity.class)).setup().get();
        // The login screen finishes itself when it hands over to the password step.
        assertTrue(login.isFinishing());
        // Before any password exists, UserDb already holds the login, a non-empty token and the
        // set-password permit number the server issued for this user.
        assertEquals(mobile, UserDb.getUserLogin(set));
        assertNotEquals("", UserDb.getUserToken(set));
        assertEquals(SERVER.users.byMobile(mobile).setpwdsn, UserDb.getSetPwdSn(set));

        type(set, R.id.etPassword, "secret1");
        click(set, R.id.tvConfirm);
        Intent back = awaitStarted(set, HomeTabActivity.class);
        Users.User u = SERVER.users.byMobile(mobile);
        // The server ends up holding exactly the salted hash AppUtil computes for the typed
        // password and the user's salt.
        assertEquals(AppUtil.getPwdMd5("secret1", u.salt), u.pwd);

        // the running tab host (singleTask) comes back with every tab as the logged-in user, on the My tab
        tabHost.restart().newIntent(back).resume();
        assertTrue(home.findViewById(R.id.tvTabMy).isSelected());
        View promotion = home.getSupportFragmentManager().findFragmentByTag("PromotionFragment").getView();
        assertTrue(promotion.isAttachedToWindow());
        // The name comes from the server, so it is awaited. For an 11-digit number such as
        // 13800001111, substring(7) is 1111, which is appended to the fixed prefix.
        await(() -> ("用户" + mobile.substring(7)).equals(text(promotion, R.id.tvName)));
        ViewPager orderTypes = home.getSupportFragmentManager().findFragmentByTag("OrderFragment").getView().findViewById(R.id.vpOrder);
        // The order pager gets an adapter only after its types load, so both a null adapter and an
        // empty one are waited out.
        await(() -> orderTypes.getAdapter() != null && orderTypes.getAdapter().getCount() > 0);
    }

    @Test
    public void passwordLoginWithTheSaltedHash() {
        String mobile = newMobile();
        // The user must already exist on the stub server, because setPassword looks it up by
        // mobile.
        SERVER.loginToken(mobile);
        setPassword(mobile, "pass1234");

        LoginActivity login = openLogin();
        passwordLogin(login, mobile, "pass1234");
        awaitStarted(login, HomeTabActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(mobile, UserDb.getUserLogin(login));
        // Resolving the stored token on the server must give back this user's id, so the saved
        // token comes from this login.
        assertEquals(SERVER.users.byMobile(mobile).id, SERVER.users.byToken(UserDb.getUserToken(login)).id);
    }

    @Test
    public void forgotPasswordThenOnlyTheNewOneLogsIn() {
        String mobile = newMobile();
        SERVER.loginToken(mobile);
        setPassword(mobile, "oldpass1");

        LoginActivity login = openLogin();
        click(login, R.id.rlLoginPassword);
        assertEquals(View.VISIBLE, login.findViewById(R.id.tvForgotPassword).getVisibility());
        click(login, R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                awaitStarted(login, ForgotPasswordActivity.class)).setup().get();
        type(forgot, R.id.etPhone, mobile);
        click(forgot, R.id.tvSendVerificationCode);
        awaitToast("验证码已发送");
        type(forgot, R.id.etVerification, SERVER.lastSmsCode(mobile));
        type(forgot, R.id.etPassword, "newpass1");
        click(forgot, R.id.tvConfirm);
        awaitToast("设置成功");
        assertTrue(forgot.isFinishing());

        // The login screen stayed beneath the forgot-password screen and is reused. The server now
        // refuses the old password and accepts the new one.
        passwordLogin(login, mobile, "oldpass1");
        awaitToast("账号或密码错误");
        passwordLogin(login, mobile, "newpass1");
        awaitStarted(login, HomeTabActivity.class);
    }

    @Test
    public void loginFormChecksFieldsInOrder() {
        LoginActivity login = openLogin();
        click(login, R.id.tvLoginNow);
        // Empty-field checks run locally and toast at once, so the latest toast is read without
        // waiting. The phone is checked before the code, the agreement and everything else.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        click(login, R.id.tvSendVerificationCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits is refused as a malformed number.
        type(login, R.id.etPhone, "1380000000");
        click(login, R.id.tvSendVerificationCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String mobile = newMobile();
        type(login, R.id.etPhone, mobile);
        click(login, R.id.tvLoginNow);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Any six digits pass the local check, so the agreement tick is what is checked next.
        type(login, R.id.etVerification, "000000");
        click(login, R.id.tvLoginNow);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        // a code never sent (or a wrong one) is refused by the server, with its message
        click(login, R.id.rlAgreement);
        // No code was sent yet, so the server refuses this one and its message is awaited.
        click(login, R.id.tvLoginNow);
        awaitToast("验证码错误");
        // a stale code too
        click(login, R.id.tvSendVerificationCode);
        awaitToast("验证码已发送");
        // The sent code keeps its value but is aged past validity, so the refusal comes from its
        // age, not from a mismatch.
        SERVER.expireSmsCodes(mobile);
        type(login, R.id.etVerification, SERVER.lastSmsCode(mobile));
        click(login, R.id.tvLoginNow);
        awaitToast("验证码已过期，请重新获取");
        // None of the failed attempts left a token behind.
        assertEquals("", UserDb.getUserToken(login));

        // the password tab checks its own field; a user without a password is told to use a code
        click(login, R.id.rlLoginPassword);
        // The password tab hides the code row, and with the password field empty the local check
        // toasts at once.
        assertEquals(View.GONE, login.findViewById(R.id.rlVerificationCode).getVisibility());
        click(login, R.id.tvLoginNow);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A fresh number that never logged in with a code has no server account.
        passwordLogin(login, newMobile(), "whatever1");
        awaitToast("账号不存在，请先用验证码登录");
    }

    @Test
    public void sendButtonCountsDownSixtySeconds() {
        LoginActivity login = openLogin();
        type(login, R.id.etPhone, newMobile());
        click(login, R.id.tvSendVerificationCode);
        awaitToast("验证码已发送");
        TextView send = login.findViewById(R.id.tvSendVerificationCode);
        // This is half of the 60-second wait: the label shows the seconds left and the button
        // stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().endsWith("秒后重发"));
        assertFalse(send.isEnabled());
        // 30 + 31 = 61 seconds passes the end of the countdown, so the original label returns and
        // the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void agreementTextTicksTheBoxAndOpensBothPages() {
        LoginActivity login = openLogin();
        TextView agreement = login.findViewById(R.id.tvAgreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The exact count of three guards the index-based clicks below. The first span ticks the
        // box; the second and third open the same page with different title extras.
        assertEquals(3, spans.length);
        spans[0].onClick(agreement);
        assertTrue(login.findViewById(R.id.ivAgreement).isSelected());
        spans[1].onClick(agreement);
        assertEquals("用户协议", awaitStarted(login, ServiceAgreementActivity.class).getStringExtra("title"));
        spans[2].onClick(agreement);
        assertEquals("隐私政策", awaitStarted(login, ServiceAgreementActivity.class).getStringExtra("title"));
    }

    @Test
    public void passwordFormsCheckTheirFields() {
        // Each missing or short field toasts locally, in the order phone, code, password, length.
        // Five characters is below the six-character minimum.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        click(forgot, R.id.tvConfirm);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String unknown = newMobile();
        type(forgot, R.id.etPhone, unknown);
        click(forgot, R.id.tvConfirm);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.etVerification, "123456");
        click(forgot, R.id.tvConfirm);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.etPassword, "12345");
        click(forgot, R.id.tvConfirm);
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // Sending a code is the only step here that reaches the server, and the server refuses an
        // unregistered number.
        click(forgot, R.id.tvSendVerificationCode);
        awaitToast("该手机号未注册");

        // the first password is refused once its permit is used up
        String mobile = newMobile();
        SERVER.loginToken(mobile);
        UserDb.setUserLogin(context(), mobile);
        // The set-password screen reads the mobile and the permit number from UserDb. A permit the
        // server never issued stands in for one that is already used up.
        UserDb.setSetPwdSn(context(), "stale");
        FirstLoginSetPwdActivity set = Robolectric.buildActivity(FirstLoginSetPwdActivity.class).setup().get();
        type(set, R.id.etPassword, "abc");
        click(set, R.id.tvConfirm);
        // The length check runs before any server call.
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(set, R.id.etPassword, "abcdef");
        click(set, R.id.tvConfirm);
        awaitToast("设置密码已失效，请重新登录");
        // After the server's refusal the screen stays open, so the user is not sent anywhere.
        assertFalse(set.isFinishing());
    }

    /** A call answered with code 2 clears the login and opens the login screen. */
    @Test
    public void serverLogoutLeadsBackToLogin() throws Exception {
        loginNewUser();
        // Dropping the token on the server makes the home screen's first call come back with code
        // 2.
        SERVER.users.dropToken(UserDb.getUserToken(context()));
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        Intent intent = awaitStarted(home, LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Both the token and the login are empty again by the time the login screen is started.
        assertEquals("", UserDb.getUserToken(home));
        assertEquals("", UserDb.getUserLogin(home));
    }
}
