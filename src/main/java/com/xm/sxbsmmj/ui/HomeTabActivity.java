/*
 * Hosts the five main tabs in a pager whose pages change only through switchTab. onCreate builds
 * the fragments in the same order as the bottom tab views, so a list index, a tab index and a
 * SWITCH_TO_* value all name the same page, and then listens on the RxBus tab channel. Returning
 * to the running screen rebuilds the promotion page and reloads the order page, and onDestroy
 * drops the bus registration.
 */
package com.xm.sxbsmmj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.MainFragmentAdapter;
import com.xm.sxbsmmj.ui.cart.CartFragment;
import com.xm.sxbsmmj.ui.login.LoginActivity;
import com.xm.sxbsmmj.ui.main.MainFragment;
import com.xm.sxbsmmj.ui.my.MyFragment;
import com.xm.sxbsmmj.ui.order.OrderFragment;
import com.xm.sxbsmmj.ui.promotion.PromotionFragment;
import com.xm.sxbsmmj.view.CustomViewPager;

import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.config.RxbusConfig;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 首页：底部五个标签（首页、购物车、推广、订单、我的），顺序与 RxbusConfig 的 SWITCH_TO_* 一致。
 * "home_tab_change" 的唯一订阅者：0~4 切换标签，101 表示服务端要求重新登录。
 */
public class HomeTabActivity extends AppCompatActivity {
    private CustomViewPager viewPager;
    /**
     * Indexed like fragments and filled once in onCreate; switchTab marks the one at its index
     * selected and all others unselected.
     */
    private final TextView[] tabs = new TextView[5];
    /**
     * Kept so onDestroy can unregister the same observable that was registered.
     */
    private Observable<Integer> observable;
    private final List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_tab);
        viewPager = findViewById(R.id.viewPager);
        fragments.add(new MainFragment());
        fragments.add(new CartFragment());
        fragments.add(new PromotionFragment());
        fragments.add(new OrderFragment());
        fragments.add(new MyFragment());
        // A limit equal to the page count keeps every page's fragment alive while another tab
        // shows, so the tabs keep their state.
        viewPager.setOffscreenPageLimit(fragments.size());
        new MainFragmentAdapter(getSupportFragmentManager(), viewPager, fragments);

        int[] ids = {R.id.tvTabHome, R.id.tvTabCart, R.id.tvTabPromotion, R.id.tvTabOrder, R.id.tvTabMy};
        for (int i = 0; i < ids.length; i++) {
            final int index = i;
            tabs[i] = findViewById(ids[i]);
            tabs[i].setOnClickListener(v -> switchTab(index));
        }
        // Opens on the home page with its tab marked.
        switchTab(RxbusConfig.SWITCH_TO_HOME);

        observable = RxBus.get().register(RxbusConfig.HOME_TAB_CHANGE, Integer.class);
        observable.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                // Values from SWITCH_TO_HOME through SWITCH_TO_MY are page indexes; any other
                // value except HOME_RE_LOGIN is ignored.
                if (type >= RxbusConfig.SWITCH_TO_HOME && type <= RxbusConfig.SWITCH_TO_MY) {
                    switchTab(type);
                } else if (type == RxbusConfig.HOME_RE_LOGIN) {
                    // The stored user is cleared before the login screen opens.
                    UserDb.clear(HomeTabActivity.this);
                    startActivity(new Intent(HomeTabActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 登录后回到已在运行的首页（singleTask）。首页、我的由登录发出的事件刷新，购物车在 onResume 刷新；
     * 推广页只在建视图时加载，换上新的一页；订单页重新取订单类型。
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The old promotion fragment is removed at once, so the removal is done before the new
        // instance and adapter are set up; state loss is allowed because this can run after the
        // state has been saved.
        getSupportFragmentManager().beginTransaction().remove(fragments.get(RxbusConfig.SWITCH_TO_PROMOTION)).commitNowAllowingStateLoss();
        fragments.set(RxbusConfig.SWITCH_TO_PROMOTION, new PromotionFragment());
        // The current page is read before the adapter is rebuilt and restored after it, so the
        // user stays on the same tab.
        int current = viewPager.getCurrentItem();
        new MainFragmentAdapter(getSupportFragmentManager(), viewPager, fragments);
        switchTab(current);
        // The order page's existing view is passed back into its initView so that it loads again.
        Fragment orders = fragments.get(RxbusConfig.SWITCH_TO_ORDER);
        ((OrderFragment) orders).initView(orders.getView());
    }

    private void switchTab(int index) {
        // false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(index, false);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // observable is null only if onCreate ended before registering.
        if (observable != null) {
            RxBus.get().unregister(RxbusConfig.HOME_TAB_CHANGE, observable);
        }
    }
}
