/*
 * Shows the user's orders as tabs. initView calls myOrder, which sends a signed request for page
 * 1, and the reply's type list becomes the tabs of a ViewPager through MyAdapter, one
 * StatusOrderFragment per type. The search icon does not query anything here; it posts the trimmed
 * keyword on RxBus for listeners to refresh with. onResume pads the header below the status bar.
 */
package com.xm.sxbsmmj.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseFragment;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.PagerSlidingTabStrip;

import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.MyOrderReq;
import org.hy.android.http.response.MyOrderRsp;

public class OrderFragment extends BaseFragment {

    private RelativeLayout rlOrder;
    private EditText etSearch;
    private ImageView ivSearch;
    private PagerSlidingTabStrip tabOrder;
    private ViewPager vpOrder;
    private MyAdapter myAdapter;

    /**
     * Last searched term; stays "" until the search icon is tapped.
     */
    private String keywords = "";

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        rlOrder = view.findViewById(R.id.rlOrder);
        etSearch = view.findViewById(R.id.etSearch);
        ivSearch = view.findViewById(R.id.ivSearch);
        tabOrder = view.findViewById(R.id.tabOrder);
        vpOrder = view.findViewById(R.id.vpOrder);

        ivSearch.setOnClickListener(v -> {
            // Text is trimmed before the test, so "  abc " posts "abc" and input of only spaces
            // posts "". The fragment does no filtering itself; it only posts the term with
            // ORDER_REFRESH on the ORDER_TAB_CHANGE channel.
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                keywords = etSearch.getText().toString().trim();
            } else {
                keywords = "";
            }
            RxBus.get().post(RxbusConfig.ORDER_TAB_CHANGE, new RxbusConfig(RxbusConfig.ORDER_REFRESH, keywords));
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Runs on every resume; the top padding takes the status bar height while the left,
            // right and bottom padding are reset to 0.
            rlOrder.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void initView(View view) {
        myOrder();
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    //获取订单
    private void myOrder() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        MyOrderReq myOrderReq = new MyOrderReq();
        myOrderReq.setTimestamp(timestamp);
        myOrderReq.setSign(AppUtil.getSign(timestamp));
        myOrderReq.setPlatform("android");
        myOrderReq.setUserToken(UserDb.getUserToken(getActivity()));
        // Only page 1 is requested; no later page is fetched here.
        myOrderReq.setP(1);
        new NetHelper().getService(ApiService.class).myOrder(myOrderReq).enqueue(new AbstractResultCallback<MyOrderRsp>() {
            @Override
            public void onSucc(MyOrderRsp data) {
                // A reply that comes after the fragment has left its activity is dropped.
                if (data != null && getActivity() != null) {
                    // If the type list is null or empty, the pager gets no adapter and no tabs are
                    // shown. The pages are this fragment's children, so they follow its view.
                    if (data.getType() != null && data.getType().size() > 0) {
                        myAdapter = new MyAdapter(getChildFragmentManager(), data.getType());
                        vpOrder.setAdapter(myAdapter);
                        tabOrder.setViewPager(vpOrder);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    // A null or empty message shows no toast.
                    ToastUtil.showShort(getActivity(), msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Static, so it keeps no reference to the fragment. It holds the given list itself, not a
     * copy, and each position from 0 to size minus 1 maps to one type: getN gives the tab title
     * and getV the argument for that tab's StatusOrderFragment.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        List<MyOrderRsp.Type> _typeList;

        public MyAdapter(FragmentManager fm, List<MyOrderRsp.Type> typeList) {
            super(fm);
            this._typeList = typeList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return _typeList.get(position).getN();
        }

        @Override
        public int getCount() {
            return _typeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager does not already hold
            // the page, so a new StatusOrderFragment is not made on every swipe.
            return StatusOrderFragment.newInstance(_typeList.get(position).getV());
        }
    }
}
