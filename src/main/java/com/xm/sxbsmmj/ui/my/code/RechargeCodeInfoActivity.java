/*
 * Shows a detail page for an activity: title, images, phone, original price, button text and
 * description. It also holds the cart id that the pay area passes on to PlaceOrderActivity. The
 * Intent extra "type" picks the source. With 1, the default, actVipActInfo fetches by the "actid"
 * extra; any other value uses storeActInfo without an id. Both replies go through setInfo, which
 * fills the views, sets cart_id and may turn off the pay area. setPicAdapter must run before a
 * reply arrives, because setInfo adds to pics.
 */
package com.xm.sxbsmmj.ui.my.code;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.PicAdapter;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.ui.order.PlaceOrderActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.ActVipActInfoReq;
import org.hy.android.http.response.ActVipActInfoRsp;

public class RechargeCodeInfoActivity extends BaseActivity {

    private EditText etPhone;
    private RecyclerView rvPic;
    private RRelativeLayout rlPay;
    private TextView tvOriginalPrice;
    private TextView tvLimitedTimeDiscount;
    private RTextView tvDes;
    private PicAdapter picAdapter;
    private List<String> pics;
    private TopBarView topBarView;
    /**
     * Stays empty until setInfo runs, so a tap on pay before the reply arrives passes "".
     */
    private String cart_id = "";

    @Override
    public View getLayoutView() {
        View rootView = View.inflate(getApplicationContext(), R.layout.activity_recharge_code_info, null);
        rvPic = rootView.findViewById(R.id.rvPic);
        etPhone = rootView.findViewById(R.id.etPhone);
        rlPay = rootView.findViewById(R.id.rlPay);
        tvOriginalPrice = rootView.findViewById(R.id.tvOriginalPrice);
        tvLimitedTimeDiscount = rootView.findViewById(R.id.tvLimitedTimeDiscount);
        tvDes = rootView.findViewById(R.id.tvDes);
        rlPay.setOnClickListener(v -> {
            Intent intent = new Intent(RechargeCodeInfoActivity.this, PlaceOrderActivity.class);
            intent.putExtra("cart_id", cart_id);
            startActivity(intent);
            // Finishing here means going back from the order screen skips this page.
            finish();
        });
        return rootView;
    }

    @Override
    public void initView(View contentView) {
        topBarView = getTopBarView();
        // Blank until setInfo puts in the server's page title.
        topBarView.setTitle("");
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());

        setPicAdapter();

        // A missing extra counts as 1, so the actid-based request is the default.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            actVipActInfo();
        } else {
            storeActInfo();
        }

    }

    /**
     * adapter设置
     */
    private void setPicAdapter() {
        rvPic.setLayoutManager(new LinearLayoutManager(RechargeCodeInfoActivity.this, LinearLayoutManager.VERTICAL, false));
        pics = new ArrayList<>();
        picAdapter = new PicAdapter(RechargeCodeInfoActivity.this, pics);
        rvPic.setAdapter(picAdapter);
    }

    /**
     * 兑换码详情获取
     */
    private void actVipActInfo() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        ActVipActInfoReq req = new ActVipActInfoReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        // With no "actid" extra the id defaults to 0 and is sent as "0".
        req.setActid(String.valueOf(getIntent().getIntExtra("actid", 0)));
        new NetHelper().getService(ApiService.class).actVipActInfo(req).enqueue(new AbstractResultCallback<ActVipActInfoRsp>() {
            @Override
            public void onSucc(ActVipActInfoRsp data) {
                if (data != null) {
                    setInfo(data);
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(RechargeCodeInfoActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });

    }

    /**
     * 平台详情获取
     */
    private void storeActInfo() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // Same request type as actVipActInfo, but no actid is set.
        ActVipActInfoReq req = new ActVipActInfoReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        new NetHelper().getService(ApiService.class).storeActInfo(req).enqueue(new AbstractResultCallback<ActVipActInfoRsp>() {
            @Override
            public void onSucc(ActVipActInfoRsp data) {
                if (data != null) {
                    setInfo(data);
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(RechargeCodeInfoActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * 页面数据加载
     */
    private void setInfo(ActVipActInfoRsp data) {
        // Each nullable text field below falls back to "" before it is shown.
        topBarView.setTitle(data.getPage_title() != null ? data.getPage_title() : "");
        if (data.getPics() != null && data.getPics().size() > 0) {
            // Appended to the list the adapter was built with, then the adapter is notified. An
            // empty or null list leaves the pictures blank.
            pics.addAll(data.getPics());
            picAdapter.notifyDataSetChanged();
        }
        etPhone.setText(data.getPhone() != null ? data.getPhone() : "");
        tvOriginalPrice.setText(data.getOld_price() != null ? data.getOld_price() : "");
        tvLimitedTimeDiscount.setText(data.getBtntxt() != null ? data.getBtntxt() : "");
        // Any isok other than 1 shows the pay area as selected and turns off its clicks. Nothing
        // in this class turns them back on.
        if (data.getIsok() != 1) {
            rlPay.setSelected(true);
            rlPay.setClickable(false);
            rlPay.setFocusable(false);
        }
        tvDes.setText(data.getDes1() != null ? data.getDes1() : "");
        // Read by the pay-area click listener when it starts PlaceOrderActivity.
        cart_id = data.getCart_id() != null ? data.getCart_id() : "";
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
