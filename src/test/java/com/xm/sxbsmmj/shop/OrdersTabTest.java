/*
 * Tests the orders tab: its six type pages, filtering by state, the title search across pages, and
 * opening an order. It also tests the row buttons that pay, cancel, delete, track, complete and
 * reorder, each checked against the stub server's orders and carts. openOrders must run before
 * list, because it fills the home, tabs and orderTab fields that list and the tests read. list
 * finds a type's status page among the orders tab's child fragments by its value argument.
 */
package com.xm.sxbsmmj.shop;

import static com.xm.sxbsmmj.shop.ShopTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.OrderAdapter;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.ui.order.OrderFragment;
import com.xm.sxbsmmj.ui.order.OrderInfoActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;
import com.xm.sxbsmmj.ui.order.StatusOrderFragment;

import org.hy.android.http.response.MyOrderRsp;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.OrderApi;
import stubserver.Users;

/** The orders tab (type tabs, lists, search, row actions). */
public class OrdersTabTest extends AppTestBase {

    /**
     * Set by the test that runs, and read by the checks against server users.
     */
    private String mobile;
    private HomeTabActivity home;
    private ViewGroup tabs;
    private OrderFragment orderTab;

    /** Opens the orders tab and waits for its type tabs. */
    private View openOrders() {
        // Fills the shared fields, so it must come before any call to list.
        home = ShopTest.home();
        View orders = ShopTest.tab(home, R.id.tvTabOrder, OrderFragment.class);
        orderTab = (OrderFragment) home.getSupportFragmentManager().findFragmentByTag("OrderFragment");
        ViewPager pager = orders.findViewById(R.id.vpOrder);
        // The pager gets its adapter only once the type tabs have loaded.
        await(() -> pager.getAdapter() != null);
        // The strip's first child holds one view per type, indexed by type number 0 to 5.
        tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.tabOrder)).getChildAt(0);
        return orders;
    }

    /** Taps the type tab and returns its order list once it shows orders. */
    private RecyclerView list(int type) {
        // Tapping the tab makes the page current, so its list loads.
        tabs.getChildAt(type).performClick();
        // the type pages are the orders tab's own children
        for (Fragment f : orderTab.getChildFragmentManager().getFragments()) {
            // The value argument is compared as a string; type 3 matches "3".
            if (f instanceof StatusOrderFragment && String.valueOf(type).equals(f.getArguments().getString("value"))) {
                RecyclerView list = f.getView().findViewById(R.id.rvOrder);
                // Returns only once the page shows orders, so it does not suit a page expected to
                // be empty.
                await(() -> list.getAdapter().getItemCount() > 0);
                return list;
            }
        }
        // Reached when no child page carries that type.
        throw new AssertionError("no page " + type);
    }

    private static View noData(RecyclerView list) {
        // The no-data view sits beside the list's refresh layout, two parents up.
        return ((View) list.getParent().getParent()).findViewById(R.id.rlLoadNoData);
    }

    /**
     * Taps a row button, checks the dialog's question, then confirms it.
     */
    private static void confirm(View row, int button, String question) {
        row.findViewById(button).performClick();
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
    }

    @Test
    public void ordersTabListsByTypeSearchesAndOpensAnOrder() throws Exception {
        mobile = loginNewUser();
        View orders = openOrders();
        ViewPager pager = orders.findViewById(R.id.vpOrder);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("待收货", ((TextView) tabs.getChildAt(3)).getText().toString());
        // 全部 holds at least the three seeded shop orders
        assertTrue(list(0).getAdapter().getItemCount() >= 3);

        // a type tab lists its state only: the seeded shipped order
        RecyclerView shipped = list(3);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        // A new user has exactly one seeded shipped order.
        assertEquals(1, shipped.getAdapter().getItemCount());
        View row = row(shipped, 0);
        assertEquals("待收货", text(row, R.id.tvOrderStatus));
        assertEquals("丝绒哑光口红", text(row((RecyclerView) row.findViewById(R.id.rvSpu), 0), R.id.tvTitle));
        // The card title is the recipient, two spaces, then the user's mobile.
        assertEquals("张三  " + mobile, text(row, R.id.tvTitle));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvOperation1).getVisibility());
        // Which buttons show depends on the state; a shipped order offers completing but hides the
        // pay button.
        assertEquals(View.GONE, row.findViewById(R.id.tvOperation3).getVisibility());

        // the pager settles as on a device, which draws each frame: at 待收货 it keeps the views of its neighbours only
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        awaitFrames(() -> {
            home.getWindow().getDecorView().draw(canvas);
            // With page width w, settled means scrollX equals 3w and the pager keeps pages 2, 3
            // and 4.
            return pager.getScrollX() == 3 * pager.getWidth() && pager.getChildCount() == 3;
        });

        // a search by goods title reaches every page: the gift box is only in the order to ship
        ((EditText) orders.findViewById(R.id.etSearch)).setText("礼盒");
        orders.findViewById(R.id.ivSearch).performClick();
        // The shipped page turns empty because the gift box order has not shipped.
        await(() -> noData(shipped).getVisibility() == View.VISIBLE);
        RecyclerView all = list(0);
        await(() -> all.getAdapter().getItemCount() == 1);
        View toShip = row(all, 0);
        assertEquals("待发货", text(toShip, R.id.tvOrderStatus));
        // The gift box order carries two goods lines.
        assertEquals(2, ((RecyclerView) toShip.findViewById(R.id.rvSpu)).getAdapter().getItemCount());

        toShip.performClick();
        Intent info = awaitStarted(home, OrderInfoActivity.class);
        // The oid extra is a string, parsed to look the order up on the server.
        OrderApi.Order order = SERVER.orders.order(Integer.parseInt(info.getStringExtra("oid")));
        assertEquals(OrderApi.TO_SHIP, order.state);
        assertEquals("护肤礼盒套装", order.lines.get(0).title);
    }

    @Test
    public void rowActionsChangeTheOrderAndTheListPages() throws Exception {
        mobile = loginNewUser();
        Users.User u = SERVER.users.byMobile(mobile);
        // Ten unpaid orders plus the one below make eleven, so 待付款 spans two pages.
        for (int i = 0; i < 10; i++) {
            SERVER.orders.newServiceOrder(u, "meeting", "会议报名 " + i, SERVER.img("meet"), 100 + i, 0);
        }
        // Created last, so it is newest and sits at row 0.
        OrderApi.Order unpaid = SERVER.orders.newServiceOrder(u, "meeting", "会议报名", SERVER.img("meet"), 110, 0);
        openOrders();

        // 待付款: ten a page, the next page appended; the newest first
        RecyclerView toPay = list(1);
        assertEquals(10, toPay.getAdapter().getItemCount());
        ((SmartRefreshLayout) toPay.getParent()).autoLoadMore();
        // The count passes ten only when page 2 is appended.
        awaitFrames(() -> toPay.getAdapter().getItemCount() > 10);

        row(toPay, 0).findViewById(R.id.tvOperation3).performClick();
        Intent pay = awaitStarted(home, PaymentActivity.class);
        assertEquals(String.valueOf(unpaid.id), pay.getStringExtra("oid"));
        // The amount is sent as a double's string form: 110 gives "110.0".
        assertEquals("110.0", pay.getStringExtra("order_amount"));
        // A default of -1 tells a missing extra apart from an explicit 0.
        assertEquals(0, pay.getIntExtra("nohk", -1));

        // cancel: asked first, then the list reloads from page 1
        confirm(row(toPay, 0), R.id.tvOperation5, "确定取消该订单吗？");
        // Back to ten because the list reloaded page 1 and the cancelled order left the unpaid
        // list.
        await(() -> toPay.getAdapter().getItemCount() == 10);
        assertEquals(OrderApi.CANCELLED, unpaid.state);
        // delete it from 已取消
        confirm(row(list(5), 0), R.id.tvOperation4, "确定删除该订单吗？");
        await(() -> unpaid.deleted);

        // the shipped order: logistics page, then complete it
        RecyclerView shipped = list(3);
        row(shipped, 0).findViewById(R.id.tvOperation2).performClick();
        Intent ship = awaitStarted(home, ServiceAgreementActivity.class);
        assertEquals("物流信息", ship.getStringExtra("title"));
        // The logistics page is served from the stub server's address.
        assertTrue(ship.getStringExtra("url").startsWith(SERVER.baseUrl()));
        confirm(row(shipped, 0), R.id.tvOperation1, "确定已收到商品，完成订单吗？");
        // Completing the only shipped order leaves that page empty.
        await(() -> noData(shipped).getVisibility() == View.VISIBLE);
        assertEquals(0, shipped.getAdapter().getItemCount());

        // buy again: new rows of the same goods handed to PlaceOrderActivity
        row(list(2), 0).findViewById(R.id.tvOperation6).performClick();
        String cartId = awaitStarted(home, PlaceOrderActivity.class).getStringExtra("cart_id");
        // Reordering the first order on page 2 puts its goods, id 107, into a new cart for this
        // user.
        assertEquals(107, SERVER.shop.rows(u.id, cartId).get(0).spuId);
    }

    @Test
    public void aRecycledCardShowsOnlyItsOwnGoodsAndAddress() {
        // Binds an order with goods and an address, then rebinds the same card with one that has
        // neither.
        View card = rebound(new OrderAdapter(context(), items(MyOrderRsp.Info.class,
                "{title:'订单1',og:[{spu_title:'口红',num:'1'}],address:{title:'王小美',des:'上海'}}", "{title:'订单2'}")), 0, 1);
        // The goods list must lose the first order's adapter, not keep showing its goods.
        assertEquals(null, ((RecyclerView) card.findViewById(R.id.rvSpu)).getAdapter());
        assertEquals("", text(card, R.id.tvTitle));
        assertEquals("", text(card, R.id.tvAddress));
    }
}
