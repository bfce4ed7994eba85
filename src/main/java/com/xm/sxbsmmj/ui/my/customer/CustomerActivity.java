/*
 * Builds the customer screen: a total count, a horizontal strip of customer-type tabs, and a
 * ViewPager holding one CustomerFragment per type. initView wires the back button and sends one
 * page-1 request without a type. Only when that response carries a non-empty type list are the
 * pager adapter and tab adapter created, both over the shared typeList. Tapping a tab marks it as
 * the active type and moves the pager to the same index, so tab order and page order must stay
 * identical.
 */
package com.xm.sxbsmmj.ui.my.customer;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.CustomerTypeAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.CustomerReq;
import org.hy.android.http.response.CustomerRsp;

public class CustomerActivity extends BaseActivity {
    private RTextView tvAllCustomerSource;
    private RecyclerView rvCustomerType;
    private ViewPager vpCustomer;
    private CustomerTypeAdapter customerTypeAdapter;
    private MyAdapter myAdapter;
    private List<CustomerRsp.Type> typeList;

    @Override
    public View getLayoutView() {
        View view = View.inflate(getApplicationContext(), R.layout.activity_customer, null);
        // These views are looked up once here and are used later from the network callback.
        tvAllCustomerSource = view.findViewById(R.id.tvAllCustomerSource);
        rvCustomerType = view.findViewById(R.id.rvCustomerType);
        vpCustomer = view.findViewById(R.id.vpCustomer);
        return view;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public void initView(View view) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.customer));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(new TopBarView.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // typeList is created before the request so the success callback can fill it. The pager
        // adapter and the tab adapter are then both built over this same list.
        typeList = new ArrayList<>();
        customer();
    }

    private void customer() {
        int currentTime = (int) (System.currentTimeMillis() / 1000);
        CustomerReq customerReq = new CustomerReq();
        customerReq.setTimestamp(currentTime);
        customerReq.setSign(AppUtil.getSign(currentTime));
        customerReq.setPlatform("android");
        customerReq.setUserToken(UserDb.getUserToken(this));
        // Only page 1 is asked for, with no type set. The activity uses this response for the type
        // list and the total count, and each fragment loads its own customer rows.
        customerReq.setP(1);
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).customer(customerReq).enqueue(new AbstractResultCallback<CustomerRsp>() {

            @Override
            public void onSucc(CustomerRsp customerRsp) {
                // When the type list is null or empty, nothing is built: the pager and tab strip
                // keep no adapters, and the count keeps whatever text the layout gives it.
                if (null != customerRsp && null != customerRsp.getType() && customerRsp.getType().size() > 0) {
                    tvAllCustomerSource.setText(String.valueOf(customerRsp.getTotalnum()));
                    typeList.addAll(customerRsp.getType());

                    // The pager adapter is created only after the data arrives, because getCount
                    // and getItem read typeList and it has no entries before then.
                    myAdapter = new MyAdapter(getSupportFragmentManager(), typeList);
                    vpCustomer.setAdapter(myAdapter);

                    rvCustomerType.setLayoutManager(new LinearLayoutManager(CustomerActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    customerTypeAdapter = new CustomerTypeAdapter(CustomerActivity.this, typeList);
                    rvCustomerType.setAdapter(customerTypeAdapter);

                    customerTypeAdapter.setOnItemClickListener(new CustomerTypeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // All flags are reset first and then the tapped one is set, which
                            // leaves exactly one active tab. For example, with three types,
                            // tapping position 2 gives act values 0, 0, 1.
                            for (int i = 0; i < typeList.size(); i++) {
                                typeList.get(i).setAct(0);
                            }
                            typeList.get(position).setAct(1);
                            customerTypeAdapter.notifyDataSetChanged();

                            // The same position indexes typeList, the tab strip and the pager, so
                            // the tapped tab and the shown page stay in step.
                            vpCustomer.setCurrentItem(position);
                        }
                    });
                }
            }

            @Override
            public void onFail(String message) {
                if (!TextUtils.isEmpty(message)) ToastUtil.showShort(CustomerActivity.this, message);
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * Pages come from the list given at construction. Each page title is the type's getN value,
     * and each page fragment receives the type's getV value, which CustomerFragment sends as its
     * type filter.
     */
    public static class MyAdapter extends FragmentPagerAdapter {
        List<CustomerRsp.Type> _typeList;

        public MyAdapter(@NonNull FragmentManager fm, List<CustomerRsp.Type> typeList) {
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
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
            // position, so a new fragment is made on first display and not on every swipe.
            return CustomerFragment.newInstance(_typeList.get(position).getV());
        }
    }
}
