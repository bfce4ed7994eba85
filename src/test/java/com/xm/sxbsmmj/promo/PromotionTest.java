/*
 * Tests the promotion tab by comparing what it shows with what the same API returns when called
 * directly. The checks cover the figure grid per date range, the line chart through sampled pixel
 * colours, the user header, the detail entries and avatar, the nickname dialog, a reload event,
 * and withdrawing selected orders. Direct calls go through signed, which stamps a request with the
 * logged-in token, so it must follow login. openPromotionTab must run first in each test so the
 * grid and date tabs exist. The fixed screen size and native graphics mode let the chart draw real
 * pixels into a bitmap.
 */
package com.xm.sxbsmmj.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.AppTestBase;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.WithdrawableOrdersAdapter;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.my.info.MyInformationActivity;
import com.xm.sxbsmmj.ui.promotion.VariousDetailsActivity;
import com.xm.sxbsmmj.ui.promotion.WithdrawableOrdersActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.view.EditCommonDialog;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.AdIndexReq;
import org.hy.android.http.request.AdWOrderReq;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.LogReq;
import org.hy.android.http.request.SaveMyReq;
import org.hy.android.http.response.AdIndexRsp;
import org.hy.android.http.response.AdWOrderRsp;
import org.hy.android.http.response.LogRsp;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The promotion tab (figures, date tabs, chart, nickname, detail entries) and withdrawal. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest extends AppTestBase {

    /**
     * Stamps any request type with the current second, its sign, the platform and the stored
     * token. It reads the token at call time, so these calls act as whoever is logged in then.
     */
    private static <T extends BaseReq> T signed(T req) {
        int sec = (int) (System.currentTimeMillis() / 1000);
        req.setTimestamp(sec);
        req.setSign(AppUtil.getSign(sec));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(context()));
        return req;
    }

    private static ApiService api() {
        // Builds a new service from NetHelper on each call.
        return new NetHelper().getService(ApiService.class);
    }

    /** The server's figures for a date type, as name -> value. */
    private static Map<String, String> serverFigures(String type) throws Exception {
        // The type selects the date range; the tests pass "", "0" and "7".
        AdIndexReq req = signed(new AdIndexReq());
        req.setType(type);
        // Map equality ignores insertion order, so this compares equal to shownFigures even if the
        // grid orders entries differently.
        Map<String, String> figures = new LinkedHashMap<>();
        for (AdIndexRsp.Menu m : api().adIndex(req).execute().body().getData().getMenu()) {
            // A repeated name keeps only its last value.
            figures.put(m.getN(), m.getV());
        }
        return figures;
    }

    /** The figures the grid shows, as name -> value. */
    private static Map<String, String> shownFigures(View tab) {
        RecyclerView grid = tab.findViewById(R.id.rvData);
        Map<String, String> figures = new LinkedHashMap<>();
        // Reads only the rows laid out as children; openPromotionTab waits for six, which must
        // cover every server figure for the comparison to hold.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            figures.put(((TextView) row.findViewById(R.id.tvName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
        }
        return figures;
    }

    private static Bitmap drawn(View view) {
        // The view must already be laid out, because a zero width or height makes bitmap creation
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans every pixel for an exact ARGB match and stops at the first hit, so blended edge pixels
     * of a line do not count.
     */
    private static boolean hasColour(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Starts the app's tab host as a logged-in user and opens the promotion tab; returns its view. */
    private static View openPromotionTab(HomeTabActivity home) {
        home.findViewById(R.id.tvTabPromotion).performClick();
        // The fragment is looked up by tag only after the tap has added it.
        View tab = home.getSupportFragmentManager().findFragmentByTag("PromotionFragment").getView();
        RecyclerView grid = tab.findViewById(R.id.rvData);
        // Six figures and three date tabs together mark the first load as complete.
        await(() -> grid.getChildCount() == 6 && ((RecyclerView) tab.findViewById(R.id.rvDate)).getChildCount() == 3);
        return tab;
    }

    @Test
    public void promotionTabShowsServerFiguresAndChartPerDateAndOpensItsScreens() throws Exception {
        String mobile = loginNewUser();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View tab = openPromotionTab(home);
        // The default name is 用户 followed by the mobile from index 7 on; for an eleven-digit
        // number that is the last four digits.
        assertEquals("用户" + mobile.substring(7), ((TextView) tab.findViewById(R.id.tvName)).getText().toString());
        assertEquals("ID：" + SERVER.users.byMobile(mobile).id, ((TextView) tab.findViewById(R.id.tvId)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvBeautician).getVisibility());
        assertFalse(((TextView) tab.findViewById(R.id.tvDes1)).getText().toString().isEmpty());
        // With an empty type the server answers the range the tab shows first.
        assertEquals(serverFigures(""), shownFigures(tab));

        // the chart draws the amount (blue) and count (yellow) lines from Adad/getqx
        View chart = tab.findViewById(R.id.lineChart);
        // Both series colours must appear before the baseline bitmap is taken.
        await(() -> hasColour(drawn(chart), Color.BLUE) && hasColour(drawn(chart), Color.YELLOW));
        Bitmap week = drawn(chart);

        // the "全部" date tab: it is marked, the figures and the chart are those of that range
        RecyclerView dates = tab.findViewById(R.id.rvDate);
        assertEquals("全部", ((TextView) dates.getChildAt(2).findViewById(R.id.tvDate)).getText().toString());
        dates.getChildAt(2).performClick();
        Map<String, String> all = serverFigures("0");
        // The all-time figures must differ from the seven-day ones, or the switch would not be
        // observable.
        assertFalse(all.equals(serverFigures("7")));
        // Both the grid and the chart must change; a chart identical to the baseline would mean it
        // kept the first range.
        await(() -> all.equals(shownFigures(tab)) && !drawn(chart).sameAs(week));
        assertTrue(dates.getChildAt(2).findViewById(R.id.tvDate).isSelected());
        assertFalse(dates.getChildAt(0).findViewById(R.id.tvDate).isSelected());

        // the three detail entries and the avatar
        int[] buttons = {R.id.tvIncomeDetails, R.id.tvWithdrawalDetails, R.id.tvPaymentDetails};
        // The three buttons send types 1, 2 and 3 in this order as the type extra.
        for (int i = 0; i < buttons.length; i++) {
            tab.findViewById(buttons[i]).performClick();
            Intent intent = awaitStarted(home, VariousDetailsActivity.class);
            assertEquals(i + 1, intent.getIntExtra("type", 0));
        }
        tab.findViewById(R.id.ivAvatar).performClick();
        awaitStarted(home, MyInformationActivity.class);
    }

    @Test
    public void nicknameDialogSavesTheTypedNameAndReloadEventRefreshes() throws Exception {
        String mobile = loginNewUser();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View tab = openPromotionTab(home);
        TextView name = tab.findViewById(R.id.tvName);
        name.performClick();
        // The latest dialog must be the nickname dialog, or this cast fails.
        EditCommonDialog dialog = (EditCommonDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // an empty name is refused with the hint
        dialog.findViewById(R.id.tvSure).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after refusing, so the same dialog takes the typed name.
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etContent)).setText("推广达人");
        dialog.findViewById(R.id.tvSure).performClick();
        await(() -> "推广达人".equals(name.getText().toString()));
        // The name reaches the server, and the My tab shows it too.
        assertEquals("推广达人", SERVER.users.byMobile(mobile).nickname);
        View my = home.getSupportFragmentManager().findFragmentByTag("MyFragment").getView();
        await(() -> "推广达人".equals(text(my, R.id.tvName)));

        // "promotion_tab_change" 401 reloads the tab
        SaveMyReq save = signed(new SaveMyReq());
        save.setCode("nickname");
        save.setValue("小推");
        assertEquals(0, api().saveMy(save).execute().body().getCode());
        RxBus.get().post(RxbusConfig.PROMOTION_TAB_CHANGE, RxbusConfig.PROMOTION_REFRESH);
        await(() -> "小推".equals(name.getText().toString()));
    }

    @Test
    public void withdrawSelectedOrdersFromThePromotionTab() throws Exception {
        loginNewUser();
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        View tab = openPromotionTab(home);
        // Remembers the withdrawable figure so its change after submitting can be seen.
        String withdrawable = shownFigures(tab).get("可提现(元)");
        tab.findViewById(R.id.tvWithdrawal).performClick();
        // Robolectric only records the start, so the recorded intent is built into a real activity
        // here.
        WithdrawableOrdersActivity screen = Robolectric.buildActivity(WithdrawableOrdersActivity.class,
                awaitStarted(home, WithdrawableOrdersActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvOrders);
        // The first page holds ten orders.
        await(() -> list.getAdapter().getItemCount() == 10);
        assertFalse(((TextView) screen.findViewById(R.id.tvTips)).getText().toString().isEmpty());

        // the newest orders are not settled yet: no select mark; older ones can be selected
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSelect).getVisibility());
        list.scrollToPosition(4);
        await(() -> list.findViewHolderForAdapterPosition(4) != null);
        // These views are used for the first taps only; later checks look the holders up again,
        // since a selection change may rebind rows.
        View row3 = list.findViewHolderForAdapterPosition(3).itemView;
        View row4 = list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, row3.findViewById(R.id.ivSelect).getVisibility());

        // nothing selected: refused
        screen.findViewById(R.id.tvSubmit).performClick();
        // Submitting with nothing selected is refused, and only the toast shows it.
        assertEquals("请选择要提现的订单", ShadowToast.getTextOfLatestToast());

        // select two, then unselect one: only the first is sent
        String title = ((TextView) row3.findViewById(R.id.tvTitle)).getText().toString();
        row3.findViewById(R.id.ivSelect).performClick();
        row4.findViewById(R.id.ivSelect).performClick();
        await(() -> list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ivSelect).isSelected());
        // Tapping a selected mark again clears it.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ivSelect).performClick();
        await(() -> list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ivSelect).isSelected()
                && !list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ivSelect).isSelected());
        screen.findViewById(R.id.tvSubmit).performClick();
        awaitToast("提交成功");
        // The submitted order leaves the list, so a different title now sits at position 3.
        await(() -> !title.equals(((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvTitle)).getText().toString()));

        // the order left Adad/worder, the withdrawal is in Adad/wlog, the tab's figures reloaded
        AdWOrderReq orders = signed(new AdWOrderReq());
        orders.setP(1);
        for (AdWOrderRsp.Info info : api().adWOrder(orders).execute().body().getData().getList()) {
            // The withdrawn title must be absent from every entry on page 1.
            assertFalse(title.equals(info.getTitle()));
        }
        LogReq log = signed(new LogReq());
        log.setP(1);
        LogRsp.Log withdrawal = api().adWLog(log).execute().body().getData().getList().get(0);
        // The newest log entry is this withdrawal, counting one order.
        assertTrue(withdrawal.getDeslist().contains("提现订单：1笔"));
        assertEquals("1", withdrawal.getOkkbtn());
        // The figure must first change and then match what the server now reports.
        await(() -> !withdrawable.equals(shownFigures(tab).get("可提现(元)")));
        assertEquals(serverFigures(""), shownFigures(tab));
    }

    @Test
    public void aRecycledWithdrawableRowShowsOnlyItsOwnLines() {
        // Binds an order with a description line, then rebinds the same view with one that has
        // none; a leftover line would fail the check.
        View row = rebound(new WithdrawableOrdersAdapter(context(), items(AdWOrderRsp.Info.class,
                "{title:'订单1',deslist:['订单号：1'],isok:1}", "{title:'订单2',isok:1}")), 0, 1);
        assertEquals("", text(row, R.id.tvDes));
    }
}
