/*
 * Drives the order detail screen against the stub server through an order's life. Orders are
 * created through the shared API helpers, the screen is opened by its "oid" extra, operation
 * buttons are clicked, and the resulting intents, dialogs and server order states are checked.
 * openLoaded waits for the goods list because the detail arrives asynchronously. ops turns the six
 * operation buttons into one digit string, so each state's set of actions is a single assertion,
 * and confirm accepts whichever TipCommonDialog an action raised. After a state change each test
 * opens a new detail screen, because the acting screen finishes itself.
 */
package com.xm.sxbsmmj.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.ui.order.OrderInfoActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;
import com.xm.sxbsmmj.view.TipCommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrderApi;

/** Order detail, view more goods, and the actions each state offers. */
public class OrderInfoTest extends OrderTestBase {

    /**
     * Builds and resumes the detail screen without waiting for data, so a test can see what the
     * screen does for an order the server no longer returns.
     */
    private static OrderInfoActivity openInfo(String oid) {
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class,
                new Intent(context(), OrderInfoActivity.class).putExtra("oid", oid)).setup().get();
        return info;
    }

    private static OrderInfoActivity openLoaded(String oid) {
        OrderInfoActivity info = openInfo(oid);
        // The goods list fills only after the detail request answers; until then count is zero.
        await(() -> count(info.findViewById(R.id.rvSpu)) > 0);
        return info;
    }

    /** The operations shown, as their numbers (tvOperation1..6). */
    private static String ops(OrderInfoActivity info) {
        int[] ids = {R.id.tvOperation1, R.id.tvOperation2, R.id.tvOperation3, R.id.tvOperation4, R.id.tvOperation5, R.id.tvOperation6};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            // Appends the 1-based button number, so with only tvOperation3 and tvOperation5
            // visible the result is "35".
            if (info.findViewById(ids[i]).getVisibility() == View.VISIBLE) s.append(i + 1);
        }
        return s.toString();
    }

    /** Confirms the latest TipCommonDialog; returns its text. */
    private static String confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a showing TipCommonDialog, so an action that raised no
        // confirmation is caught here rather than by the click on tvSure.
        assertTrue(d instanceof TipCommonDialog && d.isShowing());
        String content = ((TextView) d.findViewById(R.id.tvContent)).getText().toString();
        d.findViewById(R.id.tvSure).performClick();
        return content;
    }

    @Test
    public void detailShowsAllGoodsAfterViewMoreAndUnpaidOrderActions() throws Exception {
        String mobile = loginNewUser();
        // Three cart row ids joined by commas become one order with three goods.
        String oid = newOrder(addToCart(102, 1) + "," + addToCart(103, 1) + "," + addToCart(106, 1), defaultAddressId(mobile));
        OrderInfoActivity info = openLoaded(oid);
        RecyclerView goods = info.findViewById(R.id.rvSpu);
        // Only one goods row shows until the "view more" link is clicked.
        assertEquals(1, count(goods));
        assertEquals("待付款", info.getTopBarView().getTtile());
        assertTrue(((TextView) info.findViewById(R.id.tvReceiver)).getText().toString().contains("张三"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tvViewBill).getVisibility());
        info.findViewById(R.id.tvViewBill).performClick();
        assertEquals(3, count(goods));
        assertEquals("焕颜精华液", text(row(goods, 0), R.id.tvTitle));
        assertEquals("香氛身体乳", text(row(goods, 2), R.id.tvTitle));
        // An unpaid order offers buttons 3 (pay) and 5 (cancel) and nothing else.
        assertEquals("35", ops(info));

        info.findViewById(R.id.tvOperation3).performClick();
        Intent pay = shadowOf(info).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(oid, pay.getStringExtra("oid"));
        // The amount reaches the payment screen as text, here "387.0".
        assertEquals("387.0", pay.getStringExtra("order_amount"));

        info.findViewById(R.id.rlContactCustomerService).performClick();
        assertEquals(OrderApi.KFTEL, confirm());
        assertEquals("tel:4008001234", shadowOf(info).getNextStartedActivity().getData().toString());

        info.findViewById(R.id.tvOperation5).performClick();
        assertEquals("确定取消该订单吗？", confirm());
        // Cancelling finishes the screen after the server answers, so the state is read only then.
        await(info::isFinishing);
        OrderApi.Order order = SERVER.orders.order(Integer.parseInt(oid));
        assertEquals(OrderApi.CANCELLED, order.state);

        OrderInfoActivity cancelled = openLoaded(oid);
        // A cancelled order offers buttons 4 (delete) and 6.
        assertEquals("46", ops(cancelled));
        cancelled.findViewById(R.id.tvOperation4).performClick();
        confirm();
        await(cancelled::isFinishing);
        assertTrue(order.deleted);
        // openInfo is used because a deleted order shows the not-found toast and never fills the
        // goods list that openLoaded waits for.
        openInfo(oid);
        awaitToast("订单不存在");
    }

    @Test
    public void shippedOrderShowsLogisticsCompletesAndBuysAgain() throws Exception {
        String mobile = loginNewUser();
        String oid = newOrder(addToCart(102, 1), defaultAddressId(mobile));
        payFromBalance(oid);
        // ship reports whether the stub moved the order on, which needs the payment made just
        // before.
        assertTrue(SERVER.orders.ship(Integer.parseInt(oid)));

        OrderInfoActivity info = openLoaded(oid);
        // A shipped order offers 1 (complete), 2 (logistics) and 6 (buy again).
        assertEquals("126", ops(info));
        // With a single good there is no "view more" link.
        assertEquals(View.GONE, info.findViewById(R.id.tvViewBill).getVisibility());
        info.findViewById(R.id.tvOperation2).performClick();
        Intent ship = shadowOf(info).getNextStartedActivity();
        assertEquals(ServiceAgreementActivity.class.getName(), ship.getComponent().getClassName());
        assertTrue(ship.getStringExtra("url").contains("ship.html?oid=" + oid));

        info.findViewById(R.id.tvOperation6).performClick();
        // Buy again hands off to a new place-order screen and closes the detail screen.
        Intent again = awaitStarted(info, PlaceOrderActivity.class);
        assertTrue(info.isFinishing());
        // The started intent is built into a real activity to check that it carries the same good.
        PlaceOrderActivity place = Robolectric.buildActivity(PlaceOrderActivity.class, again).setup().get();
        RecyclerView spus = place.findViewById(R.id.rvSpu);
        await(() -> count(spus) == 1);
        assertEquals("焕颜精华液", text(row(spus, 0), R.id.tvTitle));

        OrderInfoActivity shipped = openLoaded(oid);
        // The earlier detail screen finished on buy again, so a new one is needed to complete the
        // order.
        shipped.findViewById(R.id.tvOperation1).performClick();
        assertEquals("确定已收到商品，完成订单吗？", confirm());
        await(shipped::isFinishing);
        assertEquals(OrderApi.DONE, SERVER.orders.order(Integer.parseInt(oid)).state);
    }
}
