/*
 * Drives the detail list screens through the app's own UI and checks some of what they show
 * against direct ApiService calls made as the same user. A test reaches a VariousDetailsActivity
 * from a tab entry, waits for its rvLog list to reach an expected row count and tells the lists
 * apart by the top bar title. signed() fills the common request fields, including the token read
 * from UserDb, so each test calls loginNewUser() before it makes any direct call. The offline test
 * clears the ConnectivityManager shadow's active network and then puts the saved one back.
 */
package com.xm.sxbsmmj.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.LogAdapter;
import com.xm.sxbsmmj.ui.my.MyFragment;
import com.xm.sxbsmmj.ui.promotion.PromotionFragment;
import com.xm.sxbsmmj.ui.promotion.VariousDetailsActivity;
import com.xm.sxbsmmj.util.AppUtil;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.request.AdWOkkReq;
import org.hy.android.http.request.AdWOrderReq;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.LogReq;
import org.hy.android.http.response.AdWOrderRsp;
import org.hy.android.http.response.LogRsp;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The detail lists (income, withdrawals with confirm receipt, payments, a customer's log). */
public class DetailsTest extends PeopleAreaTest {
    /**
     * One service built by NetHelper is shared by every test here; execute() runs each call on the
     * test thread, so server state can be checked at once without going through a screen.
     */
    private static final ApiService API = new NetHelper().getService(ApiService.class);

    /**
     * Opens the Promotion tab and taps the given entry; the entries used here all start
     * VariousDetailsActivity, which shows a different list for each one.
     */
    private static VariousDetailsActivity fromPromotion(int entry) {
        return openFrom(R.id.tvTabPromotion, PromotionFragment.class, entry, VariousDetailsActivity.class);
    }

    /**
     * Waits for exactly n rows, not at least n, so a caller that passes the wrong n waits for a
     * count that never comes.
     */
    private static RecyclerView list(VariousDetailsActivity screen, int n) {
        RecyclerView rv = screen.findViewById(R.id.rvLog);
        await(() -> count(rv) == n);
        return rv;
    }

    /**
     * The screen is shared by several lists, so the title in its top bar is the tests' way to tell
     * which list is showing.
     */
    private static String title(VariousDetailsActivity screen) {
        return ((TextView) screen.getTopBarView().findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * The sign is computed from the same second that goes into the timestamp; reading the clock
     * twice could give a timestamp and a sign from different seconds. Returning T lets a call
     * chain, as in signed(new AdWOrderReq()).
     */
    private static <T extends BaseReq> T signed(T req) {
        int sec = (int) (System.currentTimeMillis() / 1000);
        req.setTimestamp(sec);
        req.setSign(AppUtil.getSign(sec));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(context()));
        return req;
    }

    /** Withdraws every settled promotion order of the logged-in user (as the withdrawal screen submits them). */
    private static void withdrawSettled() throws Exception {
        // Only page 1 of the order list is read.
        AdWOrderReq q = signed(new AdWOrderReq());
        q.setP(1);
        StringBuilder ids = new StringBuilder();
        for (AdWOrderRsp.Info i : API.adWOrder(q).execute().body().getData().getList()) {
            // An isok of 1 marks an order to collect; ids are joined with a comma only between
            // entries, e.g. ids 7 and 9 give "7,9".
            if (i.getIsok() == 1) {
                ids.append(ids.length() > 0 ? "," : "").append(i.getId());
            }
        }
        AdWOkkReq w = signed(new AdWOkkReq());
        w.setIds(ids.toString());
        // A code of 0 is taken as success; the withdrawal list opened next expects the new
        // withdrawal at its top.
        assertEquals(0, API.adWOkk(w).execute().body().getCode());
    }

    /** Whether the server still offers confirm receipt on the user's newest withdrawal. */
    private static boolean newestWithdrawalOffersConfirm() {
        LogReq q = signed(new LogReq());
        q.setP(1);
        try {
            // Row 0 of page 1 is taken as the newest withdrawal, and an okkbtn of "1" means the
            // confirm button is offered.
            return "1".equals(API.adWLog(q).execute().body().getData().getList().get(0).getOkkbtn());
        } catch (java.io.IOException e) {
            // The checked IOException is rethrown unchecked, so this method can be called inside
            // an await lambda without a throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void incomePagesAndWithdrawalReceiptConfirms() throws Exception {
        loginNewUser();
        // The income list is expected to show 10 rows at first and 14 after one load more;
        // commission rows never show the confirm button.
        VariousDetailsActivity income = fromPromotion(R.id.tvIncomeDetails);
        assertEquals("收益明细", title(income));
        RecyclerView rv = list(income, 10);
        assertEquals("推广佣金", text(row(rv, 0), R.id.tvTitle));
        assertTrue(text(row(rv, 0), R.id.tvCommission).startsWith("+¥"));
        assertTrue(text(row(rv, 0), R.id.tvDes).startsWith("订单号："));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tvConfirmReceiptOfPayment).getVisibility());
        // load more appends the rest of the 14
        loadMore(income.findViewById(R.id.refreshLayout), rv, 14);

        // Withdrawing first makes the newest withdrawal one that can still be confirmed; the list
        // is then expected to hold 2 rows with it at position 0.
        withdrawSettled();
        VariousDetailsActivity withdrawals = fromPromotion(R.id.tvWithdrawalDetails);
        assertEquals("提现明细", title(withdrawals));
        RecyclerView wl = list(withdrawals, 2);
        View latest = row(wl, 0);
        assertEquals("佣金提现", text(latest, R.id.tvTitle));
        assertTrue(text(latest, R.id.tvDes).endsWith("状态：已打款，待确认收款"));
        assertEquals(View.GONE, row(wl, 1).findViewById(R.id.tvConfirmReceiptOfPayment).getVisibility());
        View confirm = latest.findViewById(R.id.tvConfirmReceiptOfPayment);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Before the click, the server and the screen must agree that confirmation is offered.
        assertTrue(newestWithdrawalOffersConfirm());
        confirm.performClick();
        // Waiting on the server state, not on the view, makes the view checks below run only after
        // the confirmation has been recorded.
        await(() -> !newestWithdrawalOffersConfirm());

        // the list reloads at once: the confirmed withdrawal no longer offers the button
        await(() -> text(row(wl, 0), R.id.tvDes).contains("状态：已收款"));
        assertEquals(View.GONE, row(wl, 0).findViewById(R.id.tvConfirmReceiptOfPayment).getVisibility());
        // Confirming changes the row's state but adds or removes no row.
        assertEquals(2, count(wl));
    }

    @Test
    public void paymentDetailsOfflineShowTheErrorViewThenRetryLoads() throws Exception {
        loginNewUser();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network info is saved so it can be put back after each offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        VariousDetailsActivity payments = openFrom(R.id.tvTabMy, MyFragment.class, R.id.tvPaymentDetails, VariousDetailsActivity.class);
        View error = payments.findViewById(R.id.rlLoadError);
        assertEquals("缴费明细", title(payments));
        // With no network the screen shows its load error view and a toast in place of the list.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        payments.findViewById(R.id.tvRefresh).performClick();
        // The error view is expected to hide at once on the retry tap, before the reload has
        // finished.
        assertEquals(View.GONE, error.getVisibility());
        RecyclerView rv = payments.findViewById(R.id.rvLog);
        await(() -> count(rv) > 0);
        assertEquals(View.GONE, payments.findViewById(R.id.rlLoadNoData).getVisibility());
        // The last row is the oldest entry; it is expected to carry that exact title and
        // +¥2000.00.
        View oldest = row(rv, count(rv) - 1);
        assertEquals("货款充值", text(oldest, R.id.tvTitle));
        assertEquals("+¥2000.00", text(oldest, R.id.tvCommission));

        // a pull while offline ends at once
        shadowOf(cm).setActiveNetworkInfo(null);
        // awaitPullEnded is given the error view as well, and the network is restored once the
        // pull has ended.
        SmartRefreshLayout refresher = payments.findViewById(R.id.refreshLayout);
        refresher.autoRefresh();
        awaitPullEnded(refresher, error);
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnLines() {
        // rebound binds item 0 and then item 1 to the same row view; item 1 has no deslist, so
        // tvDes must be emptied and not keep item 0's line.
        View row = rebound(new LogAdapter(context(), items(LogRsp.Log.class,
                "{title:'推广佣金',deslist:['订单号：1']}", "{title:'佣金提现'}")), 0, 1);
        assertEquals("", text(row, R.id.tvDes));
    }
}
