/*
 * Shows the user's promotion dashboard: a profile header, a horizontal row of periods, a
 * three-column grid of figures, two tip lines and a two-line chart of amount and count per date.
 * initView wires the nickname dialog and the RxBus listener and creates both adapters over lists
 * the fragment owns. It then sends adIndex for the page content and adGetQx for the chart. A tap
 * on a period stores its value in the shared type field, which both requests send; setData clears
 * it after the index reply, so later reloads fetch the full page. Reloads also come from a
 * nickname save and from the PROMOTION_TAB_CHANGE bus channel, which onDestroy unregisters.
 */
package com.xm.sxbsmmj.ui.promotion;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.PromotionDataAdapter;
import com.xm.sxbsmmj.adapter.PromotionDateAdapter;
import com.xm.sxbsmmj.base.BaseFragment;
import com.xm.sxbsmmj.ui.my.info.MyInformationActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.EditCommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.AdIndexReq;
import org.hy.android.http.request.SaveMyReq;
import org.hy.android.http.response.AdGetQxRsp;
import org.hy.android.http.response.AdIndexRsp;

import rx.Observable;
import rx.functions.Action1;

public class PromotionFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlPromotion;
    private ImageView ivAvatar;
    private RTextView tvName, tvBeautician;
    private TextView tvId;
    private RecyclerView rvDate;
    private RTextView tvWithdrawal;
    private RelativeLayout rlData;
    private RecyclerView rvData;
    private TextView tvDes1, tvDes2;
    private RTextView tvIncomeDetails, tvWithdrawalDetails, tvPaymentDetails;
    private LineChart lineChart;

    private EditCommonDialog editCommonDialog;
    private Observable<Integer> observable;
    private PromotionDateAdapter promotionDateAdapter;
    /**
     * typeList and menuList are created once in the adapter setup methods and handed to the
     * adapters, so they are refilled in place with clear and addAll; assigning new list objects
     * would leave the adapters drawing the old ones.
     */
    private List<AdIndexRsp.Type> typeList;
    private PromotionDataAdapter promotionDataAdapter;
    private List<AdIndexRsp.Menu> menuList;
    /**
     * Period value sent as the type of both requests; empty means the full page. A tap on the
     * period row sets it, and setData resets it to empty after each index reply.
     */
    private String type = "";

    @Override
    public View getLayoutView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_promotion, viewGroup, false);
        rlPromotion = view.findViewById(R.id.rlPromotion);
        ivAvatar = view.findViewById(R.id.ivAvatar);
        tvName = view.findViewById(R.id.tvName);
        tvId = view.findViewById(R.id.tvId);
        tvBeautician = view.findViewById(R.id.tvBeautician);
        rvDate = view.findViewById(R.id.rvDate);
        tvWithdrawal = view.findViewById(R.id.tvWithdrawal);
        rlData = view.findViewById(R.id.rlData);
        rvData = view.findViewById(R.id.rvData);
        tvDes1 = view.findViewById(R.id.tvDes1);
        tvDes2 = view.findViewById(R.id.tvDes2);
        tvIncomeDetails = view.findViewById(R.id.tvIncomeDetails);
        tvWithdrawalDetails = view.findViewById(R.id.tvWithdrawalDetails);
        tvPaymentDetails = view.findViewById(R.id.tvPaymentDetails);
        lineChart = view.findViewById(R.id.lineChart);

        // The avatar, the name and the four action views all route to onClick below, which tells
        // them apart by view id.
        ivAvatar.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvWithdrawal.setOnClickListener(this);
        tvIncomeDetails.setOnClickListener(this);
        tvWithdrawalDetails.setOnClickListener(this);
        tvPaymentDetails.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean showToolBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // setPadding replaces all four paddings, so running this on every resume sets the top
            // to the status-bar height rather than adding to it; the null check skips it while the
            // fragment has no activity.
            rlPromotion.setPadding(0, StatusBarUtil.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    @Override
    public void initView(View view) {
        // Confirming the dialog saves the entered nickname (My/savemy), then reloads the page and the My tab.
        editCommonDialog = new EditCommonDialog(getActivity(), new EditCommonDialog.OnClickListener() {
            @Override
            public void onSureClick(String content) {
                saveNickname(content);
            }
        });
        editCommonDialog.setTitle(getResources().getString(R.string.edit_nickname));
        editCommonDialog.setHint(getResources().getString(R.string.prompt_enter_nickname));
        initEvent();

        // Two-stop vertical gradient behind the data grid, running from the first colour at the
        // top to the second at the bottom.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFF6FAF4, 0xFFAEEB4E});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rlData.setBackground(gradientDrawable);

        setPromotionDateAdapter();
        setPromotionDataAdapter();
        // Both first requests go out with type still empty, so the first index reply fills the
        // header, period row, grid and tips.
        adIndex();
        adGetQx();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (observable != null) {
            // The same Observable that register returned is passed back, so only this fragment's
            // subscription leaves the channel.
            RxBus.get().unregister(RxbusConfig.PROMOTION_TAB_CHANGE, observable);
        }
    }

    private void initEvent() {
        // The channel carries Integer codes; any value other than PROMOTION_REFRESH is ignored by
        // the subscriber.
        observable = RxBus.get().register(RxbusConfig.PROMOTION_TAB_CHANGE, Integer.class);
        observable.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer value) {
                // 401 signals that the promotion tab should reload its data
                if (RxbusConfig.PROMOTION_REFRESH == value) {
                    adIndex();
                }
            }
        });
    }

    private void setPromotionDateAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvDate.setLayoutManager(layoutManager);
        typeList = new ArrayList<>();
        promotionDateAdapter = new PromotionDateAdapter(getActivity(), typeList);
        rvDate.setAdapter(promotionDateAdapter);
        promotionDateAdapter.setOnItemClickListener(position -> {
            // Exactly one period ends up flagged: with three periods and a tap on position 2, the
            // act values become 0, 0, 1. notifyDataSetChanged redraws every item, so the earlier
            // highlight is cleared too.
            for (int i = 0; i < typeList.size(); i++) {
                typeList.get(i).setAct(0);
            }
            typeList.get(position).setAct(1);
            promotionDateAdapter.notifyDataSetChanged();
            // type must be set before both calls, because each copies it into its request when
            // called; both therefore ask for the tapped period, and setData clears it only once
            // the index reply arrives.
            type = typeList.get(position).getV();
            adIndex();
            adGetQx();
        });
    }

    private void setPromotionDataAdapter() {
        // Three columns, so menu entries fill the grid row by row in list order.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rvData.setLayoutManager(layoutManager);
        menuList = new ArrayList<>();
        promotionDataAdapter = new PromotionDataAdapter(getActivity(), menuList);
        rvData.setAdapter(promotionDataAdapter);
    }

    private void saveNickname(String nickname) {
        // Seconds since the epoch cast to int, e.g. 1,700,000,123,456 ms becomes 1,700,000,123.
        // The same value goes to AppUtil.getSign, so the sign matches the timestamp sent.
        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        SaveMyReq saveMyReq = new SaveMyReq();
        saveMyReq.setTimestamp(timestamp);
        saveMyReq.setSign(AppUtil.getSign(timestamp));
        saveMyReq.setPlatform("android");
        saveMyReq.setUserToken(UserDb.getUserToken(getActivity()));
        // code names the profile field being changed and value carries its new content.
        saveMyReq.setCode("nickname");
        saveMyReq.setValue(nickname);
        new NetHelper().getService(ApiService.class).saveMy(saveMyReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // After a save the page reloads to show the new name, and MY_INDEX_REFRESH on
                // MY_TAB_CHANGE asks the My tab's listener to reload as well.
                adIndex();
                RxBus.get().post(RxbusConfig.MY_TAB_CHANGE, RxbusConfig.MY_INDEX_REFRESH);
            }

            @Override
            public void onFail(String err_msg) {
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showShort(getActivity(), err_msg);
                }
            }

            // Left empty: there is no loading indicator here to hide.
            @Override
            public void disLoading() {
            }
        });
    }

    private void adIndex() {
        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        AdIndexReq adIndexReq = new AdIndexReq();
        adIndexReq.setTimestamp(timestamp);
        adIndexReq.setSign(AppUtil.getSign(timestamp));
        adIndexReq.setPlatform("android");
        adIndexReq.setUserToken(UserDb.getUserToken(getActivity()));
        // An empty type asks for the full page; a period value set by a tap asks only for that
        // period.
        adIndexReq.setType(type);
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).adIndex(adIndexReq).enqueue(new AbstractResultCallback<AdIndexRsp>() {
            @Override
            public void onSucc(AdIndexRsp adIndexRsp) {
                setData(adIndexRsp);
            }

            @Override
            public void onFail(String err_msg) {
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showShort(getActivity(), err_msg);
                }
                // null tells setData the request failed, so the header falls back to the stored
                // login name.
                setData(null);
            }

            @Override
            public void disLoading() {
            }
        });
    }

    private void setData(AdIndexRsp adIndexRsp) {
        // A reply that comes after the tab has left its activity has nothing to show.
        if (getActivity() == null) {
            return;
        }
        // A date type was selected: only the menu data is refreshed
        if (!TextUtils.isEmpty(type)) {
            // In this branch a failed or empty reply leaves the grid as it was. type is still
            // reset, so the next reload asks for the full page again.
            if (adIndexRsp != null && adIndexRsp.getMenu() != null && adIndexRsp.getMenu().size() > 0) {
                menuList.clear();
                menuList.addAll(adIndexRsp.getMenu());
                promotionDataAdapter.notifyDataSetChanged();
            }
            type = "";
            return;
        }

        if (adIndexRsp != null) {
            // A missing avatar loads an empty path; ic_load_error is the drawable shown when Glide
            // cannot load the image.
            Glide.with(getActivity())
                    .load(adIndexRsp.getAvatar() != null ? adIndexRsp.getAvatar() : "")
                    .error(R.drawable.ic_load_error)
                    .into(ivAvatar);
            // Without a nickname the name falls back to the stored login name.
            tvName.setText(adIndexRsp.getNickname() != null ? adIndexRsp.getNickname() : UserDb.getUserLogin(getActivity()));
            // Made visible here because the failure branch below hides it.
            tvId.setVisibility(View.VISIBLE);
            tvId.setText(adIndexRsp.getDes() != null ? adIndexRsp.getDes() : "");
            if (adIndexRsp.getTypes() != null && !TextUtils.isEmpty(adIndexRsp.getTypes())) {
                tvBeautician.setVisibility(View.VISIBLE);
                tvBeautician.setText(adIndexRsp.getTypes());
            } else {
                tvBeautician.setVisibility(View.GONE);
            }
            // The period row and grid are replaced only when the reply has entries; a missing or
            // empty list keeps what is on screen.
            if (adIndexRsp.getType() != null && adIndexRsp.getType().size() > 0) {
                typeList.clear();
                typeList.addAll(adIndexRsp.getType());
                promotionDateAdapter.notifyDataSetChanged();
            }
            if (adIndexRsp.getMenu() != null && adIndexRsp.getMenu().size() > 0) {
                menuList.clear();
                menuList.addAll(adIndexRsp.getMenu());
                promotionDataAdapter.notifyDataSetChanged();
            }
            // The first tip goes to tvDes1 and the second to tvDes2; with a single tip tvDes2
            // keeps whatever text it had.
            if (adIndexRsp.getTips() != null && adIndexRsp.getTips().size() > 0) {
                tvDes1.setText(adIndexRsp.getTips().get(0));
                if (adIndexRsp.getTips().size() > 1) {
                    tvDes2.setText(adIndexRsp.getTips().get(1));
                }
            }
        } else {
            // On failure only the header is reset; the period row, grid and tips keep their last
            // contents.
            Glide.with(getActivity())
                    .load("")
                    .error(R.drawable.ic_load_error)
                    .into(ivAvatar);
            tvName.setText(UserDb.getUserLogin(getActivity()));
            tvId.setVisibility(View.GONE);
            tvBeautician.setVisibility(View.GONE);
        }
    }

    private void adGetQx() {
        int timestamp = (int) (System.currentTimeMillis() / 1000L);
        AdIndexReq adIndexReq = new AdIndexReq();
        adIndexReq.setTimestamp(timestamp);
        adIndexReq.setSign(AppUtil.getSign(timestamp));
        adIndexReq.setPlatform("android");
        adIndexReq.setUserToken(UserDb.getUserToken(getActivity()));
        // Sends the same type as adIndex; the request body reuses the index request class.
        adIndexReq.setType(type);
        NetHelper netHelper = new NetHelper();
        netHelper.getService(ApiService.class).adGetQx(adIndexReq).enqueue(new AbstractResultCallback<AdGetQxRsp>() {
            @Override
            public void onSucc(AdGetQxRsp adGetQxRsp) {
                adSetQx(adGetQxRsp);
            }

            @Override
            public void onFail(String err_msg) {
                // On failure the chart keeps whatever it last showed.
                if (!TextUtils.isEmpty(err_msg)) {
                    ToastUtil.showShort(getActivity(), err_msg);
                }
            }

            @Override
            public void disLoading() {
            }
        });
    }

    private void adSetQx(AdGetQxRsp adGetQxRsp) {
        // The chart is rebuilt only when there is at least one point; otherwise the previous chart
        // stays.
        if (adGetQxRsp != null && adGetQxRsp.getDt() != null && adGetQxRsp.getDt().size() > 0) {
            setupChart(adGetQxRsp);
            loadData(adGetQxRsp.getDt());
        }
    }

    private void setupChart(AdGetQxRsp adGetQxRsp) {
        // Both Y axes run from 0 to this server value, so the amount and count lines share one
        // scale; with a maximum of 500, a count of 20 sits near the bottom beside an amount of
        // 450.
        int height = adGetQxRsp.getMaxHeight();

        lineChart.getDescription().setEnabled(false);
        lineChart.setTouchEnabled(true);
        lineChart.setPinchZoom(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps X labels on whole indices, which match the positions in the labels
        // list one to one.
        xAxis.setGranularity(1f);
        // Entries use list positions 0 to n-1 as x, so label i is the dateStr of dt i.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(getDateLabels(adGetQxRsp)));

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(height);
        leftAxis.setTextColor(Color.parseColor("#3985F5"));

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(height);
        rightAxis.setTextColor(Color.parseColor("#FFE4A3"));
        // The right axis gets the same 0 to maxHeight range as the left, so its scale reads the
        // same as the left axis.
        rightAxis.setEnabled(true);

        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDrawBorders(false);

        // Animates along X over 1000 ms each time the chart is rebuilt.
        lineChart.animateX(1000);
    }

    private List<String> getDateLabels(AdGetQxRsp adGetQxRsp) {
        List<String> labels = new ArrayList<>();
        // Labels follow the dt order, which is the order loadData uses for x positions.
        for (AdGetQxRsp.Dt dt : adGetQxRsp.getDt()) {
            labels.add(dt.getDateStr());
        }
        return labels;
    }

    private void loadData(List<AdGetQxRsp.Dt> dtList) {
        List<Entry> entries1 = new ArrayList<>();
        List<Entry> entries2 = new ArrayList<>();
        for (int i = 0; i < dtList.size(); i++) {
            // Both series use the same x index i, so the amount and count of one date sit on the
            // same vertical line.
            entries1.add(new Entry(i, dtList.get(i).getAmount()));
            entries2.add(new Entry(i, dtList.get(i).getNum()));
        }

        LineDataSet dataSet1 = new LineDataSet(entries1, "金额");
        dataSet1.setColor(Color.BLUE);
        dataSet1.setCircleColor(Color.BLUE);
        dataSet1.setValueTextColor(Color.BLUE);
        dataSet1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // "%.0f" rounds to a whole number, so 12.6 is shown as 13; String.format uses the
                // default locale.
                return String.format("%.0f", value);
            }
        });

        LineDataSet dataSet2 = new LineDataSet(entries2, "笔数");
        dataSet2.setColor(Color.YELLOW);
        dataSet2.setCircleColor(Color.YELLOW);
        dataSet2.setValueTextColor(Color.YELLOW);
        dataSet2.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.format("%.0f", value);
            }
        });

        LineData lineData = new LineData(dataSet1, dataSet2);
        // setData replaces any earlier series, and invalidate redraws the chart with the new data.
        lineChart.setData(lineData);

        lineChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivAvatar) {
            startActivity(new Intent(getActivity(), MyInformationActivity.class));
        } else if (v.getId() == R.id.tvName) {
            // Confirming this dialog calls saveNickname with the entered text.
            editCommonDialog.show();
        } else if (v.getId() == R.id.tvWithdrawal) {
            startActivity(new Intent(getActivity(), WithdrawableOrdersActivity.class));
        } else if (v.getId() == R.id.tvIncomeDetails) {
            Intent intent = new Intent(getActivity(), VariousDetailsActivity.class);
            // The three detail buttons open the same activity and differ only in the type extra,
            // 1, 2 or 3, and the matching title string.
            intent.putExtra("type", 1);
            intent.putExtra("title", getResources().getString(R.string.income_details));
            startActivity(intent);
        } else if (v.getId() == R.id.tvWithdrawalDetails) {
            Intent intent = new Intent(getActivity(), VariousDetailsActivity.class);
            intent.putExtra("type", 2);
            intent.putExtra("title", getResources().getString(R.string.withdrawal_details));
            startActivity(intent);
        } else if (v.getId() == R.id.tvPaymentDetails) {
            Intent intent = new Intent(getActivity(), VariousDetailsActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("title", getResources().getString(R.string.payment_details));
            startActivity(intent);
        }
    }
}
