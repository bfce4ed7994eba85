/*
 * Shows BmIndexRsp.Spu entries as registration rows. The des field goes into the lecturer view,
 * and the deslist lines are merged into the description view. The price text comes from pricestr.
 * Only the register-now button passes the entry to the listener given to setOnItemClickListener.
 * The row itself gets no click listener here.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.BmIndexRsp;

public class MeetingRegistrationAdapter extends BaseQuickAdapter<BmIndexRsp.Spu> {

    private Context context;
    private OnItemClickListener onItemClickListener;

    public MeetingRegistrationAdapter(Context context, List<BmIndexRsp.Spu> dataList) {
        super(context, R.layout.item_meeting_registration, dataList);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final BmIndexRsp.Spu spu) {

        if (spu != null) {

            TextView tvTitle = holder.getView(R.id.tvTitle);
            TextView tvLecturer = holder.getView(R.id.tvLecturer);
            RTextView tvRegisterNow = holder.getView(R.id.tvRegisterNow);
            TextView tvDes = holder.getView(R.id.tvDes);
            TextView tvPrice = holder.getView(R.id.tvPrice);

            // Every null text field is shown as empty, so a recycled row never shows an earlier
            // entry's text.
            tvTitle.setText(spu.getTitle() != null ? spu.getTitle() : "");

            // The entry's des value is what fills the lecturer view.
            tvLecturer.setText(spu.getDes() != null ? spu.getDes() : "");

            // Lines are joined with newlines and no trailing break: ["x", "y", "z"] becomes
            // "x\ny\nz". A null or empty list empties tvDes.
            if (spu.getDeslist() != null && spu.getDeslist().size() > 0) {
                List<String> deslist = spu.getDeslist();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(deslist.get(0));
                if (deslist.size() > 1) {
                    for (int i = 1; i < deslist.size(); i++) {
                        stringBuilder.append("\n").append(deslist.get(i));
                    }
                }
                tvDes.setText(stringBuilder.toString());
            } else {
                tvDes.setText("");
            }

            tvPrice.setText(spu.getPricestr() != null ? spu.getPricestr() : "");

            // The listener field is read at tap time, so it can be set after the rows are bound.
            tvRegisterNow.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(spu);
                }
            });

        }
    }

    public interface OnItemClickListener {

        void onItemClick(BmIndexRsp.Spu item);
    }
}
