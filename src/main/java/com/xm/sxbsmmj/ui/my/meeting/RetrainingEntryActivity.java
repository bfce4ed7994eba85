/*
 * Shows a list of retraining items fetched from the server, with an optional banner image, and
 * turns a chosen item into an order. onCreate builds the views, then initData wires the list
 * adapter, starts the fxIndex request and creates the fill-in dialog. Tapping a row hands its Spu
 * to that dialog. The dialog's callback passes back an item id and a name, which fxOkk sends to
 * create the order. When the reply carries an order id, the screen opens PaymentActivity with the
 * order details and closes itself.
 */
package com.xm.sxbsmmj.ui.my.meeting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.RetrainingEntryAdapter;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.RetrainingFillInfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.BmOkkReq;
import org.hy.android.http.response.FxIndexRsp;
import org.hy.android.http.response.NewOrderRsp;

public class RetrainingEntryActivity extends AppCompatActivity {

    private ImageView ivBack;
    private RelativeLayout rlAd;
    private RecyclerView rvMeeting;
    private RetrainingEntryAdapter retrainingEntryAdapter;
    /**
     * Backing list shared by reference with the adapter; it is filled in place and never
     * reassigned after setRetrainingEntryAdapter, so the adapter keeps seeing the same object.
     */
    private List<FxIndexRsp.Spu> spuList;
    /**
     * Created in initData after the adapter's click listener is set; the listener reads this field
     * only when a tap happens, not when it is registered.
     */
    private RetrainingFillInfoDialog retrainingFillInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_retraining_entry);

        ivBack = findViewById(R.id.ivBack);
        rlAd = findViewById(R.id.rlAd);
        rvMeeting = findViewById(R.id.rvMeeting);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }

    private void initData() {
        setRetrainingEntryAdapter();
        fxIndex();
        // The dialog reports the picked item id and the name the user entered, and both go
        // straight into the order request.
        retrainingFillInfoDialog = new RetrainingFillInfoDialog(this, (itemId, name) -> {
            fxOkk(itemId, name);
        });
    }

    private void setRetrainingEntryAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RetrainingEntryActivity.this, RecyclerView.VERTICAL, false);
        rvMeeting.setLayoutManager(linearLayoutManager);

        // Starts empty; rows appear only after fxIndex succeeds with a non-empty list.
        spuList = new ArrayList<>();
        retrainingEntryAdapter = new RetrainingEntryAdapter(RetrainingEntryActivity.this, spuList);
        rvMeeting.setAdapter(retrainingEntryAdapter);

        retrainingEntryAdapter.setOnItemClickListener(new RetrainingEntryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FxIndexRsp.Spu spu) {
                retrainingFillInfoDialog.setSpu(spu);
                retrainingFillInfoDialog.show();
            }
        });
    }

    private void fxIndex() {
        // Seconds since the epoch, cast to int; the same value is sent as the timestamp and passed
        // to AppUtil.getSign, so both come from this one variable.
        int timestamp = (int) (System.currentTimeMillis() / 1000);

        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(RetrainingEntryActivity.this));

        NetHelper netHelper = new NetHelper();
        ApiService apiService = netHelper.getService(ApiService.class);
        apiService.fxIndex(baseReq).enqueue(new AbstractResultCallback<FxIndexRsp>() {
            @Override
            public void disLoading() {

            }

            @Override
            public void onSucc(FxIndexRsp data) {
                // A reply that comes after the screen is closed is dropped.
                if (data != null && !isDestroyed()) {
                    // The banner is set only when an ad image address is present; otherwise rlAd
                    // keeps the background it has from the layout.
                    if (data.getAdimg() != null && !TextUtils.isEmpty(data.getAdimg())) {
                        // A CustomTarget is used because the image becomes the RelativeLayout's
                        // background rather than the content of an ImageView.
                        Glide.with(RetrainingEntryActivity.this).load(data.getAdimg()).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                rlAd.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                // When Glide clears the load, the background falls back to the
                                // placeholder it supplies, which may be null.
                                rlAd.setBackground(placeholder);
                            }
                        });
                    }

                    // A missing or empty list leaves the current rows untouched instead of
                    // clearing them.
                    if (data.getSpulist() != null && data.getSpulist().size() > 0) {
                        // Clear and refill the same list object, then notify the adapter, since
                        // the adapter holds that list.
                        spuList.clear();
                        spuList.addAll(data.getSpulist());
                        retrainingEntryAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(RetrainingEntryActivity.this, message);
                }
            }
        });
    }

    /**
     * Creates an order for the item the dialog returned, signed the same way as fxIndex.
     */
    private void fxOkk(String itemId, String name) {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BmOkkReq baseReq = new BmOkkReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(RetrainingEntryActivity.this));
        baseReq.setItem_id(itemId);
        baseReq.setName(name);

        NetHelper netHelper = new NetHelper();
        ApiService apiService = netHelper.getService(ApiService.class);
        apiService.fxOkk(baseReq).enqueue(new AbstractResultCallback<NewOrderRsp>() {
            @Override
            public void disLoading() {
                // The fill-in dialog is closed from this hook, not from onSucc or onFail.
                retrainingFillInfoDialog.dismiss();
            }

            @Override
            public void onSucc(NewOrderRsp data) {
                // Without a non-empty order id nothing happens and the screen stays open.
                if (data != null && data.getOid() != null && !TextUtils.isEmpty(data.getOid())) {
                    Intent intent = new Intent(RetrainingEntryActivity.this, PaymentActivity.class);
                    // nohk is passed as returned, possibly null, while oid and order_amount fall
                    // back to an empty string.
                    intent.putExtra("nohk", data.getNohk());
                    intent.putExtra("oid", data.getOid() != null ? data.getOid() : "");
                    intent.putExtra("order_amount", data.getOrder_amount() != null ? data.getOrder_amount() : "");
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so leaving the payment
                    // screen does not come back here.
                    finish();
                }
            }

            @Override
            public void onFail(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showShort(RetrainingEntryActivity.this, message);
                }
            }
        });
    }
}
