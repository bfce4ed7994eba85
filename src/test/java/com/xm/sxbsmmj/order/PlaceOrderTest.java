/*
 * Covers turning cart rows into an order. The place-order screen is reached either from the cart
 * tab's checkout or through openPlaceOrder with a cart_id extra, and it loads goods, address and
 * prices. Submitting creates an unpaid order on the stub server and starts the payment screen. The
 * second test removes the default address so that submit is refused, then adds an address through
 * the API and picks it in the address screen, whose result is passed back to place-order by hand.
 * After each submit, server state is checked through SERVER.
 */
package com.xm.sxbsmmj.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.cart.CartFragment;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.my.address.AddressManagementActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;

import org.hy.android.http.request.OperaDefaultReq;
import org.hy.android.http.request.SaveAddressReq;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.OrderApi;

/** Place an order from cart rows; picking an address; the submit check. */
public class PlaceOrderTest extends OrderTestBase {

    /**
     * Package-visible so PaymentTest can start from the same screen.
     */
    static PlaceOrderActivity openPlaceOrder(String cartId) {
        return Robolectric.buildActivity(PlaceOrderActivity.class,
                new Intent(context(), PlaceOrderActivity.class).putExtra("cart_id", cartId)).setup().get();
    }

    @Test
    public void cartRowsBecomeAnOrderAndPaymentOpens() throws Exception {
        String mobile = loginNewUser(); // its cart: 101 x1, 104 x2, all selected on load
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        home.findViewById(R.id.tvTabCart).performClick();
        // The cart tab's fragment is found by type among the home screen's fragments, because the
        // tab click does not return it.
        View cart = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CartFragment).findFirst().get().getView();
        // Checkout is clicked only after both rows are bound, so both go into the order.
        await(() -> count(cart.findViewById(R.id.rvOrder)) == 2);
        cart.findViewById(R.id.tvCheckout).performClick();
        PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class,
                awaitStarted(home, PlaceOrderActivity.class)).setup().get();
        RecyclerView spus = place.findViewById(R.id.rvSpu);
        await(() -> count(spus) == 2);
        assertEquals("玻尿酸补水面膜", text(row(spus, 0), R.id.tvTitle));
        assertEquals("x2", text(row(spus, 1), R.id.tvNum));
        assertEquals("收货人：张三  " + mobile, ((TextView) place.findViewById(R.id.tvReceiver)).getText().toString());
        assertEquals(View.VISIBLE, place.findViewById(R.id.rlAddressInfo).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.tvAddAddress).getVisibility());
        // Three price rows make up the total shown below them.
        assertEquals(3, count(place.findViewById(R.id.rvPriceDes1)));
        // ¥357.00 is the combined price of both cart rows.
        assertEquals("¥357.00", ((TextView) place.findViewById(R.id.tvTotalPrice)).getText().toString());

        ((EditText) place.findViewById(R.id.etMessage)).setText("请尽快发货");
        place.findViewById(R.id.tvSubmitOrder).performClick();
        Intent pay = awaitStarted(place, PaymentActivity.class);
        assertTrue(place.isFinishing());
        // The amount is passed on without the ¥ sign.
        assertEquals("357.00", pay.getStringExtra("order_amount"));
        // The default of 1 means the check proves that the extra really was sent as 0.
        assertEquals(0, pay.getIntExtra("nohk", 1));
        OrderApi.Order order = SERVER.orders.order(Integer.parseInt(pay.getStringExtra("oid")));
        assertEquals(userId(mobile), order.userId);
        assertEquals(OrderApi.UNPAID, order.state);
        assertEquals("请尽快发货", order.paymsg);
        assertEquals(2, order.lines.size());
        // Submitting removes the ordered rows from the user's cart on the server.
        assertTrue(SERVER.shop.cartOf(userId(mobile)).isEmpty());
    }

    @Test
    public void pickedAddressShowsWhereNoneWasAndSubmitNeedsOne() throws Exception {
        String mobile = loginNewUser();
        OperaDefaultReq del = req(new OperaDefaultReq());
        del.setId(String.valueOf(defaultAddressId(mobile)));
        // Deleting the only address leaves none for the screen to show.
        assertEquals(0, api().delAddress(del).execute().body().getCode());
        String cartId = addToCart(101, 1);

        PlaceOrderActivity place = openPlaceOrder(cartId);
        await(() -> count(place.findViewById(R.id.rvSpu)) == 1);
        assertEquals(View.GONE, place.findViewById(R.id.rlAddressInfo).getVisibility());
        assertEquals(View.VISIBLE, place.findViewById(R.id.tvAddAddress).getVisibility());
        place.findViewById(R.id.tvSubmitOrder).performClick();
        // Submit without an address is refused with a toast, and no order is made.
        awaitToast("请添加收货地址");

        SaveAddressReq save = req(new SaveAddressReq());
        save.setConsignee("王五");
        save.setPhone("13900002222");
        save.setAddress("北京市朝阳区建国路88号");
        save.setLat("39.9");
        save.setLng("116.4");
        save.setDoorsn("1单元");
        // "0" saves the address as non-default, so it can reach the screen only through the
        // picker.
        save.setDefa("0");
        save.setGender("1");
        // The address is saved after the screen loaded, so place-order still shows none.
        assertEquals(0, api().saveAddress(save).execute().body().getCode());

        place.findViewById(R.id.rlAddress).performClick();
        Intent pickIntent = awaitStarted(place, AddressManagementActivity.class);
        // "place_order" puts the address list in pick mode: rows can't be deleted, and a click
        // returns the row.
        assertEquals("place_order", pickIntent.getStringExtra("from"));
        AddressManagementActivity pick = Robolectric.buildActivity(AddressManagementActivity.class, pickIntent).setup().get();
        RecyclerView list = pick.findViewById(R.id.rvAddress);
        await(() -> count(list) == 1);
        View item = row(list, 0);
        assertEquals(View.GONE, item.findViewById(R.id.tvDelete).getVisibility());
        item.performClick();
        assertTrue(pick.isFinishing());
        // Picking finishes the list with RESULT_OK and puts the address in the "address" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertNotNull(shadowOf(pick).getResultIntent().getStringExtra("address"));

        // Robolectric does not pass results between activities built one by one, so the picker's
        // result is handed to place-order here.
        shadowOf(place).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(View.VISIBLE, place.findViewById(R.id.rlAddressInfo).getVisibility());
        assertEquals(View.GONE, place.findViewById(R.id.tvAddAddress).getVisibility());
        assertEquals("收货人：王五  13900002222", ((TextView) place.findViewById(R.id.tvReceiver)).getText().toString());
        // Taking the result updates the address in place; the screen stays open.
        assertFalse(place.isFinishing());

        place.findViewById(R.id.tvSubmitOrder).performClick();
        Intent pay = awaitStarted(place, PaymentActivity.class);
        OrderApi.Order order = SERVER.orders.order(Integer.parseInt(pay.getStringExtra("oid")));
        // addrTitle doubles as the failure message, so a mismatch prints what the order holds.
        assertTrue(order.addrTitle, order.addrTitle.contains("王五"));
    }
}
