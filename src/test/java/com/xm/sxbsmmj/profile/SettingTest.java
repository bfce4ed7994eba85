/*
 * Tests the settings screen. Log out and cancel account both clear the stored token, return the
 * home tabs to the first page, and leave the old token rejected by the server. Cancel account also
 * deletes the user. The cache row sizes and empties the external cache, the agreement, privacy and
 * feedback rows open their screens, and the top bar's right text takes a set colour.
 */
package com.xm.sxbsmmj.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.ui.my.setting.FeedbackActivity;
import com.xm.sxbsmmj.ui.my.setting.SettingActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.view.CustomViewPager;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.request.BaseReq;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.RandomAccessFile;

/** Settings (cache, pages, feedback, log out, cancel account). */
public class SettingTest extends ProfileAreaTest {

    /** My/index with this token, as the app sends it: the answer's code. */
    private static int myIndexCode(String token) throws Exception {
        // The sign is computed from the same second as the timestamp, so the server judges the
        // token rather than the signature.
        int sec = (int) (System.currentTimeMillis() / 1000);
        BaseReq req = new BaseReq();
        req.setTimestamp(sec);
        req.setSign(AppUtil.getSign(sec));
        req.setPlatform("android");
        req.setUserToken(token);
        // Returns only the response code; the tests expect 2 for a token the server no longer
        // accepts.
        return new NetHelper().getService(ApiService.class).myIndex(req).execute().body().getCode();
    }

    private void confirmAndLeave(SettingActivity settings, int row) {
        // Switches home to the cart tab first, so landing back on the first tab is an observable
        // change.
        home.findViewById(R.id.tvTabCart).performClick();
        settings.findViewById(row).performClick();
        // The action needs the dialog's confirm before the screen finishes.
        latestDialog().findViewById(R.id.tvSure).performClick();
        await(settings::isFinishing);
        // The stored token reads as empty, not null, after leaving.
        assertEquals("", UserDb.getUserToken(context()));
        assertEquals(0, ((CustomViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(home.findViewById(R.id.tvTabHome).isSelected());
    }

    @Test
    public void logoutGoesHomeAndEndsTheToken() throws Exception {
        loginNewUser();
        String token = UserDb.getUserToken(context());
        SettingActivity settings = openFromMy(SettingActivity.class, R.id.tvSettings);
        confirmAndLeave(settings, R.id.tvLogout);
        // Checking the old token on the server proves logout ended it there, not just locally.
        assertEquals(2, myIndexCode(token));
    }

    @Test
    public void cancelAccountRemovesTheUser() throws Exception {
        String mobile = loginNewUser();
        String token = UserDb.getUserToken(context());
        SettingActivity settings = openFromMy(SettingActivity.class, R.id.tvSettings);
        confirmAndLeave(settings, R.id.rlCancelAccount);
        // The deleted user no longer resolves by mobile.
        assertNull(SERVER.users.byMobile(mobile));
        assertEquals(2, myIndexCode(token));
    }

    @Test
    public void cacheSizeClearingAndPages() throws Exception {
        loginNewUser();
        File cached = new File(context().getExternalCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // 3 MiB plus 10 bytes shows as "3M", so the extra bytes do not change the
            // whole-megabyte figure.
            f.setLength(3 * 1024 * 1024 + 10);
        }
        SettingActivity settings = openFromMy(SettingActivity.class, R.id.tvSettings);
        assertEquals("3M", ((TextView) settings.findViewById(R.id.tvCacheSize)).getText().toString());
        settings.findViewById(R.id.rlClearCache).performClick();
        // Clearing removes the img folder as well, leaving the cache directory empty, and the
        // label becomes "0M".
        assertEquals(0, context().getExternalCacheDir().listFiles().length);
        assertEquals("0M", ((TextView) settings.findViewById(R.id.tvCacheSize)).getText().toString());

        settings.findViewById(R.id.rlAgreement).performClick();
        // Both pages open ServiceAgreementActivity and differ only in the title extra.
        assertEquals("用户协议", follow(settings, ServiceAgreementActivity.class).getIntent().getStringExtra("title"));
        settings.findViewById(R.id.rlPrivacy).performClick();
        assertEquals("隐私政策", follow(settings, ServiceAgreementActivity.class).getIntent().getStringExtra("title"));
        settings.findViewById(R.id.rlFeedback).performClick();
        follow(settings, FeedbackActivity.class);
    }

    @Test
    public void theTopBarTakesAnOpaqueRightTextColour() {
        // Built directly without login, since only the top bar is checked.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // An alpha of FF makes the colour opaque, so the text colour read back equals the value
        // set.
        settings.getTopBarView().setRightTextColor(0xFF3366CC);
        assertEquals(0xFF3366CC, ((TextView) settings.getTopBarView().findViewById(R.id.btnRight)).getCurrentTextColor());
    }
}
