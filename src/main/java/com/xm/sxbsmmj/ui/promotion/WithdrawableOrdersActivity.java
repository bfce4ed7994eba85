/*
 * Lists orders the user can withdraw, page by page: pull-to-refresh loads page 1 and load-more
 * loads the next page. page holds the page being shown or requested; it is raised before a
 * load-more request and lowered again when that page is not fetched, fails or comes back empty, so
 * the next load-more asks for the same page. Selecting a row flips a flag on the item itself, and
 * submitting sends the flagged ids, then reloads from page 1 and tells the promotion tab to
 * refresh.
 */
package com.xm.sxbsmmj.ui.promotion;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.WithdrawableOrdersAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NetworkUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.AdWOkkReq;
import org.hy.android.http.request.AdWOrderReq;
import org.hy.android.http.response.AdWOrderRsp;

/**
 * 可提现订单：Adad/worder 分页列出订单和提示，isok == 1 的订单可以选中，提交时把选中订单的 id 发给 Adad/wokk
 */
public class WithdrawableOrdersActivity extends BaseActivity {

    private RecyclerView rvOrders;
    private RelativeLayout rlLoadError, rlLoadNoData;
    private SmartRefreshLayout mRefresher;
    private RTextView tvRefresh, tvSubmit;
    private TextView tvTips, tvAgree;

    private WithdrawableOrdersAdapter ordersAdapter;
    /**
     * The adapter is given this same list object; the code only clears it and adds to it, each
     * time followed by notifyDataSetChanged.
     */
    private List<AdWOrderRsp.Info> orderList;
    /**
     * 1-based page number, sent as p in the list request.
     */
    private int page = 1;

    @Override
    public View getLayoutView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_withdrawable_orders, null);
        mRefresher = view.findViewById(R.id.refreshLayout);
        rvOrders = view.findViewById(R.id.rvOrders);
        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoadNoData = view.findViewById(R.id.rlLoadNoData);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        tvTips = view.findViewById(R.id.tvTips);
        tvAgree = view.findViewById(R.id.tvAgree);
        tvSubmit = view.findViewById(R.id.tvSubmit);
        tvRefresh.setOnClickListener(v -> {
            // 重新加载从第 1 页开始（失败的后续页已退回）
            page = 1;
            getData();
        });
        tvSubmit.setOnClickListener(v -> adWOkk());
        return view;
    }

    @Override
    public void initView(View view) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.promo_withdrawable_orders));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());

        mRefresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, whose response replaces the list.
                page = 1;
                getData();
            }
        });
        mRefresher.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request so that adWOrder sends the new page, and lowered back
                // if that page is not loaded; e.g. with 2 pages shown, load-more asks for 3, and
                // on failure page returns to 2.
                page++;
                getData();
            }
        });

        // The list and adapter must exist before the first getData, because the response writes
        // into orderList.
        setOrdersAdapter();
        getData();
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    private void getData() {
        // Without a network no request is made, so the error overlay is shown and both spinners
        // are stopped here rather than by disLoading.
        if (!NetworkUtil.isNetworkConnected(this)) {
            rlLoadError.setVisibility(View.VISIBLE);
            rlLoadNoData.setVisibility(View.GONE);
            ToastUtil.showShort(this, getResources().getString(R.string.network_exception));
            // 未发出的页退回，下次加载更多再取
            if (page > 1) page--;
            mRefresher.finishRefresh();
            mRefresher.finishLoadMore();
            return;
        } else {
            // Both overlays are hidden while the request runs; the callbacks decide which one to
            // show again.
            rlLoadError.setVisibility(View.GONE);
            rlLoadNoData.setVisibility(View.GONE);
        }
        adWOrder();
    }

    private void setOrdersAdapter() {
        rvOrders.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        orderList = new ArrayList<>();
        ordersAdapter = new WithdrawableOrdersAdapter(this, orderList);
        // 点选可提现的订单（isok == 1 的行才有选择按钮），再点一次取消
        ordersAdapter.setOnItemClickListener(item -> {
            item.setSelected(!item.isSelected());
            ordersAdapter.notifyDataSetChanged();
        });
        rvOrders.setAdapter(ordersAdapter);
    }

    private void adWOrder() {
        // Seconds since the epoch; the sign is made from this same value, so both must come from
        // one reading.
        int timestamp = (int) (System.currentTimeMillis() / 1000l);
        AdWOrderReq req = new AdWOrderReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setP(page);

        NetHelper helper = new NetHelper();
        helper.getService(ApiService.class).adWOrder(req).enqueue(new AbstractResultCallback<AdWOrderRsp>() {
            @Override
            public void onSucc(AdWOrderRsp data) {
                // A null body leaves the list, the texts and page unchanged.
                if (data == null) {
                    return;
                }
                tvTips.setText(data.getTipstxt() != null ? data.getTipstxt() : "");
                tvAgree.setText(data.getAgreetxt() != null ? data.getAgreetxt() : "");
                // 第 1 页总是替换列表，提现后离开列表的订单不再显示
                if (page == 1) {
                    orderList.clear();
                }
                // An empty later page adds nothing and lowers page, so another load-more asks for
                // that page again.
                if (data.getList() != null && !data.getList().isEmpty()) {
                    orderList.addAll(data.getList());
                } else if (page > 1) {
                    page--;
                }
                ordersAdapter.notifyDataSetChanged();
                // The no-data overlay shows only when the whole list is empty, not when just a
                // later page is.
                rlLoadNoData.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(WithdrawableOrdersActivity.this, msg);
                }
                // Rows already loaded stay; only the page number goes back.
                if (page > 1) page--;
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                // Stops both the refresh and the load-more spinner, since either one may have
                // started this request.
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    // 提交选中订单的 id，以逗号分隔
    private void adWOkk() {
        StringBuilder ids = new StringBuilder();
        // Ids go in list order, e.g. selected orders 12 and 15 give "12,15".
        for (AdWOrderRsp.Info info : orderList) {
            if (info.isSelected()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(info.getId());
            }
        }
        // With nothing selected, no request is sent.
        if (ids.length() == 0) {
            ToastUtil.showShort(this, getResources().getString(R.string.promo_select_orders));
            return;
        }
        int timestamp = (int) (System.currentTimeMillis() / 1000l);
        AdWOkkReq req = new AdWOkkReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setIds(ids.toString());

        NetHelper helper = new NetHelper();
        helper.getService(ApiService.class).adWOkk(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                ToastUtil.showShort(WithdrawableOrdersActivity.this, getResources().getString(R.string.submit_success));
                // 推广页的数据随之刷新；本页回到第 1 页重新加载
                RxBus.get().post(RxbusConfig.PROMOTION_TAB_CHANGE, RxbusConfig.PROMOTION_REFRESH);
                // Reloading page 1 clears the list, so the old items and their selection flags are
                // dropped for the server's new list.
                page = 1;
                getData();
            }

            @Override
            public void onFail(String msg) {
                // On failure the list and the selection stay as they were, so the user can submit
                // again.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(WithdrawableOrdersActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {
            }
        });
    }
}
