/*
 * Checks the payment screen's three methods against the stub server. Goods balance is settled on
 * the server. Alipay and WeChat run with neither app present, so they end unpaid, and WeChat
 * answers are injected by calling WXPayEntryActivity.onResp directly. A payment screen comes
 * either from a submitted place-order screen or from openPayment on an order made through the API.
 * Success and a reported Alipay failure both finish the payment screen and open the order detail
 * for the same oid; refusals keep it open.
 */
package com.xm.sxbsmmj.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.order.OrderInfoActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;
import com.xm.sxbsmmj.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.OrderApi;

/** Payment by goods balance (on the server), Alipay and WeChat (no app installed: unpaid). */
public class PaymentTest extends OrderTestBase {

    private static PaymentActivity openPayment(String oid, String amount) {
        // nohk 0 is the value place-order sends, so this screen matches one reached by submitting
        // an order.
        return Robolectric.buildActivity(PaymentActivity.class, new Intent(context(), PaymentActivity.class)
                .putExtra("nohk", 0).putExtra("oid", oid).putExtra("order_amount", amount)).setup().get();
    }

    /** Lets the app handle what is on its way (a reply that changes nothing shows no sign). */
    private static void settle() throws InterruptedException {
        // Ten rounds of a real 50 ms sleep plus 50 ms of main-looper time, at least half a second
        // in all, let background replies arrive and run on the main thread; used where success
        // means nothing changed, so there is no condition to await.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void goodsBalancePaysOnServerAndOpensTheOrder() throws Exception {
        String mobile = loginNewUser();
        PlaceOrderActivity place = PlaceOrderTest.openPlaceOrder(addToCart(102, 1));
        await(() -> count(place.findViewById(R.id.rvSpu)) == 1);
        place.findViewById(R.id.tvSubmitOrder).performClick();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, awaitStarted(place, PaymentActivity.class)).setup().get();
        TextView balance = pay.findViewById(R.id.tvPaymentGoodsAmount);
        // The balance line fills in only after a request, so it is awaited before the amount is
        // read.
        await(() -> balance.getText().toString().equals("（共有货款2000.00元）"));
        assertEquals("239.00", ((TextView) pay.findViewById(R.id.tvAmount)).getText().toString());

        pay.findViewById(R.id.rlPaymentGoods).performClick();
        assertTrue(pay.findViewById(R.id.ivPaymentGoods).isSelected());
        assertFalse(pay.findViewById(R.id.ivPaymentAlipay).isSelected());
        pay.findViewById(R.id.tvConfirmPayment).performClick();
        Intent info = awaitStarted(pay, OrderInfoActivity.class);
        assertTrue(pay.isFinishing());
        OrderApi.Order order = SERVER.orders.order(Integer.parseInt(info.getStringExtra("oid")));
        assertEquals(OrderApi.TO_SHIP, order.state);
        // 2000.00 less the 239.00 order leaves 1761.00 on the server.
        assertEquals(1761.0, SERVER.orders.balanceOf(SERVER.users.byMobile(mobile)), 0.001);
    }

    @Test
    public void methodNeededBalanceRefusedAndAppPaymentsAnswerUnpaid() throws Exception {
        String mobile = loginNewUser();
        // 4 x 559.00 is 2236.00, above the 2000.00 balance the first test shows for a new user.
        String oid = newOrder(addToCart(107, 4), defaultAddressId(mobile)); // 4 x 559.00, more than the balance
        OrderApi.Order order = SERVER.orders.order(Integer.parseInt(oid));
        PaymentActivity pay = openPayment(oid, "2236.00");
        pay.findViewById(R.id.tvConfirmPayment).performClick();
        // With no method chosen the screen refuses at once, so the toast is read without waiting.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.findViewById(R.id.rlPaymentGoods).performClick();
        pay.findViewById(R.id.tvConfirmPayment).performClick();
        // The balance shortfall comes back from the server, so this toast is awaited.
        awaitToast("货款余额不足");

        // WeChat is not installed: the request is not sent, the screen stays
        pay.findViewById(R.id.rlPaymentWechat).performClick();
        pay.findViewById(R.id.tvConfirmPayment).performClick();
        settle();
        // No started activity and an open screen show that the WeChat path sent nothing.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        // a cancelled WeChat answer leaves the payment screen as it is
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp cancelled = new PayResp();
        // -2 is the WeChat SDK's user-cancelled code.
        cancelled.errCode = -2;
        wx.onResp(cancelled);
        assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        settle();
        // settle gives any message posted by the cancel time to reach the payment screen before
        // checking it stayed open.
        assertFalse(pay.isFinishing());

        // Alipay answers unpaid: failure shown, the order opens, still unpaid
        pay.findViewById(R.id.rlPaymentAlipay).performClick();
        pay.findViewById(R.id.tvConfirmPayment).performClick();
        Intent info = awaitStarted(pay, OrderInfoActivity.class);
        assertEquals(oid, info.getStringExtra("oid"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // The Alipay failure leaves the server order unchanged.
        assertEquals(OrderApi.UNPAID, order.state);

        // a successful WeChat answer reaches the payment screen as "payment" 801 and opens the order
        PaymentActivity again = openPayment(oid, "2236.00");
        WXPayEntryActivity wx2 = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // 0 is the SDK's success code; only the hand-off to the detail screen is checked, not any
        // server change.
        wx2.onResp(paid);
        assertEquals(oid, awaitStarted(again, OrderInfoActivity.class).getStringExtra("oid"));
        assertTrue(again.isFinishing());
    }
}
