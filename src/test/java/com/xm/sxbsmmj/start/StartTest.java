/*
 * Robolectric tests for launch, run against the test server inherited from AppTestBase. They cover
 * the privacy consent dialog that StartActivity shows and the flag in UserDb that decides whether
 * it comes back on the next launch. They also check that the consent text still appears when the
 * update check fails, and that the tab host can be torn down while server replies are still
 * pending. Two more tests cover `finishActivity` with no activity stack, and the consent links
 * that open ServiceAgreementActivity.
 */
package com.xm.sxbsmmj.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.ui.StartActivity;
import com.xm.sxbsmmj.ui.order.OrderFragment;
import com.xm.sxbsmmj.view.PrivacyDialog1;

import org.hy.android.http.BaseApplication;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.config.RxbusConfig;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** Launch and privacy consent, the tab host, and the agreement pages. */
public class StartTest extends AppTestBase {

    private static PrivacyDialog1 awaitPrivacyDialog() {
        // The dialog may appear after a server reply. The test waits until the latest dialog is a
        // showing PrivacyDialog1, then casts it.
        await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyDialog1 && ShadowDialog.getLatestDialog().isShowing());
        return (PrivacyDialog1) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunAsksConsentThenNextRunGoesStraightToTabs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = awaitPrivacyDialog();
        TextView content = dialog.findViewById(R.id.tvContent);
        // the stand-in server's texts and links
        assertTrue(content.getText().toString().contains("用户协议"));
        assertTrue(content.getText() instanceof Spanned);
        // Agreeing starts HomeTabActivity, finishes the start screen and clears UserDb's
        // show-agree flag.
        dialog.findViewById(R.id.tvAgreeContinue).performClick();
        assertEquals(HomeTabActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(UserDb.getShowAgree(start));

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        // No new dialog was shown on the second launch: the latest dialog is still the first one,
        // compared by identity.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
        // The start of the tab host is checked only after the main looper has been idled for one
        // second of clock time.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(HomeTabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void disagreeClosesAndAsksAgainNextTime() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Disagreeing finishes the start screen, starts nothing and leaves the flag set, so the
        // dialog is shown again on the next launch.
        awaitPrivacyDialog().findViewById(R.id.tvDisagree).performClick();
        assertTrue(start.isFinishing());
        assertTrue(shadowOf(start).getNextStartedActivity() == null);
        assertTrue(UserDb.getShowAgree(start));
    }

    @Test
    public void aFailedUpdateCheckStillAsksConsent() {
        // The update check (Publogin/androidup) fails. The consent text must still start with this
        // phrase, and agreeing must still open the tabs.
        SERVER.failNext("Publogin/androidup", "服务器繁忙");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView content = awaitPrivacyDialog().findViewById(R.id.tvContent);
        assertTrue(content.getText().toString().startsWith("为了保障您的权益"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAgreeContinue).performClick();
        assertEquals(HomeTabActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repliesThatComeAfterTheTabHostClosesAreDropped() throws Exception {
        loginNewUser();
        ActivityController<HomeTabActivity> host = Robolectric.buildActivity(HomeTabActivity.class).setup();
        // The sleep and idle let the first loads finish before the host is paused and resumed.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // the tabs ask again (the cart on resume), and the host closes before the replies come
        host.pause().resume();
        // These bus posts make the home, promotion and my tabs reload. `initView(null)` reloads
        // the order tab. All of this starts requests whose replies are still pending when the host
        // is destroyed.
        RxBus.get().post(RxbusConfig.MAIN_TAB_CHANGE, RxbusConfig.MAIN_REFRESH);
        RxBus.get().post(RxbusConfig.PROMOTION_TAB_CHANGE, RxbusConfig.PROMOTION_REFRESH);
        RxBus.get().post(RxbusConfig.MY_TAB_CHANGE, RxbusConfig.MY_INDEX_REFRESH);
        ((OrderFragment) host.get().getSupportFragmentManager().findFragmentByTag("OrderFragment")).initView(null);
        host.pause().stop().destroy();
        // The replies come in after destroy and are run on the main looper. The test passes if
        // none of them throws.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertTrue(host.get().isDestroyed());
    }

    @Test
    public void finishingAScreenBeforeAnyIsStackedFinishesIt() {
        // The static stack is cleared. The activity is only constructed, not set up, so finishing
        // must work for an activity that was never stacked.
        BaseApplication.activityStack = null;
        StartActivity start = Robolectric.buildActivity(StartActivity.class).get();
        BaseApplication.getInstance().finishActivity(start);
        assertTrue(start.isFinishing());
    }

    @Test
    public void consentLinksOpenAgreementPagesFromTheServer() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView content = awaitPrivacyDialog().findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // The consent text carries exactly two clickable spans. The second one opens the privacy
        // policy, which its "title" extra shows.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals("隐私政策", intent.getStringExtra("title"));

        // the privacy page's address comes from Publogin/index
        ServiceAgreementActivity page = Robolectric.buildActivity(ServiceAgreementActivity.class, intent).setup().get();
        // The page puts its WebView as the first child of frameLayout. The loaded URL must start
        // with the server's base URL and the privacy path.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.frameLayout)).getChildAt(0);
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(SERVER.baseUrl() + "/pages/privacy"));
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
    }
}
