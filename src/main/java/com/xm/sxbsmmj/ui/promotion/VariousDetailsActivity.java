/*
 * Shows a paged list of log rows fetched from one of four endpoints, picked by the intent's
 * integer "type", under a title taken from the intent. initView wires the refresh and load-more
 * listeners, builds the adapter, reads the type and calls getData. getData checks the network and
 * dispatches to one request method. Each request method signs a request carrying the shared page
 * number, and its callback replaces or appends rows in logList, switches the error and no-data
 * views, and ends the refresh indicators. Tapping a row sends that row's id and then reloads the
 * list from page 1.
 */
package com.xm.sxbsmmj.ui.promotion;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.LogAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NetworkUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.AdWLogOkkReq;
import org.hy.android.http.request.CustomerOrLogReq;
import org.hy.android.http.request.LogReq;
import org.hy.android.http.response.LogRsp;

/**
 * 各种明细列表，由 intent 中的 type 决定加载哪种明细
 */
public class VariousDetailsActivity extends BaseActivity {

    private RecyclerView rvLog;
    private RelativeLayout rlLoadError, rlLoadNoData;
    private SmartRefreshLayout mRefresher;
    private RTextView tvRefresh;

    /**
     * Renders logList. Rows change by editing that list and then calling notifyDataSetChanged, not
     * by handing the adapter a new list.
     */
    private LogAdapter logAdapter;
    /**
     * The same instance given to the adapter in setLogAdapter. It is only ever cleared and
     * appended to, never reassigned, so the adapter keeps showing it.
     */
    private List<LogRsp.Log> logList;
    /**
     * Only 1 to 4 select an endpoint in getData. A missing extra leaves the default 0, for which
     * no request is sent.
     */
    private int type = 0;
    /**
     * A 1-based page number, sent as the request's p. Load-more raises it before the request, and
     * a failed or empty later page lowers it again. For example, after page 2 loads, load-more
     * asks for 3; if page 3 is empty, page returns to 2 and the next load-more asks for 3 again.
     */
    private int page = 1;

    @Override
    public View getLayoutView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_various_details, null);
        // initView and every callback use these views through the fields, so they must be assigned
        // before either runs.
        mRefresher = view.findViewById(R.id.refreshLayout);
        rvLog = view.findViewById(R.id.rvLog);
        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoadNoData = view.findViewById(R.id.rlLoadNoData);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        // The button sits inside the error view, which callbacks show after a failed request or
        // when offline.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads from page 1, as a failed later page has been handed back to
                // load-more.
                page = 1;
                getData();
            }
        });
        return view;
    }

    @Override
    public void initView(View view) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getIntent().getStringExtra("title"));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());

        mRefresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Setting page to 1 makes the callback take its page == 1 branch, which clears the
                // old rows before adding the new ones.
                page = 1;
                getData();
            }
        });
        mRefresher.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment happens before the request is sent. The callbacks and the offline
                // branch of getData undo it when that page brings nothing.
                page++;
                getData();
            }
        });

        // The adapter and list must exist before the first getData, because its callbacks write to
        // logList and notify logAdapter.
        setLogAdapter();

        // The type is read before getData, because the switch in getData depends on it.
        type = getIntent().getIntExtra("type", 0);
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
        // When offline, the method returns before any request, so none of the callbacks run for
        // this call: the page goes back and the indicators are ended here.
        if (!NetworkUtil.isNetworkConnected(this)) {
            rlLoadError.setVisibility(View.VISIBLE);
            rlLoadNoData.setVisibility(View.GONE);
            ToastUtil.showShort(this, getResources().getString(R.string.network_exception));
            if (page > 1) page--;
            mRefresher.finishRefresh();
            mRefresher.finishLoadMore();
            return;
        } else {
            rlLoadError.setVisibility(View.GONE);
            rlLoadNoData.setVisibility(View.GONE);
        }
        // There is no default case, so a type outside 1 to 4 sends no request and leaves the list
        // as it is.
        switch (type) {
            case 1:
                adOLog();
                break;

            case 2:
                adWLog();
                break;

            case 3:
                adOaLog();
                break;

            case 4:
                customerOrLog();
                break;
        }
    }

    private void setLogAdapter() {
        // A vertical list with items laid out in normal order, not reversed.
        rvLog.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        logList = new ArrayList<>();
        logAdapter = new LogAdapter(this, logList);

        // The same tap handler is set for every type, so a tap on any row posts that row's id
        // through adWLogOkk.
        logAdapter.setOnItemClickListener(log -> adWLogOkk(log.getId()));

        rvLog.setAdapter(logAdapter);
    }

    // type 1
    private void adOLog() {
        // The timestamp is in whole seconds, with milliseconds dropped by integer division; for
        // example, 5,999 ms becomes 5. The same value goes into the sign, so the timestamp and the
        // signature always match.
        int timestamp = (int) (System.currentTimeMillis() / 1000l);
        LogReq req = new LogReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));

        // The page is read when the request is built; the callback reads the field again when the
        // response arrives.
        req.setP(page);

        NetHelper helper = new NetHelper();
        // A new NetHelper is created for each request.
        helper.getService(ApiService.class).adOLog(req).enqueue(new AbstractResultCallback<LogRsp>() {
            @Override
            public void onSucc(LogRsp data) {
                // Page 1 replaces the rows. A null or empty page 1 empties the list and shows the
                // no-data view.
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    if (page == 1) {
                        logList.clear();
                    }
                    // On a later page the rows are appended; for example, 10 rows from page 1 plus
                    // 10 from page 2 leaves 20 in the list.
                    logList.addAll(data.getList());
                    logAdapter.notifyDataSetChanged();
                } else {
                    rlLoadError.setVisibility(View.GONE);
                    // An empty result on a later page changes no view; the page goes back, so the
                    // next load-more asks for it again.
                    if (page == 1) {
                        logList.clear();
                        logAdapter.notifyDataSetChanged();
                        rlLoadNoData.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(VariousDetailsActivity.this, msg);
                }
                // A failed request shows the error view, whose refresh button reloads from page 1;
                // a failed later page goes back.
                if (page > 1) page--;
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                // One callback serves both pull-to-refresh and load-more, so both indicators are
                // ended whichever started the request.
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    // type 2
    private void adWLog() {
        int timestamp = (int) (System.currentTimeMillis() / 1000l);
        LogReq req = new LogReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));

        req.setP(page);

        NetHelper helper = new NetHelper();
        // The response handling is identical to adOLog; only the endpoint differs.
        helper.getService(ApiService.class).adWLog(req).enqueue(new AbstractResultCallback<LogRsp>() {
            @Override
            public void onSucc(LogRsp data) {
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    if (page == 1) {
                        logList.clear();
                    }
                    logList.addAll(data.getList());
                    logAdapter.notifyDataSetChanged();
                } else {
                    rlLoadError.setVisibility(View.GONE);
                    if (page == 1) {
                        logList.clear();
                        logAdapter.notifyDataSetChanged();
                        rlLoadNoData.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(VariousDetailsActivity.this, msg);
                }
                if (page > 1) page--;
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    // 点击列表项时提交该条记录的 id
    private void adWLogOkk(int id) {
        int timestamp = (int) (System.currentTimeMillis() / 1000l);
        AdWLogOkkReq req = new AdWLogOkkReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));

        // The row id is sent as a decimal string.
        req.setId(String.valueOf(id));

        NetHelper helper = new NetHelper();
        // This request returns no body, so the callback only reports success or failure.
        helper.getService(ApiService.class).adWLogOkk(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // The list reloads from page 1, as pull-to-refresh does, so the row shows its new state.
                page = 1;
                getData();
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(VariousDetailsActivity.this, msg);
                }
                // A failed tap shows the error view over the rows already loaded. The page is not
                // changed, because this request carries none, and the error view's button reloads
                // from page 1.
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                // This ends any indicator that is running; a tap does not start one itself.
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    // type 3
    private void adOaLog() {
        int timestamp = (int) (System.currentTimeMillis() / 1000l);
        LogReq req = new LogReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));

        req.setP(page);

        NetHelper helper = new NetHelper();
        // The response handling is identical to adOLog; only the endpoint differs.
        helper.getService(ApiService.class).adOaLog(req).enqueue(new AbstractResultCallback<LogRsp>() {
            @Override
            public void onSucc(LogRsp data) {
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    if (page == 1) {
                        logList.clear();
                    }
                    logList.addAll(data.getList());
                    logAdapter.notifyDataSetChanged();
                } else {
                    rlLoadError.setVisibility(View.GONE);
                    if (page == 1) {
                        logList.clear();
                        logAdapter.notifyDataSetChanged();
                        rlLoadNoData.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(VariousDetailsActivity.this, msg);
                }
                if (page > 1) page--;
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }

    // type 4，带 intent 中的 id
    private void customerOrLog() {
        int timestamp = (int) (System.currentTimeMillis() / 1000l);
        CustomerOrLogReq req = new CustomerOrLogReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));

        req.setP(page);
        // The id comes from the intent extra "id", defaulting to 0 when it is absent. It is read
        // again for each request, so every page is filtered by the same id.
        req.setId(String.valueOf(getIntent().getIntExtra("id", 0)));

        NetHelper helper = new NetHelper();
        // The response handling is identical to adOLog; only the request type and endpoint differ.
        helper.getService(ApiService.class).customerOrLog(req).enqueue(new AbstractResultCallback<LogRsp>() {
            @Override
            public void onSucc(LogRsp data) {
                if (data != null && data.getList() != null && data.getList().size() > 0) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    if (page == 1) {
                        logList.clear();
                    }
                    logList.addAll(data.getList());
                    logAdapter.notifyDataSetChanged();
                } else {
                    rlLoadError.setVisibility(View.GONE);
                    if (page == 1) {
                        logList.clear();
                        logAdapter.notifyDataSetChanged();
                        rlLoadNoData.setVisibility(View.VISIBLE);
                    } else {
                        page--;
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(VariousDetailsActivity.this, msg);
                }
                if (page > 1) page--;
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }
}
