/*
 * Exercises the home screen's My tab, both logged in through loginNewUser and logged out, against
 * the stub SERVER. Tests reach the tab through LoginTest.myTab. When logged in, they wait in
 * loadedMyTab until the header shows the server's name, so later checks see a loaded profile.
 * Entry clicks are checked by the intent they start, and dialogs through ShadowDialog's latest
 * dialog. The user's rights are changed on the stub record and reloaded by posting the tab's
 * refresh event on RxBus. The poster test also prepares shadow storage, an app-op mode and a
 * content-resolver stream to follow a save to the gallery.
 */
package com.xm.sxbsmmj.login;

import static com.xm.sxbsmmj.login.LoginTest.myTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.login.ForgotPasswordActivity;
import com.xm.sxbsmmj.ui.login.GoLoginActivity;
import com.xm.sxbsmmj.ui.my.address.AddressManagementActivity;
import com.xm.sxbsmmj.ui.my.code.GenerateRechargeCodeActivity;
import com.xm.sxbsmmj.ui.my.code.RechargeCodeActivity;
import com.xm.sxbsmmj.ui.my.code.RechargeCodeInfoActivity;
import com.xm.sxbsmmj.ui.my.contract.ElectronicContractActivity;
import com.xm.sxbsmmj.ui.my.customer.CustomerActivity;
import com.xm.sxbsmmj.ui.my.info.MyInformationActivity;
import com.xm.sxbsmmj.ui.my.meeting.MeetingRegistrationActivity;
import com.xm.sxbsmmj.ui.my.setting.SettingActivity;
import com.xm.sxbsmmj.ui.promotion.VariousDetailsActivity;
import com.xm.sxbsmmj.view.CustomViewPager;
import com.xm.sxbsmmj.view.EditCommonDialog;
import com.xm.sxbsmmj.view.ImageCommonDialog;
import com.xm.sxbsmmj.view.TipCommonDialog;

import org.hy.android.http.RxBus;
import org.hy.android.http.config.RxbusConfig;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import stubserver.Users;

/** The My tab. */
public class MyTabTest extends AppTestBase {

    /**
     * Runs parallel to SCREENS: clicking ENTRIES[i] must start SCREENS[i], so both arrays keep the
     * same order and the same length of 11. Payment details opens VariousDetailsActivity and store
     * application opens RechargeCodeInfoActivity; these two screens also get their type extra
     * checked.
     */
    private static final int[] ENTRIES = {R.id.ivAvatar, R.id.tvElectronicContract, R.id.tvForgotPassword,
            R.id.tvAddressManagement, R.id.tvSettings, R.id.tvPaymentDetails, R.id.tvRechargeCode,
            R.id.tvGenerateRechargeCode, R.id.tvStoreApplication, R.id.tvMerchantManagement, R.id.tvMeetingRegistration};
    private static final Class<?>[] SCREENS = {MyInformationActivity.class, ElectronicContractActivity.class,
            ForgotPasswordActivity.class, AddressManagementActivity.class, SettingActivity.class, VariousDetailsActivity.class,
            RechargeCodeActivity.class, GenerateRechargeCodeActivity.class, RechargeCodeInfoActivity.class,
            CustomerActivity.class, MeetingRegistrationActivity.class};

    /**
     * Waits until the header name equals the expected text, which happens only once the profile
     * request has answered.
     */
    private static View loadedMyTab(HomeTabActivity home, String name) {
        View my = myTab(home);
        TextView tvName = my.findViewById(R.id.tvName);
        await(() -> name.equals(tvName.getText().toString()));
        return my;
    }

    @Test
    public void headerFromServerAndEveryEntryOpensItsScreen() throws Exception {
        String mobile = loginNewUser();
        Users.User u = SERVER.users.byMobile(mobile);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View my = loadedMyTab(home, "用户" + mobile.substring(7));
        assertEquals("ID：" + u.id, ((TextView) my.findViewById(R.id.tvId)).getText().toString());
        // The notice text, the beautician row and the recharge-code generator depend on the
        // server's data; the reload in the nickname test hides the last two by clearing the user's
        // rights.
        assertTrue(((TextView) my.findViewById(R.id.tvNotice)).getText().length() > 0);
        assertEquals(View.VISIBLE, my.findViewById(R.id.rlBeautician).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.tvGenerateRechargeCode).getVisibility());

        for (int i = 0; i < ENTRIES.length; i++) {
            my.findViewById(ENTRIES[i]).performClick();
            // Each click is matched against the activities the home screen started. A type extra
            // is checked only for the two screens that receive one, with 0 as the default if it is
            // missing.
            Intent intent = awaitStartedAmong(home, SCREENS[i]);
            if (SCREENS[i] == VariousDetailsActivity.class) {
                assertEquals(3, intent.getIntExtra("type", 0));
            } else if (SCREENS[i] == RechargeCodeInfoActivity.class) {
                assertEquals(2, intent.getIntExtra("type", 0));
            }
        }

        // The home pager's index shows which main tab the order and beautician shortcuts switch
        // to.
        CustomViewPager pager = home.findViewById(R.id.viewPager);
        for (int id : new int[]{R.id.tvPendingPayment, R.id.tvPendingShipment, R.id.tvPendingReceipt, R.id.tvAllOrders}) {
            // myTab clicks the My tab again each time, because the previous shortcut moved the
            // pager away from it.
            myTab(home).findViewById(id).performClick();
            // Every order shortcut switches the pager to index 3 instead of opening a screen.
            assertEquals(3, pager.getCurrentItem());
        }
        myTab(home).findViewById(R.id.rlBeautician).performClick();
        // The beautician row switches the pager to index 2.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void nicknameEditSavesAndReloadFollowsTheServer() throws Exception {
        String mobile = loginNewUser();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View my = loadedMyTab(home, "用户" + mobile.substring(7));
        my.findViewById(R.id.tvName).performClick();
        // Clicking the name opens an edit dialog titled for the nickname.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EditCommonDialog && dialog.isShowing());
        assertEquals("修改昵称", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) dialog.findViewById(R.id.etContent)).setText("   ");
        dialog.findViewById(R.id.tvSure).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.etContent)).setText(" 小美 ");
        dialog.findViewById(R.id.tvSure).performClick();
        assertFalse(dialog.isShowing());
        TextView tvName = my.findViewById(R.id.tvName);
        await(() -> "小美".equals(tvName.getText().toString()));
        Users.User u = SERVER.users.byMobile(mobile);
        assertEquals("小美", u.nickname);

        // "my_tab_change" 601 reloads: entries follow the user's rights on the server
        u.ismrs = 0;
        u.newsn_auth = 0;
        RxBus.get().post(RxbusConfig.MY_TAB_CHANGE, RxbusConfig.MY_INDEX_REFRESH);
        await(() -> my.findViewById(R.id.rlBeautician).getVisibility() == View.GONE);
        await(() -> my.findViewById(R.id.tvGenerateRechargeCode).getVisibility() == View.GONE);
    }

    @Test
    public void loggedOutEntriesOpenGoLogin() {
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View my = myTab(home);
        // customer service needs no login: the server's number is offered
        await(() -> my.findViewById(R.id.tvId).getVisibility() == View.VISIBLE);
        // Without a login the beautician row stays hidden.
        assertEquals(View.GONE, my.findViewById(R.id.rlBeautician).getVisibility());
        my.findViewById(R.id.tvNationalCustomerService).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipCommonDialog && dialog.isShowing());
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.dismiss();

        // Each of these entries needs a login and starts GoLoginActivity instead of its own
        // screen.
        int[] ids = {R.id.ivAvatar, R.id.tvName, R.id.tvAllOrders, R.id.tvSettings, R.id.tvPromotionQrCode, R.id.tvMeetingRegistration};
        for (int id : ids) {
            my.findViewById(id).performClick();
            awaitStartedAmong(home, GoLoginActivity.class);
        }
        // The all-orders shortcut leaves the pager at index 4 here; when logged in, it switched to
        // index 3.
        assertEquals(4, ((CustomViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void serviceDialogDialsTheServersNumber() throws Exception {
        String mobile = loginNewUser();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View my = loadedMyTab(home, "用户" + mobile.substring(7));
        my.findViewById(R.id.tvNationalCustomerService).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipCommonDialog && dialog.isShowing());
        assertEquals("400-800-1234", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        // Confirming the dialog starts a dial intent carrying the shown number with its dashes
        // removed.
        dialog.findViewById(R.id.tvSure).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void posterIsSavedToTheGalleryOnceStorageIsGranted() throws Exception {
        // a device with shared storage whose all-files access is left to the permission (not yet granted)
        ShadowEnvironment.addExternalDir("sdcard");
        // Leaving the all-files app-op at its default mode makes the outcome depend on the
        // MANAGE_EXTERNAL_STORAGE permission, which is not granted yet.
        AppOpsManager appOps = context().getSystemService(AppOpsManager.class);
        ((ShadowAppOpsManager) Shadow.extract(appOps)).setMode("android:manage_external_storage",
                context().getApplicationInfo().uid, context().getPackageName(), AppOpsManager.MODE_DEFAULT);
        loginNewUser();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View my = myTab(home);
        await(() -> my.findViewById(R.id.tvId).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.tvPromotionQrCode).performClick();
        // The poster dialog is awaited because it appears only after the QR entry's click has been
        // handled.
        await(() -> ShadowDialog.getLatestDialog() instanceof ImageCommonDialog);
        Dialog poster = ShadowDialog.getLatestDialog();
        assertTrue(poster.isShowing());

        // without storage access the app explains, then sends the user to the system setting
        await(() -> {
            poster.findViewById(R.id.tvSaveToAlbum).performClick();
            return ShadowDialog.getLatestDialog() instanceof TipCommonDialog;
        });
        Dialog explain = ShadowDialog.getLatestDialog();
        explain.findViewById(R.id.tvSure).performClick();
        // The settings page is started for a result, and the poster stays open meanwhile.
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        assertTrue(poster.isShowing());

        // Granting the permission lets the next save go through.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // the gallery keeps what the app writes to the new picture's address
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The stream is registered at the first row address under the images collection, so bytes
        // written there after the app's insert are collected in picture.
        shadowOf(context().getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), picture);
        poster.findViewById(R.id.tvSaveToAlbum).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(picture.size() > 0);
        assertFalse(poster.isShowing());
        // The first insert went to the external images collection with a display name starting
        // with poster_.
        ShadowContentResolver.InsertStatement saved = shadowOf(context().getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertTrue(saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("poster_"));
    }
}
