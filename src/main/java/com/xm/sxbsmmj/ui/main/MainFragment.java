/*
 * Shows a home screen that loads banners, a notice, a horizontal category row and a product list
 * from one index request, and opens a product detail screen when a product is tapped.
 * getLayoutView binds the views, then initView registers an event-bus listener, builds the
 * adapters over lists the fragment owns and calls getData. Pull-to-refresh, the retry button, a
 * category tap and a bus refresh event all load through getData, which clears the shared lists
 * before filling them from the response. One product list is shown by two adapters, and onClick
 * swaps which adapter and layout manager the content view uses.
 */
package com.xm.sxbsmmj.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.MainContent1Adapter;
import com.xm.sxbsmmj.adapter.MainContentAdapter;
import com.xm.sxbsmmj.adapter.MainSeriesAdapter;
import com.xm.sxbsmmj.base.BaseFragment;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NetworkUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.MainIndexReq;
import org.hy.android.http.response.MainIndexRsp;

import rx.Observable;
import rx.functions.Action1;

/**
 * 首页tab
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MainFragment";

    private RelativeLayout rlMain;
    private SmartRefreshLayout mRefresher;
    private Banner banner;
    private RelativeLayout rlNotice;
    private TextView tvNotice;
    private RecyclerView rvSeries;
    private RecyclerView rvContent;
    private RelativeLayout rlLoadError;
    private RelativeLayout rlLoadNoData;
    private RelativeLayout rlLoadNoData1;
    private RTextView tvRefresh;
    private ImageView ivVerticalScreen;
    private ImageView ivLandscapeScreen;

    private List<MainIndexRsp.Banner> bannerList;

    /**
     * Wraps bannerList, so clearing or filling that list changes what the banner shows.
     */
    private BannerImageAdapter  bannerImageAdapter;
    private MainSeriesAdapter mainSeriesAdapter;

    private List<MainIndexRsp.Cate> cateList;
    /**
     * The same list instance backs both content adapters, so after any change the adapter
     * currently attached to rvContent must be notified.
     */
    private List<MainIndexRsp.Spu> spuList;

    /**
     * The bus stream from initEvent, kept so onDestroy can unregister this same instance.
     */
    private Observable<Integer> observable;
    /**
     * Both managers are built once in setContentAdapter and reused by onClick, which swaps between
     * them on rvContent.
     */
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;

    private MainContentAdapter mainContentAdapter;
    private MainContent1Adapter mainContent1Adapter;

    /**
     * -1 means no category has been chosen, and getData then sends no cid; once a category is
     * tapped its id stays for every later reload.
     */
    private int cid = -1;
    private int type = 1;//默认1 ； 1--竖屏   2--横屏

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        rlMain = view.findViewById(R.id.rlMain);
        mRefresher = view.findViewById(R.id.refreshLayout);
        banner = view.findViewById(R.id.banner);
        rlNotice = view.findViewById(R.id.rlNotice);
        tvNotice = view.findViewById(R.id.tvNotice);
        rvSeries = view.findViewById(R.id.rvSeries);
        rvContent = view.findViewById(R.id.rvContent);
        rlLoadError = view.findViewById(R.id.rlLoadError);
        rlLoadNoData = view.findViewById(R.id.rlLoadNoData);
        rlLoadNoData1 = view.findViewById(R.id.rlLoadNoData1);
        tvRefresh = view.findViewById(R.id.tvRefresh);
        // The retry button reloads with the current cid, so a failed category load is retried for
        // the same category.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });

        ivVerticalScreen = view.findViewById(R.id.ivVerticalScreen);
        ivLandscapeScreen = view.findViewById(R.id.ivLandscapeScreen);
        // Both view-mode toggles share this fragment's onClick, which tells them apart by view id.
        ivVerticalScreen.setOnClickListener(this);
        ivLandscapeScreen.setOnClickListener(this);

        return view;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Pads the root by the status bar height on each resume, so content starts below the bar;
        // skipped while the fragment has no activity.
        if (getActivity() != null) {
            int statusBarH = StatusBarUtil.getStatusBarHeight(getActivity());
            rlMain.setPadding(0, statusBarH, 0, 0);
        }
    }

    @Override
    public void initView(View view) {
        // The bus subscription made here is the one onDestroy unregisters through the stored
        // observable.
        initEvent();
        mRefresher.setEnableRefresh(true);
        // Load-more is off because getData always replaces the whole list; there is no paging.
        mRefresher.setEnableLoadMore(false);
        mRefresher.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData();
            }
        });

        // The adapters must exist before getData runs, since getData clears their lists and
        // notifies them at once.
        setBannerImageAdapter();
        setSeriesAdapter();
        setContentAdapter();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (observable != null) {
            RxBus.get().unregister(RxbusConfig.MAIN_TAB_CHANGE, observable);
        }
    }

    /**
     * 事件监听
     */
    private void initEvent() {
        // Only the MAIN_REFRESH value on this channel triggers a reload; any other value is
        // ignored.
        observable = RxBus.get().register(RxbusConfig.MAIN_TAB_CHANGE, Integer.class);
        observable.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer tabType) {
                if (RxbusConfig.MAIN_REFRESH == tabType) {
                    getData();
                }
            }
        });
    }

    /**
     * 轮播图
     */
    private void setBannerImageAdapter() {
        bannerList = new ArrayList<>();
        bannerImageAdapter = new BannerImageAdapter<MainIndexRsp.Banner>(bannerList) {
            @Override
            public void onBindView(BannerImageHolder holder, MainIndexRsp.Banner data, int position, int size) {
                // Binding is skipped when the fragment has no activity; a null picture is passed
                // as an empty string and the error drawable is set for failed loads.
                if (getActivity() != null) {
                    Glide.with(getActivity())
                            .load(data.getPic() != null ? data.getPic() : "")
                            .error(R.drawable.ic_load_error)
                            .into(holder.imageView);
                }
            }
        };

        // The lifecycle observer ties the banner to this fragment's lifecycle.
        banner.setAdapter(bannerImageAdapter)
                .addBannerLifecycleObserver(this)
                .setIndicator(new CircleIndicator(getActivity()));
    }

    /**
     * 系列
     */
    private void setSeriesAdapter() {
        // Categories scroll horizontally in one row.
        rvSeries.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        cateList = new ArrayList<MainIndexRsp.Cate>();
        mainSeriesAdapter = new MainSeriesAdapter(getActivity(), cateList);
        rvSeries.setAdapter(mainSeriesAdapter);
        // A tap stores the category id and reloads, so the product list is refetched for that
        // category.
        mainSeriesAdapter.setOnItemClickListener(cate -> {
            cid = cate.getId();
            getData();
        });
    }

    /**
     * 内容
     */
    private void setContentAdapter() {
        // Starts in mode 2: the vertical list with mainContent1Adapter is attached and the
        // landscape toggle is selected, overriding the field's default of 1.
        type = 2;
        ivVerticalScreen.setSelected(false);
        ivLandscapeScreen.setSelected(true);
        // The two-column grid is only attached when the user switches to mode 1 in onClick.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        spuList = new ArrayList<MainIndexRsp.Spu>();
        mainContentAdapter = new MainContentAdapter(getActivity(), spuList);
        // Both the item tap and the add tap open the detail screen with the product id; no cart
        // request is made here.
        mainContentAdapter.setOnItemClickListener(new MainContentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MainIndexRsp.Spu spu) {
                Intent intent = new Intent(getActivity(), SpuInfoActivity.class);
                intent.putExtra("id", spu.getId());
                startActivity(intent);
            }
            @Override
            public void onAddItemClick(MainIndexRsp.Spu spu) {
                Intent intent = new Intent(getActivity(), SpuInfoActivity.class);
                intent.putExtra("id", spu.getId());
                startActivity(intent);
            }
        });

        linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // Shares spuList with mainContentAdapter, so both always show the same products.
        mainContent1Adapter = new MainContent1Adapter(getActivity(), spuList);
        rvContent.setLayoutManager(linearLayoutManager);
        rvContent.setAdapter(mainContent1Adapter);
        mainContent1Adapter.setOnItemClickListener(new MainContent1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(MainIndexRsp.Spu spu) {
                Intent intent = new Intent(getActivity(), SpuInfoActivity.class);
                intent.putExtra("id", spu.getId());
                startActivity(intent);
            }
            @Override
            public void onAddItemClick(MainIndexRsp.Spu spu) {
                Intent intent = new Intent(getActivity(), SpuInfoActivity.class);
                intent.putExtra("id", spu.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // When offline, the error view is shown and the method returns before the lists are
        // cleared, so content already on screen stays; a pull in progress is ended.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            rlLoadError.setVisibility(View.VISIBLE);
            rlLoadNoData.setVisibility(View.GONE);
            rlLoadNoData1.setVisibility(View.GONE);

            ToastUtil.showShort(getActivity(), getResources().getString(R.string.network_exception));
            mRefresher.finishRefresh();
            return;
        }
        rlLoadError.setVisibility(View.GONE);
        rlLoadNoData.setVisibility(View.GONE);
        rlLoadNoData1.setVisibility(View.GONE);
        rlNotice.setVisibility(View.GONE);
        tvNotice.setText("");
        // The lists are emptied before the request, so a response replaces the old content instead
        // of adding to it; the adapters are told at once.
        bannerList.clear();
        cateList.clear();
        spuList.clear();
        bannerImageAdapter.notifyDataSetChanged();
        mainSeriesAdapter.notifyDataSetChanged();
        mainContentAdapter.notifyDataSetChanged();
        mainContent1Adapter.notifyDataSetChanged();

        // Current time in whole seconds, which AppUtil.getSign turns into the request signature;
        // the same value is sent as the timestamp.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        String sign = AppUtil.getSign(timestamp);

        MainIndexReq req = new MainIndexReq();
        req.setTimestamp(timestamp);
        req.setSign(sign);
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(getActivity()));
        // The category is sent only after one has been chosen; otherwise the server gets the
        // unfiltered index.
        if (cid != -1) {
            req.setCid("" + cid);
        }
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).mainIndex(req).enqueue(new AbstractResultCallback<MainIndexRsp>() {
            @Override
            public void onSucc(MainIndexRsp mainIndexRsp) {
                // Each section is filled only when the response has data for it; sections with
                // none stay as getData reset them.
                if (mainIndexRsp != null) {
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.GONE);
                    rlLoadNoData1.setVisibility(View.GONE);
                    // The banner gets new data only when at least one banner came back; otherwise
                    // it keeps the emptied list.
                    if (mainIndexRsp.getBanner() != null && mainIndexRsp.getBanner().size() > 0) {
                        bannerList.addAll(mainIndexRsp.getBanner());
                        banner.setDatas(bannerList);
                    }
                    // The notice row is shown only for non-empty text; getData hid it before the
                    // request.
                    if (mainIndexRsp.getNotice() != null && !TextUtils.isEmpty(mainIndexRsp.getNotice())) {
                        rlNotice.setVisibility(View.VISIBLE);
                        tvNotice.setText(mainIndexRsp.getNotice());
                    }
                    if (mainIndexRsp.getCate() != null && mainIndexRsp.getCate().size() > 0) {
                        cateList.addAll(mainIndexRsp.getCate());
                        mainSeriesAdapter.notifyDataSetChanged();
                    }
                    // Only the adapter for the current mode is notified; the other one rebinds
                    // from the shared list when onClick attaches it with setAdapter.
                    if (mainIndexRsp.getSpulist() != null && mainIndexRsp.getSpulist().size() > 0) {
                        spuList.addAll(mainIndexRsp.getSpulist());
                        if (type == 1) {
                            mainContentAdapter.notifyDataSetChanged();
                        } else {
                            mainContent1Adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty or missing product list shows the no-content view, for example
                        // for a category with no products.
                        rlLoadNoData1.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null response shows the no-data view rather than the error view.
                    rlLoadError.setVisibility(View.GONE);
                    rlLoadNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.showShort(getActivity(), errorMessage);
                }
                // On failure the error view is shown and the lists stay empty, since getData
                // cleared them before sending.
                rlLoadError.setVisibility(View.VISIBLE);
                rlLoadNoData.setVisibility(View.GONE);
            }

            @Override
            public void disLoading() {
                // Ends the pull-to-refresh animation when the callback reports that loading is
                // over.
                mRefresher.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivVerticalScreen) {
            // A tap on the mode already active does nothing, so the list is not rebound
            // needlessly.
            if (type != 1) {
                type = 1;
                ivVerticalScreen.setSelected(true);
                ivLandscapeScreen.setSelected(false);
                // Mode 1 uses the two-column grid with mainContentAdapter; mode 2 below uses the
                // vertical list with mainContent1Adapter.
                rvContent.setLayoutManager(gridLayoutManager);
                rvContent.setAdapter(mainContentAdapter);
            }
        } else if (view.getId() == R.id.ivLandscapeScreen) {
            if (type != 2) {
                type = 2;
                ivVerticalScreen.setSelected(false);
                ivLandscapeScreen.setSelected(true);
                rvContent.setLayoutManager(linearLayoutManager);
                rvContent.setAdapter(mainContent1Adapter);
            }
        }
    }

}
