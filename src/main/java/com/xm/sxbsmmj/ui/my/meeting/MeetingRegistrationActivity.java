/*
 * Entry screen that loads an ad banner and a list of items from bmIndex. Tapping an item opens
 * MeetingInfoActivity with that item's id as "item_id". The activity itself is the click listener
 * for the back button and two buttons, and onClick dispatches by view id. The record button opens
 * AppointmentRecordActivity and the other button opens RetrainingEntryActivity. A failed request
 * only shows its reason as a toast, leaving the screen empty.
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
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.MeetingRegistrationAdapter;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.response.BmIndexRsp;

public class MeetingRegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private RelativeLayout rlAd;
    private RTextView tvAppointmentRecord;
    private RTextView tvRetrainingEntry;
    private RecyclerView rvMeeting;
    private MeetingRegistrationAdapter meetingRegistrationAdapter;
    /**
     * This is the list the adapter was given, so a reply refills it in place rather than replacing
     * it.
     */
    private List<BmIndexRsp.Spu> spuList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_meeting_registration);
        ivBack = findViewById(R.id.ivBack);
        rlAd = findViewById(R.id.rlAd);
        tvAppointmentRecord = findViewById(R.id.tvAppointmentRecord);
        tvRetrainingEntry = findViewById(R.id.tvRetrainingEntry);
        rvMeeting = findViewById(R.id.rvMeeting);
        ivBack.setOnClickListener(this);
        tvAppointmentRecord.setOnClickListener(this);
        tvRetrainingEntry.setOnClickListener(this);
        initData();
    }

    private void initData(){
        setMeetingRegistrationAdapter();
        // The adapter and its list are created before the request goes out, so the reply always
        // has a list to fill.
        bmIndex();
    }

    private void setMeetingRegistrationAdapter(){
        rvMeeting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        spuList = new ArrayList<>();
        meetingRegistrationAdapter = new MeetingRegistrationAdapter(this, spuList);
        rvMeeting.setAdapter(meetingRegistrationAdapter);
        meetingRegistrationAdapter.setOnItemClickListener(new MeetingRegistrationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BmIndexRsp.Spu spu) {
                Intent intent = new Intent(MeetingRegistrationActivity.this, MeetingInfoActivity.class);
                // The item's id goes out as "item_id", which MeetingInfoActivity reads with
                // getIntExtra.
                intent.putExtra("item_id", spu.getId());
                startActivity(intent);
            }
        });
    }

    private void bmIndex(){
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq req = new BaseReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(MeetingRegistrationActivity.this));
        new NetHelper().getService(ApiService.class).bmIndex(req).enqueue(new AbstractResultCallback<BmIndexRsp>() {
            @Override
            public void onSucc(BmIndexRsp rsp) {
                // A reply that comes after the screen is closed is dropped.
                if (rsp != null && !isDestroyed()){
                    if (rsp.getAdimg() != null && !TextUtils.isEmpty(rsp.getAdimg())) {
                        // A CustomTarget is used because the banner is the background of the
                        // RelativeLayout. onLoadCleared restores the placeholder.
                        Glide.with(MeetingRegistrationActivity.this).load(rsp.getAdimg()).into(new CustomTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                rlAd.setBackground(resource);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                rlAd.setBackground(placeholder);
                            }
                        });
                    }
                    // A missing or empty list leaves the current rows untouched instead of
                    // clearing them.
                    if (rsp.getSpulist() != null && rsp.getSpulist().size() > 0){
                        // Clearing before adding makes each reply replace the rows rather than
                        // append to them.
                        spuList.clear();
                        spuList.addAll(rsp.getSpulist());
                        meetingRegistrationAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    ToastUtil.showShort(MeetingRegistrationActivity.this, reason);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the three views registered in onCreate use this listener. Any other id falls
        // through and does nothing.
        if (view.getId() == R.id.ivBack){
            finish();
        } else if (view.getId() == R.id.tvAppointmentRecord){
            startActivity(new Intent(MeetingRegistrationActivity.this, AppointmentRecordActivity.class));
        } else if (view.getId() == R.id.tvRetrainingEntry){
            startActivity(new Intent(MeetingRegistrationActivity.this, RetrainingEntryActivity.class));
        }
    }
}
