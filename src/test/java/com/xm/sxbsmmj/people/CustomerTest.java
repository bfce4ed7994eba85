/*
 * Exercises the customer-management screen: a pager of per-type customer lists in which each row
 * offers release of held payment, a payment log, copy and call. page finds a pager page's fragment
 * by the tag FragmentPagerAdapter gives it and waits for its list, so tests act only on loaded
 * rows. A release goes through two dialogs, an amount entry checked by the server and then a
 * confirmation, and the result is read back from the row's detail lines and from the log screen.
 * The last test checks the adapter directly rather than through a screen.
 */
package com.xm.sxbsmmj.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.CustomerAdapter;
import com.xm.sxbsmmj.ui.my.MyFragment;
import com.xm.sxbsmmj.ui.my.customer.CustomerActivity;
import com.xm.sxbsmmj.ui.promotion.VariousDetailsActivity;
import com.xm.sxbsmmj.view.CustomerConfirmDialog;
import com.xm.sxbsmmj.view.CustomerTipDialog;
import com.xm.sxbsmmj.view.TipCommonDialog;

import org.hy.android.http.response.CustomerRsp;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Customers by type; copy, call, payment log and releasing a held payment. */
public class CustomerTest extends PeopleAreaTest {

    private static CustomerActivity open() {
        return openFrom(R.id.tvTabMy, MyFragment.class, R.id.tvMerchantManagement, CustomerActivity.class);
    }

    /** The customer list of page i of the pager, once loaded. */
    private static RecyclerView page(CustomerActivity screen, int i) {
        // A one-slot array lets the lambda keep the fragment it found for use after await returns.
        Fragment[] f = new Fragment[1];
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page; the fragment exists before its view does, so both are awaited.
        await(() -> (f[0] = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpCustomer + ":" + i)) != null
                && f[0].getView() != null);
        RecyclerView rv = f[0].getView().findViewById(R.id.rvOrder);
        await(() -> count(rv) > 0);
        return rv;
    }

    @Test
    public void releaseHeldPaymentThenSeeItInTheLog() throws Exception {
        loginNewUser();
        CustomerActivity screen = open();
        // The header shows 12 customers in all.
        await(() -> "12".equals(text(screen, R.id.tvAllCustomerSource)));
        RecyclerView rv = page(screen, 0);
        // The first page holds 10 of the 12.
        assertEquals(10, count(rv));
        View first = row(rv, 0);
        String name = text(first, R.id.tvName);
        // des reads a row's detail value by its label; this customer holds ¥200.00 not yet
        // released.
        assertEquals("¥200.00", des(first, "待释放货款"));

        first.findViewById(R.id.tvReleaseLoan).performClick();
        CustomerTipDialog tip = awaitDialog(CustomerTipDialog.class);
        assertEquals("释放货款", text(tip.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("释放的货款将计入您的货款余额。\n单次释放不能超过该顾客的待释放货款。",
                text(tip.getWindow().getDecorView(), R.id.tvContent));
        ((EditText) tip.findViewById(R.id.etAmount)).setText("50");
        // The amount passes the first dialog, which closes, and a confirmation showing the
        // computed figures follows.
        tip.findViewById(R.id.tvConfirm).performClick();

        CustomerConfirmDialog confirm = awaitDialog(CustomerConfirmDialog.class);
        assertTrue(!tip.isShowing());
        assertEquals("确认释放货款", text(confirm.getWindow().getDecorView(), R.id.tvTitle));
        // 200.00 less the 50.00 released leaves 150.00.
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tvContent).contains("释放金额：¥50.00\n释放后待释放货款：¥150.00"));
        confirm.findViewById(R.id.tvConfirm).performClick();
        awaitToast("操作成功");
        assertTrue(!confirm.isShowing());
        // The row refreshes from the server after the toast, so its new value is awaited.
        await(() -> "¥150.00".equals(des(row(rv, 0), "待释放货款")));
        assertEquals("¥50.00", des(row(rv, 0), "已释放货款"));

        row(rv, 0).findViewById(R.id.tvViewInfo).performClick();
        VariousDetailsActivity log = follow(screen, VariousDetailsActivity.class);
        RecyclerView rvLog = log.findViewById(R.id.rvLog);
        await(() -> count(rvLog) == 2);
        assertEquals("释放货款", text(row(rvLog, 0), R.id.tvTitle));
        assertEquals("-¥50.00", text(row(rvLog, 0), R.id.tvCommission));
        // The prefix "顾客：" is three characters; adding the name and the newline gives
        // name.length() + 4.
        assertEquals("顾客：" + name + "\n", text(row(rvLog, 0), R.id.tvDes).substring(0, name.length() + 4));
        // The newest entry comes first; the older one records the order that created the held
        // payment.
        assertEquals("顾客下单 货款待释放", text(row(rvLog, 1), R.id.tvTitle));
    }

    @Test
    public void amountChecksTypeTabsCopyAndCall() throws Exception {
        loginNewUser();
        CustomerActivity screen = open();
        RecyclerView rv = page(screen, 0);
        assertEquals(10, count(rv));
        page(screen, 1);
        // a next page the server fails; the next pull asks for that page again
        SERVER.failNext("My/customer", "服务器繁忙");
        ((SmartRefreshLayout) rv.getParent()).autoLoadMore();
        // The failed page shows the server's message as a toast.
        awaitToast("服务器繁忙");
        // Reaching all 12 rows shows the failed page was asked for again rather than skipped.
        loadMore((SmartRefreshLayout) rv.getParent(), rv, 12);

        // the server refuses an empty or too large amount; the first dialog stays for a new try
        row(rv, 0).findViewById(R.id.tvReleaseLoan).performClick();
        CustomerTipDialog tip = awaitDialog(CustomerTipDialog.class);
        tip.findViewById(R.id.tvConfirm).performClick();
        // An empty amount is refused with a toast.
        awaitToast("请输入释放金额");
        ((EditText) tip.findViewById(R.id.etAmount)).setText("250");
        tip.findViewById(R.id.tvConfirm).performClick();
        // 250 exceeds the ¥200.00 held, and the message names that limit.
        awaitToast("超出可释放货款（¥200.00）");
        // A refused amount keeps the first dialog up so the amount can be corrected.
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tvCancel).performClick();
        assertTrue(!tip.isShowing());

        // copy puts the phone on the clipboard; call asks first, then opens the dialer with it
        String phone = text(row(rv, 0), R.id.tvPhone);
        row(rv, 0).findViewById(R.id.tvCopyPhone).performClick();
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds exactly the row's phone text.
        assertEquals(phone, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        row(rv, 0).findViewById(R.id.tvMakeCall).performClick();
        TipCommonDialog call = awaitDialog(TipCommonDialog.class);
        assertEquals(phone, text(call.getWindow().getDecorView(), R.id.tvContent));
        call.findViewById(R.id.tvSure).performClick();
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getData().toString());

        // a type tab selects itself and shows that type's customers
        RecyclerView types = screen.findViewById(R.id.rvCustomerType);
        assertEquals(3, count(types));
        // Each type tab shows its count in brackets; the third type holds 4.
        assertEquals("推广顾客(4)", text(row(types, 2), R.id.tvTab));
        row(types, 2).performClick();
        ViewPager pager = screen.findViewById(R.id.vpCustomer);
        // Clicking a tab moves the pager to the same position.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(row(types, 2).findViewById(R.id.rlTab).isSelected());
        assertTrue(!row(types, 0).findViewById(R.id.rlTab).isSelected());
        RecyclerView promoted = page(screen, 2);
        // This type's page lists only its 4 customers.
        assertEquals(4, count(promoted));
        assertEquals("推广顾客", des(row(promoted, 0), "顾客类型"));

        // once the pager's scroll ends (stepped here: Robolectric draws no frames) it drops 全部's view;
        // back on 全部, the rebuilt view's list starts again at page 1, not at the page load-more reached
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The fragment stays registered under its tag; only its view is gone.
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpCustomer + ":0").getView());
        row(types, 0).performClick();
        RecyclerView all = page(screen, 0);
        // A count of 10 rather than the 12 reached earlier shows the list reloaded from its first
        // page.
        await(() -> count(all) == 10);
    }

    @Test
    public void aRecycledCardShowsOnlyItsOwnDetails() {
        // The first item has a detail list and the second has none; once the card shows the second
        // item, rvDes must hold no adapter, so none of the first item's details remain.
        View card = rebound(new CustomerAdapter(context(), items(CustomerRsp.Info.class,
                "{nickname:'王',des:[{n:'顾客类型',v:'推广顾客'}]}", "{nickname:'李'}")), 0, 1);
        assertEquals(null, ((RecyclerView) card.findViewById(R.id.rvDes)).getAdapter());
    }
}
