/*
 * Shows one item, picked by the int extra "item_id", and lets the user sign up for it. initData
 * reads the id, prepares the image list, requests the details through bmInfo and builds the
 * fill-in dialog. Confirming the dialog sends bmOkk with the entered name, gender, phone and
 * yqname. A reply with a non-empty oid opens PaymentActivity with nohk, oid and order_amount and
 * closes this screen. The details fill a background picture, title, price, the lecturer line, a
 * newline-joined description and a vertical list of intro images.
 */
package com.xm.sxbsmmj.ui.my.meeting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.IntroImgAdapter;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.FillInfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.BmInfoReq;
import org.hy.android.http.request.BmOkkReq;
import org.hy.android.http.response.BmInfoRsp;
import org.hy.android.http.response.NewOrderRsp;

public class MeetingInfoActivity extends AppCompatActivity {

    private RelativeLayout rlPic;
    private TextView tvTitle;
    private TextView tvLecturer;
    private TextView tvDes;
    private TextView tvPrice;
    private RecyclerView rvDetails;
    private RTextView tvFillInfo;

    /**
     * The item id kept as a string for both requests. It is set from the intent extra in initData.
     */
    private String item_id = "";
    private List<String> introImgList;
    private IntroImgAdapter introImgAdapter;

    private FillInfoDialog fillInfoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_meeting_info);
        rlPic = findViewById(R.id.rlPic);
        tvTitle = findViewById(R.id.tvTitle);
        tvLecturer = findViewById(R.id.tvLecturer);
        tvDes = findViewById(R.id.tvDes);
        tvPrice = findViewById(R.id.tvPrice);
        rvDetails = findViewById(R.id.rvDetails);
        tvFillInfo = findViewById(R.id.tvFillInfo);
        tvFillInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fillInfoDialog is created in initData, which runs at the end of onCreate, so it
                // exists before any click can reach this listener.
                fillInfoDialog.show();
            }
        });
        initData();
    }

    private void initData(){
        // getIntExtra falls back to 0, so an intent without the extra sends "0". An extra of 12
        // becomes "12".
        item_id = String.valueOf(getIntent().getIntExtra("item_id", 0));
        setIntroImgAdapter();
        bmInfo();
        // The dialog only forwards the four entered values; the request, the item id and the
        // follow-up navigation are all handled in bmOkk.
        fillInfoDialog = new FillInfoDialog(MeetingInfoActivity.this, new FillInfoDialog.OnClickListener() {
            @Override
            public void onConfirmClick(String name, String gender, String phone, String yqname) {
                bmOkk(name, gender, phone, yqname);
            }
        });
    }

    private void setIntroImgAdapter(){
        rvDetails.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        introImgList = new ArrayList<>();
        introImgAdapter = new IntroImgAdapter(this, introImgList);
        rvDetails.setAdapter(introImgAdapter);
    }

    private void bmInfo(){
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BmInfoReq req = new BmInfoReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(MeetingInfoActivity.this));
        req.setItem_id(item_id);
        new NetHelper().getService(ApiService.class).bmInfo(req).enqueue(new AbstractResultCallback<BmInfoRsp>() {
            @Override
            public void onSucc(BmInfoRsp rsp) {
                // A reply that comes after the screen is closed is dropped.
                if (rsp != null && !isDestroyed()){
                    if (rsp.getPic() != null && !TextUtils.isEmpty(rsp.getPic())) {
                        // Glide loads the image into a CustomTarget because the picture becomes
                        // the background of a RelativeLayout, not the source of an ImageView.
                        // onLoadCleared puts the placeholder back when Glide clears the request.
                        Glide.with(MeetingInfoActivity.this).load(rsp.getPic()).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                rlPic.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                rlPic.setBackground(placeholder);
                            }
                        });
                    }
                    tvTitle.setText(rsp.getTitle() != null ? rsp.getTitle() : "");
                    tvPrice.setText(rsp.getPrice() != null ? rsp.getPrice() : "");
                    // The lecturer view is filled from the des field of the reply.
                    tvLecturer.setText(rsp.getDes() != null ? rsp.getDes() : "");
                    // The intro lines are joined with newlines and no trailing separator. For
                    // example, ["a","b","c"] becomes "a\nb\nc". If intro is missing or empty,
                    // tvDes keeps its layout text.
                    if (rsp.getIntro() != null && rsp.getIntro().size() > 0){
                        List<String> list = rsp.getIntro();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(list.get(0));
                        if (list.size() > 1){
                            for (int i = 1; i < list.size(); i++){
                                stringBuilder.append("\n");
                                stringBuilder.append(list.get(i));
                            }
                        }
                        tvDes.setText(stringBuilder.toString());
                    }
                    if (!TextUtils.isEmpty(rsp.getIntroimgs())){
                        // introimgs is a comma-separated string of image addresses, and empty
                        // pieces are skipped. For example, "x.jpg,,y.jpg" adds two entries.
                        String[] introimgsArr = rsp.getIntroimgs().split(",");
                        if (introimgsArr != null && introimgsArr.length > 0){
                            for (String s : introimgsArr){
                                if (!TextUtils.isEmpty(s)){
                                    introImgList.add(s);
                                }
                            }
                        }
                        // The adapter is notified only when at least one address was added.
                        if (introImgList.size() > 0){
                            introImgAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtil.showShort(MeetingInfoActivity.this, reason);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    private void bmOkk(String name, String gender, String phone, String yqname){
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BmOkkReq req = new BmOkkReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(MeetingInfoActivity.this));
        req.setItem_id(item_id);
        req.setName(name);
        req.setGender(gender);
        req.setPhone(phone);
        req.setYqname(yqname);
        new NetHelper().getService(ApiService.class).bmOkk(req).enqueue(new AbstractResultCallback<NewOrderRsp>() {
            @Override
            public void onSucc(NewOrderRsp rsp) {
                // Only a non-empty oid moves on to payment. Any other successful reply leaves the
                // screen as it is, with no message.
                if (rsp != null && rsp.getOid() != null && !TextUtils.isEmpty(rsp.getOid())) {
                    Intent intent = new Intent(MeetingInfoActivity.this, PaymentActivity.class);
                    // nohk is passed as returned, while oid and order_amount are replaced by ""
                    // when null.
                    intent.putExtra("nohk", rsp.getNohk());
                    intent.putExtra("oid", rsp.getOid() != null ? rsp.getOid() : "");
                    intent.putExtra("order_amount", rsp.getOrder_amount() != null ? rsp.getOrder_amount() : "");
                    MeetingInfoActivity.this.startActivity(intent);
                    // This screen is finished so that going back from payment does not return to
                    // the sign-up form.
                    MeetingInfoActivity.this.finish();
                }
            }

            @Override
            public void onFail(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtil.showShort(MeetingInfoActivity.this, reason);
                }
            }

            @Override
            public void disLoading() {
                // The dialog is closed in disLoading, not in onSucc or onFail. A failure therefore
                // shows its toast with the dialog dismissed here.
                fillInfoDialog.dismiss();
            }
        });
    }
}
