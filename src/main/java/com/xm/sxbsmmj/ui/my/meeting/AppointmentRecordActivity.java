/*
 * Shows the user's records as a paged list with pull-to-refresh, load-more and a retry button. One
 * page counter drives every request: refresh and retry set it to 1, load-more raises it before
 * calling bmLog, and bmLog lowers it again when there is no network, the request fails, or a later
 * page comes back empty, so the next load-more asks for that same page. Rows go into logList,
 * which the adapter reads directly. Page 1 replaces the rows and later pages append to them. The
 * error and no-data views are switched on each outcome.
 */
package com.xm.sxbsmmj.ui.my.meeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.AppointmentRecordAdapter;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NetworkUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.PageReq;
import org.hy.android.http.response.BmLogRsp;

public class AppointmentRecordActivity extends AppCompatActivity {

    private ImageView ivBack;
    private SmartRefreshLayout mRefresher;
    private RecyclerView rvLog;
    private RelativeLayout rlLoadError;
    private RelativeLayout rlLoadNoData;
    private RTextView tvRefresh;
    /**
     * This is the same list instance the adapter was given, so it is only changed in place and
     * then followed by notifyDataSetChanged. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private List<BmLogRsp.Log> logList;
    private AppointmentRecordAdapter logAdapter;
    /**
     * 1-based page number sent as p. For example, after two load-mores it is 3; if page 3 comes
     * back empty it drops back to 2, so the next load-more asks for 3 again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_appointment_record);
        mRefresher = findViewById(R.id.refreshLayout);
        rvLog = findViewById(R.id.rvLog);
        rlLoadError = findViewById(R.id.rlLoadError);
        rlLoadNoData = findViewById(R.id.rlLoadNoData);
        tvRefresh = findViewById(R.id.tvRefresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads from page 1, as a failed later page has been handed back to
                // load-more.
                page = 1;
                bmLog();
            }
        });
        // initView also starts the first load, so the retry listener above is already in place
        // before any error view can show.
        initView();
    }

    public void initView() {
        mRefresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                bmLog();
            }
        });
        mRefresher.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                bmLog();
            }
        });
        // The adapter and its list are set up before the first request, so a reply always finds
        // logList non-null.
        setLogAdapter();
        bmLog();
    }

    private void setLogAdapter(){
        rvLog.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        logList = new ArrayList<>();
        logAdapter = new AppointmentRecordAdapter(this, logList);
        rvLog.setAdapter(logAdapter);
    }


    private void bmLog(){
        if (!NetworkUtil.isNetworkConnected(AppointmentRecordActivity.this)) {
            rlLoadError.setVisibility(View.VISIBLE);
            rlLoadNoData.setVisibility(View.GONE);
            ToastUtil.showShort(AppointmentRecordActivity.this, getResources().getString(R.string.network_exception));
            // No request goes out: the page goes back and the indicators are ended here.
            if (page > 1) page--;
            mRefresher.finishRefresh();
            mRefresher.finishLoadMore();
            return;
        } else {
            rlLoadError.setVisibility(View.GONE);
            rlLoadNoData.setVisibility(View.GONE);
        }
        // Seconds since the epoch, cast to int. The same value is both sent and signed, so
        // timestamp and sign must come from this one variable.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        PageReq req = new PageReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(AppointmentRecordActivity.this));
        req.setP(page);
        new NetHelper().getService(ApiService.class).bmLog(req).enqueue(new AbstractResultCallback<BmLogRsp>() {
            @Override
            public void onSucc(BmLogRsp rsp) {
                if (rsp != null && rsp.getList() != null && rsp.getList().size() > 0) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    // Page 1 clears the rows before adding, so a refresh or retry replaces the
                    // list instead of duplicating it.
                    if (page == 1) {
                        logList.clear();
                    }
                    logList.addAll(rsp.getList());
                    logAdapter.notifyDataSetChanged();
                } else {
                    rlLoadError.setVisibility(View.GONE);
                    // An empty later page leaves the rows already shown and goes back a page; an
                    // empty first page empties the list and shows the no-data view.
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
            public void onFail(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtil.showShort(AppointmentRecordActivity.this, reason);
                }
                // A failed page 1 keeps page at 1. A failed page 4 sets it back to 3, so load-more
                // retries page 4.
                if (page > 1) page--;
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                // Both indicators are ended because the same callback serves refresh, load-more,
                // retry and the first load.
                mRefresher.finishRefresh();
                mRefresher.finishLoadMore();
            }
        });
    }
}
