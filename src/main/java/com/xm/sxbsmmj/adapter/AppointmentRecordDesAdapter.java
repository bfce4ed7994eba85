/*
 * Renders the Des lines of one appointment record as name/value rows inside the nested list that
 * AppointmentRecordAdapter builds, using the same formatting as the parent rows.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.BmLogRsp;

public class AppointmentRecordDesAdapter extends BaseQuickAdapter<BmLogRsp.Des> {
    private Context context;

    public AppointmentRecordDesAdapter(Context context, List<BmLogRsp.Des> data) {
        super(context, R.layout.item_appointment_record_des, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BmLogRsp.Des item) {
        if (item != null) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvValue = holder.getView(R.id.tvValue);

            // A null field becomes empty text, and a non-empty name that lacks a full-width colon
            // gets one appended, so "Fee" is shown as "Fee：".
            String name = item.getN() != null ? item.getN() : "";
            if (!TextUtils.isEmpty(name) && !name.contains("：")) {
                name = name + "：";
            }
            tvName.setText(name);
            tvValue.setText(item.getV() != null ? item.getV() : "");
        }
    }
}
