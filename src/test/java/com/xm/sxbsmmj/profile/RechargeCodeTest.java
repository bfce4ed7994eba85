/*
 * Tests recharge codes against the stub server. One user generates a code from the My screen, a
 * second user validates and redeems it, and the test checks the balance and the toasts. Other
 * tests cover refusing empty, unknown and already used codes, and the generate list reloading its
 * first page after each new code. They also cover retrying a next page the server failed, the
 * store page handing a VIP pack cart to PlaceOrderActivity, and an adapter row that must drop
 * lines from its earlier binding.
 */
package com.xm.sxbsmmj.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.RechargeCodeAdapter;
import com.xm.sxbsmmj.ui.my.code.GenerateRechargeCodeActivity;
import com.xm.sxbsmmj.ui.my.code.RechargeCodeActivity;
import com.xm.sxbsmmj.ui.my.code.RechargeCodeInfoActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;

import org.hy.android.http.response.ActVipIndexRsp;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import stubserver.ShopApi;
import stubserver.Users;

/** Recharge codes (make, validate, redeem) and the store page's pay row. */
public class RechargeCodeTest extends ProfileAreaTest {

    /**
     * Logs in a fresh user and generates one code, returning its serial. A new user's list starts
     * at two rows, so a third row marks the new code. The code is read from position 0 because the
     * newest code is listed first.
     */
    private String makeCode() throws Exception {
        loginNewUser();
        GenerateRechargeCodeActivity generate = openFromMy(GenerateRechargeCodeActivity.class, R.id.tvGenerateRechargeCode);
        RecyclerView rv = generate.findViewById(R.id.rvRechargeCode);
        await(() -> count(rv) == 2);
        generate.findViewById(R.id.tvGenerateNewCode).performClick();
        await(() -> count(rv) == 3);
        View newest = row(rv, 0);
        // Confirms the code starts unused, so a later refusal can only come from its own
        // redemption.
        assertTrue(((TextView) newest.findViewById(R.id.tvDes)).getText().toString().endsWith("状态：未使用"));
        return ((TextView) newest.findViewById(R.id.tvSn)).getText().toString();
    }

    /**
     * Reads a row's serial text, so codes are compared by value rather than by row view.
     */
    private static String sn(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tvSn)).getText().toString();
    }

    /**
     * Types the serial and taps validate, returning the same activity so the call can wrap
     * openFromMy. The result shows only as a toast and as the confirm button's visibility, which
     * callers check.
     */
    private RechargeCodeActivity validate(RechargeCodeActivity redeem, String sn) {
        ((EditText) redeem.findViewById(R.id.etCode)).setText(sn);
        redeem.findViewById(R.id.tvValidate).performClick();
        return redeem;
    }

    @Test
    public void codeMadeByOneUserIsRedeemedByAnother() throws Exception {
        // makeCode logs in its own user, and logging in again here makes the redeemer a different
        // user from the maker.
        String sn = makeCode();
        String mobile = loginNewUser();
        Users.User user = SERVER.users.byMobile(mobile);
        // The balance is read before redeeming, so the assertion checks a change of 500 rather
        // than an absolute amount.
        double before = SERVER.orders.balanceOf(user);
        RechargeCodeActivity redeem = validate(openFromMy(RechargeCodeActivity.class, R.id.tvRechargeCode), sn);
        View confirm = redeem.findViewById(R.id.tvConfirmRecharge);
        awaitToast("验证成功");
        // Confirm is shown only once validation has succeeded.
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        awaitToast("充值成功");
        // One code adds 500: a balance of 0 before gives 500 after, and the delta absorbs
        // floating-point rounding.
        assertEquals(before + 500, SERVER.orders.balanceOf(user), 0.001);

        // the same code again is refused and offers no recharge
        validate(redeem, sn);
        awaitToast("该充值码已被使用");
        // The refusal hides confirm again, so the earlier success state cannot be used to recharge
        // twice.
        assertEquals(View.GONE, confirm.getVisibility());
    }

    @Test
    public void emptyOrUnknownCodeIsRefused() throws Exception {
        loginNewUser();
        RechargeCodeActivity redeem = openFromMy(RechargeCodeActivity.class, R.id.tvRechargeCode);
        // An empty field gives the enter-a-code prompt, while the serial "1" reaches the not-found
        // message.
        validate(redeem, "");
        awaitToast("请输入充值码");
        validate(redeem, "1");
        awaitToast("充值码不存在");
        View confirm = redeem.findViewById(R.id.tvConfirmRecharge);
        // Confirm stays hidden after both refusals.
        assertEquals(View.GONE, confirm.getVisibility());
    }

    @Test
    public void eachNewCodeReloadsTheFirstPage() throws Exception {
        loginNewUser();
        GenerateRechargeCodeActivity generate = openFromMy(GenerateRechargeCodeActivity.class, R.id.tvGenerateRechargeCode);
        RecyclerView rv = generate.findViewById(R.id.rvRechargeCode);
        await(() -> count(rv) == 2);
        // Codes 3 to 10 each add exactly one row, so the first page holds ten when the loop ends.
        for (int made = 3; made <= 10; made++) {
            // Copies the counter into an effectively final local for the lambda.
            int shown = made;
            generate.findViewById(R.id.tvGenerateNewCode).performClick();
            await(() -> count(rv) == shown);
        }
        // the 11th code tops a list of ten different codes, not appended: the oldest is left for page 2
        String top = sn(rv, 0);
        generate.findViewById(R.id.tvGenerateNewCode).performClick();
        // The wait is on the top serial changing, not on the count, because a reloaded first page
        // stays at ten rows.
        await(() -> !top.equals(sn(rv, 0)));
        assertEquals(10, count(rv));
        Set<String> sns = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            sns.add(sn(rv, i));
        }
        // Ten distinct serials rule out a merged list that repeats a row.
        assertEquals(10, sns.size());

        // a next page the server fails; the next pull asks for that page again
        SmartRefreshLayout refresher = generate.findViewById(R.id.refreshLayout);
        // Only the next Actvip/index call fails, so the load-more below is the one that gets the
        // busy message.
        SERVER.failNext("Actvip/index", "服务器繁忙");
        refresher.autoLoadMore();
        awaitToast("服务器繁忙");
        // Eleven rows are expected after the retry: the ten shown plus the oldest code from page
        // 2.
        loadMore(refresher, rv, 11);
    }

    @Test
    public void storePagePaysThroughPlaceOrder() throws Exception {
        String mobile = loginNewUser();
        RechargeCodeInfoActivity store = openFromMy(RechargeCodeInfoActivity.class, R.id.tvStoreApplication);
        TextView price = store.findViewById(R.id.tvLimitedTimeDiscount);
        // The prices come from the server and are formatted with two decimals after ¥.
        await(() -> "限时优惠 ¥399.00".equals(price.getText().toString()));
        assertEquals("原价 ¥499.00", ((TextView) store.findViewById(R.id.tvOriginalPrice)).getText().toString());
        assertEquals(2, count(store.findViewById(R.id.rvPic)));
        store.findViewById(R.id.rlPay).performClick();
        // Robolectric records the started intent instead of launching the screen.
        Intent order = shadowOf(store).getNextStartedActivity();
        assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
        String cartId = order.getStringExtra("cart_id");
        assertFalse(cartId.isEmpty());
        // The cart id must name a server cart for this user whose first row is the VIP pack.
        assertEquals(ShopApi.VIP_PACK_ID, SERVER.shop.rows(SERVER.users.byMobile(mobile).id, cartId).get(0).spuId);
        // The store page finishes itself once it hands off to the order screen.
        assertTrue(store.isFinishing());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnLines() {
        // Binds row 0, which has a status line, then rebinds the same view with row 1, which has
        // none; leftover status text would fail the check.
        View row = rebound(new RechargeCodeAdapter(context(), items(ActVipIndexRsp.Code.class,
                "{sn:1,title:'充值码',des:['状态：未使用']}", "{sn:2,title:'充值码'}")), 0, 1);
        assertEquals("", text(row, R.id.tvDes));
    }
}
