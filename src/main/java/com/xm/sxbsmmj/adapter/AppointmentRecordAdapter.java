/*
 * Shows BmLogRsp.Log entries as name/value rows, each with a nested list of its Des lines drawn by
 * AppointmentRecordDesAdapter. A null name or value is shown as empty text.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.BmLogRsp;

public class AppointmentRecordAdapter extends BaseQuickAdapter<BmLogRsp.Log> {
    private Context context;

    public AppointmentRecordAdapter(Context context, List<BmLogRsp.Log> data) {
        super(context, R.layout.item_appointment_record, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, BmLogRsp.Log item) {
        if (item != null) {
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvValue = holder.getView(R.id.tvValue);
            RecyclerView rvDes = holder.getView(R.id.rvDes);

            // A name with no full-width colon gets one appended, so "Time" becomes "Time："; a name
            // that already contains one anywhere, and an empty name, are left unchanged.
            String name = item.getN() != null ? item.getN() : "";
            if (!TextUtils.isEmpty(name) && !name.contains("：")) {
                name = name + "：";
            }
            tvName.setText(name);
            tvValue.setText(item.getV() != null ? item.getV() : "");

            // A new nested adapter is built on each bind. When deslist is null or empty the
            // adapter is removed, so a recycled row shows no other entry's lines.
            if (item.getDeslist() != null && item.getDeslist().size() > 0) {
                // The layout manager is set on every bind before the adapter, because the nested
                // list cannot show rows without one.
                rvDes.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                rvDes.setAdapter(new AppointmentRecordDesAdapter(context, item.getDeslist()));
            } else {
                rvDes.setAdapter(null);
            }
        }
    }
}
