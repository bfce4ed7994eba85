/*
 * Shows the user's recharge codes as a paged, pull-to-refresh list and lets them ask the server
 * for a new code. Refresh sets page to 1 and load-more raises it, and both then call actVipIndex.
 * That request sends the page as p, and its reply either fills rechargeCodeList, which the adapter
 * displays, or rolls page back. A successful new-code request resets page to 1 and reloads, so the
 * list is rebuilt from the first page. initView relies on the views found in getLayoutView, so
 * that must run first.
 */
package com.xm.sxbsmmj.ui.my.code;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.RechargeCodeAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.ActVipIndexReq;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.response.ActVipIndexRsp;

public class GenerateRechargeCodeActivity extends BaseActivity {

    private SmartRefreshLayout mRefresher;
    private RecyclerView rvRechargeCode;
    private RTextView tvGenerateNewCode;
    private RechargeCodeAdapter rechargeCodeAdapter;
    private List<ActVipIndexRsp.Code> rechargeCodeList;
    /**
     * One-based page number sent with each list request. The callbacks lower it again when a
     * load-more brings nothing.
     */
    private int page = 1;

    @Override
    public View getLayoutView() {
        View rootView = View.inflate(getApplicationContext(), R.layout.activity_generate_recharge_code, null);
        mRefresher = rootView.findViewById(R.id.refreshLayout);
        rvRechargeCode = rootView.findViewById(R.id.rvRechargeCode);
        tvGenerateNewCode = rootView.findViewById(R.id.tvGenerateNewCode);
        tvGenerateNewCode.setOnClickListener(v -> actVipNewSn());
        return rootView;
    }

    /**
     * 生成新卡密
     */
    private void actVipNewSn() {
        // Seconds since the epoch, cut to int. The same value goes into the request and into the
        // sign, so both agree. For example, 12,345 ms gives 12.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq req = new BaseReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        // The request carries only the signed auth fields. On success the list is reloaded from
        // page 1 so that it can show the new code.
        new NetHelper().getService(ApiService.class).actVipNewSn(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // Reset before reloading so the reply counts as page 1 and replaces the rows
                // instead of being appended.
                page = 1;
                actVipIndex();
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(GenerateRechargeCodeActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    @Override
    public void initView(View contentView) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.generate_recharge_code));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());
        mRefresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                actVipIndex();
            }
        });
        mRefresher.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the fetch and undone in the callbacks if nothing arrives. For
                // example, page 3 becomes 4, an empty reply sets it back to 3, and the next
                // load-more asks for 4 again.
                page++;
                actVipIndex();
            }
        });

        // Must run before the first fetch, because the reply handler writes into rechargeCodeList
        // and notifies rechargeCodeAdapter.
        setRechargeCodeAdapter();
        actVipIndex();
    }

    /**
     * 卡密设置adapter
     */
    private void setRechargeCodeAdapter() {
        rvRechargeCode.setLayoutManager(new LinearLayoutManager(GenerateRechargeCodeActivity.this, LinearLayoutManager.VERTICAL, false));
        // The callbacks change this list in place and then notify the adapter built with it, so
        // the field is not reassigned afterwards.
        rechargeCodeList = new ArrayList<>();
        rechargeCodeAdapter = new RechargeCodeAdapter(GenerateRechargeCodeActivity.this, rechargeCodeList);
        rvRechargeCode.setAdapter(rechargeCodeAdapter);
    }

    /**
     * 卡密数据获取
     */
    private void actVipIndex() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        ActVipIndexReq req = new ActVipIndexReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setP(page);
        new NetHelper().getService(ApiService.class).actVipIndex(req).enqueue(new AbstractResultCallback<ActVipIndexRsp>() {
            @Override
            public void onSucc(ActVipIndexRsp data) {
                if (data != null) {
                    // A null or empty page changes nothing but the page number, which goes back so
                    // the next load-more asks for it again. The list is cleared only when a
                    // non-empty page 1 arrives, so a failed or empty refresh keeps the rows
                    // already shown.
                    if (data.getList() != null && data.getList().size() > 0) {
                        if (page == 1) {
                            rechargeCodeList.clear();
                        }
                        rechargeCodeList.addAll(data.getList());
                        rechargeCodeAdapter.notifyDataSetChanged();
                    } else if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(GenerateRechargeCodeActivity.this, msg);
                }
                // A failed load-more gives back its page number. A failed refresh keeps page 1 and
                // the rows already shown.
                if (page > 1) page--;
            }

            @Override
            public void disLoading() {
                // This callback serves both gestures, so it ends the refresh and the load-more
                // indicators together.
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

}
