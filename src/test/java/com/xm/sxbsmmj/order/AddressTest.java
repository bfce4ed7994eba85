/*
 * Covers the address list, the add and edit form and the location picker through Robolectric and
 * the stub SERVER, checking results both on screen and in SERVER.orders. The picker is a WebView
 * page served by the stub. submitLocationPage fetches and submits that page over HTTP and returns
 * the redirect target. The test hands that target to the WebView's client as if the page had
 * navigated there. The picker's result is passed back to the form with receiveResult, and the list
 * reloads when its controller is paused and resumed.
 */
package com.xm.sxbsmmj.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.my.address.AddOrEditAddressActivity;
import com.xm.sxbsmmj.ui.my.address.AddressManagementActivity;
import com.xm.sxbsmmj.ui.my.address.LocationAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.OrderApi;

/** Addresses (list, add with the location page, default, delete, edit) and the form's checks. */
public class AddressTest extends OrderTestBase {

    /** What the server's location page goes to when submitted with these values (its no-script path). */
    private static String submitLocationPage(String pageUrl, String lat, String lng, String addr) throws Exception {
        // Loads the page first and checks that it carries the ok element before taking its submit
        // path.
        HttpURLConnection page = (HttpURLConnection) new URL(pageUrl).openConnection();
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("id=\"ok\""));
        // Takes every character after the first back= (the 5 skips the key itself) and passes it
        // on unchanged, still encoded as it was in the page URL. For ...?back=abc the value is
        // abc.
        String back = pageUrl.substring(pageUrl.indexOf("back=") + 5);
        // Only the address text is URL-encoded; the coordinates go in as plain numbers.
        HttpURLConnection go = (HttpURLConnection) new URL(SERVER.url("pages/location/go?back=" + back + "&lat=" + lat
                + "&lng=" + lng + "&addr=" + URLEncoder.encode(addr, "UTF-8"))).openConnection();
        // Redirects are turned off so the 302 and its Location header can be read. That header is
        // the URL the page would send the WebView to.
        go.setInstanceFollowRedirects(false);
        assertEquals(302, go.getResponseCode());
        return go.getHeaderField("Location");
    }

    @Test
    public void addAddressWithPickedPlaceThenSetDefaultAndDelete() throws Exception {
        String mobile = loginNewUser();
        // The location permission is granted before the picker opens.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tvTabMy).performClick();
        // The address entry is waited for until the My tab has put it on screen.
        await(() -> home.findViewById(R.id.tvAddressManagement) != null);
        home.findViewById(R.id.tvAddressManagement).performClick();
        ActivityController<AddressManagementActivity> mc = Robolectric.buildActivity(AddressManagementActivity.class,
                awaitStarted(home, AddressManagementActivity.class)).setup();
        AddressManagementActivity manage = mc.get();
        RecyclerView rv = manage.findViewById(R.id.rvAddress);
        // A new user starts with one seeded address. Its consignee text joins the name and the
        // mobile with two spaces.
        await(() -> count(rv) == 1);
        assertEquals("张三  " + mobile, text(row(rv, 0), R.id.tvConsignee));

        manage.findViewById(R.id.tvAddNewAddress).performClick();
        AddOrEditAddressActivity form = Robolectric.buildActivity(AddOrEditAddressActivity.class,
                awaitStarted(manage, AddOrEditAddressActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.etName)).setText("李四");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13800001111");
        form.findViewById(R.id.rlAddress).performClick();
        Intent pick = awaitStarted(form, LocationAddressActivity.class);

        LocationAddressActivity location = Robolectric.buildActivity(LocationAddressActivity.class, pick).setup().get();
        // The picker's WebView is the first child of flWeb. The URL it last loaded carries the
        // back parameter that submitLocationPage needs.
        WebView web = (WebView) ((ViewGroup) location.findViewById(R.id.flWeb)).getChildAt(0);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        assertTrue(pageUrl, pageUrl.startsWith(SERVER.url("pages/location?back=")));
        String target = submitLocationPage(pageUrl, "30.27", "120.15", "浙江省杭州市西湖区文三路1号");
        // The client consumes the redirect target: it returns true, finishes the picker and sets
        // RESULT_OK.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, target));
        assertTrue(location.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());

        // The picker's result intent is delivered to the form by hand, as the system would deliver
        // it on return.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(location).getResultIntent());
        assertEquals("浙江省杭州市西湖区文三路1号", text(form.findViewById(android.R.id.content), R.id.tvAddress));
        ((EditText) form.findViewById(R.id.etDoorNumber)).setText("2号楼301");
        ((CheckBox) form.findViewById(R.id.cbDefaultAddress)).setChecked(true);
        form.findViewById(R.id.tvSave).performClick();
        await(form::isFinishing);
        OrderApi.Address saved = SERVER.orders.defaultAddress(userId(mobile));
        assertEquals("李四", saved.consignee);
        // The stored coordinates are the submitted ones, 30.27 and 120.15.
        assertEquals("30.27,120.15", saved.lat + "," + saved.lng);

        // back on the list: it reloads; the new address is the only default
        mc.pause().resume();
        await(() -> count(rv) == 2);
        // Row order is not assumed. The new address's row is found by its consignee prefix, and
        // the other row sits at 1 minus that index.
        int liAt = text(row(rv, 0), R.id.tvConsignee).startsWith("李四") ? 0 : 1;
        View li = row(rv, liAt), zhang = row(rv, 1 - liAt);
        assertTrue(li.findViewById(R.id.tvSetDefault).isSelected());
        assertFalse(zhang.findViewById(R.id.tvSetDefault).isSelected());

        zhang.findViewById(R.id.tvSetDefault).performClick();
        await(() -> "张三".equals(SERVER.orders.defaultAddress(userId(mobile)).consignee));
        // The index is worked out again because setting a default may reorder the rows. Deleting
        // the new address leaves the seeded one as the only row, still the default.
        row(rv, text(row(rv, 0), R.id.tvConsignee).startsWith("李四") ? 0 : 1).findViewById(R.id.tvDelete).performClick();
        await(() -> count(rv) == 1);
        assertTrue(text(row(rv, 0), R.id.tvConsignee).startsWith("张三"));
        assertTrue(row(rv, 0).findViewById(R.id.tvSetDefault).isSelected());
    }

    @Test
    public void formChecksFieldsInOrderAndEditKeepsTheStoredPlace() throws Exception {
        String mobile = loginNewUser();
        // An id of 0 opens an empty add form.
        AddOrEditAddressActivity form = Robolectric.buildActivity(AddOrEditAddressActivity.class,
                new Intent(context(), AddOrEditAddressActivity.class).putExtra("id", 0)).setup().get();
        // Save checks the name, then the phone, then the picked place, each with its own toast,
        // and the form stays open.
        form.findViewById(R.id.tvSave).performClick();
        awaitToast("请输入联系人姓名");
        ((EditText) form.findViewById(R.id.etName)).setText("王五");
        form.findViewById(R.id.tvSave).performClick();
        awaitToast("请输入手机号");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13900002222");
        form.findViewById(R.id.tvSave).performClick();
        awaitToast("选择地址");
        assertFalse(form.isFinishing());

        // editing the seeded address: the form is filled from Address/editAddress
        int id = defaultAddressId(mobile);
        AddOrEditAddressActivity edit = Robolectric.buildActivity(AddOrEditAddressActivity.class,
                new Intent(context(), AddOrEditAddressActivity.class).putExtra("id", id)).setup().get();
        EditText door = edit.findViewById(R.id.etDoorNumber);
        // The fields are filled only after the edit request answers, so the door number is
        // awaited.
        await(() -> door.getText().length() > 0);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.etName)).getText().toString());
        assertTrue(edit.findViewById(R.id.tvGentleman).isSelected());
        assertTrue(((CheckBox) edit.findViewById(R.id.cbDefaultAddress)).isChecked());
        // The stored latitude is kept to show that a save without opening the picker leaves the
        // place unchanged.
        String lat = SERVER.orders.defaultAddress(userId(mobile)).lat;

        door.setText("");
        edit.findViewById(R.id.tvSave).performClick();
        // An emptied door number is refused before the phone format is checked.
        awaitToast("请输入门牌号");
        door.setText("8号楼");
        EditText phone = edit.findViewById(R.id.etPhone);
        phone.setText("123");
        edit.findViewById(R.id.tvSave).performClick();
        // A three-digit phone is refused by the format check.
        awaitToast("手机号格式不正确");
        assertFalse(edit.isFinishing());

        phone.setText("13900003333");
        // Choosing the lady option makes the server store gender 0.
        edit.findViewById(R.id.tvLady).performClick();
        edit.findViewById(R.id.tvSave).performClick();
        await(edit::isFinishing);
        OrderApi.Address a = SERVER.orders.defaultAddress(userId(mobile));
        // The id is unchanged, so the edit updated the seeded record instead of adding a new one.
        assertEquals(id, a.id);
        assertEquals("8号楼 0 13900003333 " + lat, a.doorsn + " " + a.gender + " " + a.phone + " " + a.lat);
    }
}
