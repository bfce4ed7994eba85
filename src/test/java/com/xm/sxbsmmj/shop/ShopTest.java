/*
 * Robolectric tests for the home tab, the product detail page and the cart tab, run against the
 * test server `SERVER` inherited from AppTestBase. `home()` builds the tab host through its whole
 * start-up, and `tab()` clicks a tab and finds that tab's fragment. `row()` scrolls a list until
 * the holder for a position has been laid out. Most tests first call `loginNewUser()`, whose cart
 * the test comments describe as seeded with products 101 x1 and 104 x2. The tests then drive the
 * UI by clicks. Each outcome is checked twice: once in the views and once in the server's own
 * state through `SERVER.shop` and `SERVER.users`.
 */
package com.xm.sxbsmmj.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.MainContent1Adapter;
import com.xm.sxbsmmj.adapter.MainContentAdapter;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.cart.CartFragment;
import com.xm.sxbsmmj.ui.login.GoLoginActivity;
import com.xm.sxbsmmj.ui.main.MainFragment;
import com.xm.sxbsmmj.ui.main.SpuInfoActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;
import com.xm.sxbsmmj.view.AddCartBottomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.ShopApi;

/** The home tab, the product detail and the cart tab. */
public class ShopTest extends AppTestBase {

    /**
     * `setup()` takes the activity through create, start, resume and visible. Only the activity is
     * returned, so its controller is dropped and the tests never destroy the host.
     */
    static HomeTabActivity home() {
        return Robolectric.buildActivity(HomeTabActivity.class).setup().get();
    }

    /** Clicks the tab and returns the view of its fragment. */
    static View tab(HomeTabActivity home, int tabId, Class<? extends Fragment> type) {
        // The click comes first so the tab's fragment is attached before the fragment manager is
        // searched. The first fragment of the given type wins. An AssertionError makes a missing
        // tab read as a test failure, not an error.
        home.findViewById(tabId).performClick();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The laid-out row at this adapter position. */
    static View row(RecyclerView list, int position) {
        // `findViewHolderForAdapterPosition` gives null until the position is laid out. The list
        // is scrolled to the position and frames are awaited until a holder exists, so the lookup
        // on the return line is not null.
        list.scrollToPosition(position);
        awaitFrames(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int userId(String mobile) {
        // The mobile given back by `loginNewUser()` maps to the server's user id. That id is
        // needed to read the user's cart rows from `SERVER.shop`.
        return SERVER.users.byMobile(mobile).id;
    }

    @Test
    public void homeTabListsTheCatalogueFiltersAndOpensAProduct() throws Exception {
        loginNewUser();
        HomeTabActivity home = home();
        View main = tab(home, R.id.tvTabHome, MainFragment.class);
        RecyclerView content = main.findViewById(R.id.rvContent);
        RecyclerView series = main.findViewById(R.id.rvSeries);
        // Both lists load asynchronously. The test waits for the full catalogue (7 products) and
        // all 6 categories before reading any row.
        await(() -> content.getAdapter().getItemCount() == 7 && series.getAdapter().getItemCount() == 6);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlNotice).getVisibility());
        assertEquals(ShopApi.NOTICE, text(main, R.id.tvNotice));
        assertEquals(3, ((com.youth.banner.Banner) main.findViewById(R.id.banner)).getRealCount());
        assertEquals("玻尿酸补水面膜", text(row(content, 0), R.id.tvContentTitle));
        assertEquals("会员价 ¥99.00", text(row(content, 0), R.id.tvContentPriceStr));

        // list first; the grid switch shows the same products in two columns
        assertTrue(content.getAdapter() instanceof MainContent1Adapter);
        // The switch replaces the adapter, not just the layout manager. After one click the list
        // holds a MainContentAdapter on a 2-span grid, the icon is marked selected, and the same 7
        // products stay.
        main.findViewById(R.id.ivVerticalScreen).performClick();
        assertTrue(content.getAdapter() instanceof MainContentAdapter);
        assertEquals(2, ((GridLayoutManager) content.getLayoutManager()).getSpanCount());
        assertTrue(main.findViewById(R.id.ivVerticalScreen).isSelected());
        assertEquals(7, content.getAdapter().getItemCount());

        // a category filters by its cid: 彩妆 has two products
        assertEquals("彩妆", text(row(series, 2), R.id.tvSeriesName));
        // Clicking category row 2 reloads the product list with that category's filter. Its 2
        // products arrive asynchronously, so the count is awaited.
        row(series, 2).performClick();
        await(() -> content.getAdapter().getItemCount() == 2);
        assertEquals("丝绒哑光口红", text(row(content, 0), R.id.tvContentTitle));

        row(content, 0).performClick();
        // Opening a product passes its id as the int extra "id". The default of 0 would fail here,
        // and 104 is the lipstick shown in row 0.
        assertEquals(104, awaitStarted(home, SpuInfoActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void homeTabShowsNoDataAndErrorViewsAndRetries() {
        // This test does not log in, so the home tab is shown to a logged-out user.
        HomeTabActivity home = home();
        View main = tab(home, R.id.tvTabHome, MainFragment.class);
        RecyclerView content = main.findViewById(R.id.rvContent);
        RecyclerView series = main.findViewById(R.id.rvSeries);
        await(() -> content.getAdapter().getItemCount() == 7);

        // an empty category: its own no-data view, the categories stay
        row(series, 5).performClick();
        // Category row 5 has no products. Its no-data view appears while the category list keeps
        // all 6 entries.
        await(() -> main.findViewById(R.id.rlLoadNoData1).getVisibility() == View.VISIBLE);
        assertEquals(0, content.getAdapter().getItemCount());
        assertEquals(6, series.getAdapter().getItemCount());

        // offline: the error view and the network message; retry once back online, the category kept
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current NetworkInfo is saved so it can be restored later. Setting it to null makes
        // the app see no network.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, the error view and the network toast are checked with no await. Both must
        // appear during the click itself, before any request is made.
        row(series, 1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlLoadError).getVisibility());
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry reloads the category chosen while offline (row 1), which holds 3 products. Both
        // the error view and the no-data view are hidden again.
        main.findViewById(R.id.tvRefresh).performClick();
        await(() -> content.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, main.findViewById(R.id.rlLoadError).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlLoadNoData1).getVisibility());

        // a pull reloads too, and offline it ends at once
        SmartRefreshLayout refresher = main.findViewById(R.id.refreshLayout);
        shadowOf(cm).setActiveNetworkInfo(null);
        // A pull-to-refresh with no network is expected to end and show the error view, rather
        // than stay spinning.
        refresher.autoRefresh();
        awaitPullEnded(refresher, main.findViewById(R.id.rlLoadError));
        shadowOf(cm).setActiveNetworkInfo(online);

        // a reload the server fails: the error view, with no rows of the old list left behind it
        SERVER.failNext("Index/index", "服务器繁忙");
        // The server fails the next Index/index call with this message, and that same text comes
        // back as the toast. A child count of 0 on both lists shows the old rows are cleared, not
        // just covered by the error view.
        main.findViewById(R.id.tvRefresh).performClick();
        awaitToast("服务器繁忙");
        awaitFrames(() -> content.getChildCount() == 0 && series.getChildCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlLoadError).getVisibility());
    }

    @Test
    public void productDetailAddsToCartBuysNowAndSwitchesTabs() throws Exception {
        String mobile = loginNewUser();
        HomeTabActivity home = home();
        RecyclerView content = tab(home, R.id.tvTabHome, MainFragment.class).findViewById(R.id.rvContent);
        await(() -> content.getAdapter().getItemCount() > 0);
        // Row 2 is the cleanser, whose spu id is 103 (checked against the server cart below).
        row(content, 2).performClick();
        // Robolectric records a started activity but does not launch it. The test builds
        // SpuInfoActivity itself from the recorded intent.
        SpuInfoActivity spu = Robolectric.buildActivity(SpuInfoActivity.class, awaitStarted(home, SpuInfoActivity.class))
                .setup().get();
        await(() -> text(spu, R.id.tvTitle).length() > 0);
        assertEquals("氨基酸洁面乳", text(spu, R.id.tvTitle));
        assertEquals("¥89.00", text(spu, R.id.tvPrice));
        assertEquals(View.VISIBLE, spu.findViewById(R.id.rlDetails).getVisibility());
        assertEquals(2, ((RecyclerView) spu.findViewById(R.id.rvDetails)).getAdapter().getItemCount());
        // the seeded cart holds 101 x1 and 104 x2
        assertEquals("3", text(spu, R.id.tvCartNum));

        // add to cart: the dialog starts at 1, plus makes 2
        spu.findViewById(R.id.tvAddCart).performClick();
        // The add-cart button opens a dialog, and the latest dialog must be that
        // AddCartBottomDialog. The stock text and the starting quantity are read from its content
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddCartBottomDialog);
        assertEquals("库存 300 件", text(dialog.findViewById(android.R.id.content), R.id.tvKcDes));
        assertEquals("1", text(dialog.findViewById(android.R.id.content), R.id.tvItemCartNum));
        dialog.findViewById(R.id.ivPlus).performClick();
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertFalse(dialog.isShowing());
        // The badge goes from 3 to 5: the seeded quantities 1 + 2, plus the 2 just added. On the
        // server, product 103 now has num 2.
        await(() -> "5".equals(text(spu, R.id.tvCartNum)));
        int user = userId(mobile);
        assertEquals(2, SERVER.shop.cartOf(user).stream().filter(c -> c.spuId == 103).findFirst().get().num);

        // buy now: a row of its own, handed to PlaceOrderActivity
        spu.findViewById(R.id.tvBuyNow).performClick();
        // Buy now opens the quantity dialog again, and it is confirmed at its default quantity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // The order page gets the row id as a string extra "cart_id". The server resolves it to
        // one row, flagged as buy-now, for product 103.
        String cartId = awaitStarted(spu, PlaceOrderActivity.class).getStringExtra("cart_id");
        List<ShopApi.CartRow> rows = SERVER.shop.rows(user, cartId);
        assertTrue(rows.get(0).buynow);
        assertEquals(103, rows.get(0).spuId);
        // The buy-now row is not counted by `cartOf`, which still holds three rows: 101, 104 and
        // the 103 added above.
        assertEquals(3, SERVER.shop.cartOf(user).size());

        // the cart button closes the page on the cart tab
        spu.findViewById(R.id.tvShoppingCart).performClick();
        // The cart button finishes the detail page and moves the still-live home activity's pager
        // to item 1.
        assertTrue(spu.isFinishing());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void productDetailRules() {
        // logged out: the page shows, but cart and buy buttons ask for a login
        SpuInfoActivity spu = Robolectric.buildActivity(SpuInfoActivity.class,
                new Intent(context(), SpuInfoActivity.class).putExtra("id", 105)).setup().get();
        // Built with no login, straight from an intent for product 105.
        await(() -> text(spu, R.id.tvTitle).length() > 0);
        // Logged out, the cart badge is hidden. Each of the three buttons starts GoLoginActivity
        // instead of acting. Unlike the logged-in case, the cart button does not finish the page.
        assertEquals(View.GONE, spu.findViewById(R.id.tvCartNum).getVisibility());
        for (int id : new int[]{R.id.tvAddCart, R.id.tvBuyNow, R.id.tvShoppingCart}) {
            spu.findViewById(id).performClick();
            awaitStarted(spu, GoLoginActivity.class);
        }
        assertFalse(spu.isFinishing());
    }

    @Test
    public void addCartDialogQuantityIsCheckedByTheServer() throws Exception {
        loginNewUser();
        SpuInfoActivity spu = Robolectric.buildActivity(SpuInfoActivity.class,
                new Intent(context(), SpuInfoActivity.class).putExtra("id", 105)).setup().get();
        await(() -> text(spu, R.id.tvTitle).length() > 0);
        spu.findViewById(R.id.tvAddCart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // minus stops at 0, which the server refuses
        dialog.findViewById(R.id.ivMinus).performClick();
        // The dialog starts at 1, so two minus clicks try to go below zero. The count stops at 0,
        // and the server answers a confirm at 0 with this toast.
        dialog.findViewById(R.id.ivMinus).performClick();
        assertEquals("0", text(dialog.findViewById(android.R.id.content), R.id.tvItemCartNum));
        dialog.findViewById(R.id.tvConfirm).performClick();
        awaitToast("请选择购买数量");
        // more than the stock (3)
        spu.findViewById(R.id.tvBuyNow).performClick();
        // The same dialog object is clicked after buy now. Four plus clicks take the quantity past
        // the stock of 3 whether it restarts at 0 or at 1.
        for (int i = 0; i < 4; i++) {
            dialog.findViewById(R.id.ivPlus).performClick();
        }
        dialog.findViewById(R.id.tvConfirm).performClick();
        // `String.valueOf` turns a missing toast into "null" rather than throwing. The test then
        // checks that no order page opened and that the badge still shows the seeded total of 3.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("库存不足"));
        assertEquals(null, shadowOf(spu).getNextStartedActivity());
        assertEquals("3", text(spu, R.id.tvCartNum));
    }

    @Test
    public void cartTabChangesQuantitiesAndChecksOutTheSelectedRows() throws Exception {
        String mobile = loginNewUser();
        int user = userId(mobile);
        HomeTabActivity home = home();
        View cart = tab(home, R.id.tvTabCart, CartFragment.class);
        RecyclerView list = cart.findViewById(R.id.rvOrder);
        await(() -> list.getAdapter().getItemCount() == 2);
        // seeded: 101 x1 at 99.00 and 104 x2 at 129.00, all selected
        assertEquals("¥357.00", text(cart, R.id.tvTotalPrice));
        // The total, 357.00, is 99.00 x1 + 129.00 x2. Every row starts selected, so select-all
        // shows as selected.
        assertTrue(cart.findViewById(R.id.tvSelectAll).isSelected());

        row(list, 0).findViewById(R.id.ivPlus).performClick();
        // Plus on row 0 makes 101 x2, so the total is 198.00 + 258.00 = 456.00. Minus on row 1
        // makes 104 x1, so the total is 198.00 + 129.00 = 327.00. The totals change at once, while
        // the server quantities are awaited.
        assertEquals("2", text(row(list, 0), R.id.tvNum));
        assertEquals("¥456.00", text(cart, R.id.tvTotalPrice));
        row(list, 1).findViewById(R.id.ivMinus).performClick();
        assertEquals("¥327.00", text(cart, R.id.tvTotalPrice));
        await(() -> SERVER.shop.cartOf(user).get(0).num == 2 && SERVER.shop.cartOf(user).get(1).num == 1);

        // unselect the lipstick: it leaves the total and the checkout
        row(list, 1).findViewById(R.id.ivSelect).performClick();
        // Unselecting row 1 clears select-all and leaves only 101 x2 = 198.00. Checkout then
        // passes only row 0's id, as a string.
        assertFalse(cart.findViewById(R.id.tvSelectAll).isSelected());
        assertEquals("¥198.00", text(cart, R.id.tvTotalPrice));
        cart.findViewById(R.id.tvCheckout).performClick();
        Intent order = awaitStarted(home, PlaceOrderActivity.class);
        assertEquals(String.valueOf(SERVER.shop.cartOf(user).get(0).id), order.getStringExtra("cart_id"));
    }

    @Test
    public void cartNeedsASelectionAndRemovesARowAtZeroAfterAsking() throws Exception {
        String mobile = loginNewUser();
        int user = userId(mobile);
        HomeTabActivity home = home();
        View cart = tab(home, R.id.tvTabCart, CartFragment.class);
        RecyclerView list = cart.findViewById(R.id.rvOrder);
        await(() -> list.getAdapter().getItemCount() == 2);

        // Every row starts selected, so this click unselects them all and the total drops to 0.00.
        // Checkout with nothing selected toasts and starts no activity.
        cart.findViewById(R.id.tvSelectAll).performClick();
        assertEquals("¥0.00", text(cart, R.id.tvTotalPrice));
        cart.findViewById(R.id.tvCheckout).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // minus at 1 asks first; cancel keeps the row
        row(list, 0).findViewById(R.id.ivMinus).performClick();
        // At quantity 1, minus asks before deleting. Cancel leaves both server rows in place.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("确定从购物车删除该商品吗？", text(ask.findViewById(android.R.id.content), R.id.tvContent));
        ask.findViewById(R.id.tvCancel).performClick();
        assertEquals(2, SERVER.shop.cartOf(user).size());
        row(list, 0).findViewById(R.id.ivMinus).performClick();
        // Confirming the delete removes row 0 (101), so 104 is left as the only row.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(104, SERVER.shop.cartOf(user).get(0).spuId);

        // Row 104 is x2. The first minus lowers it to 1 with no dialog, and the second asks.
        // Confirming empties the cart, which shows the cart's no-data view.
        row(list, 0).findViewById(R.id.ivMinus).performClick();
        row(list, 0).findViewById(R.id.ivMinus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        await(() -> cart.findViewById(R.id.rlLoadNoData).getVisibility() == View.VISIBLE);
        assertTrue(SERVER.shop.cartOf(user).isEmpty());
    }
}
