/*
 * Lays out customer type tabs in a row that splits the screen width evenly, with a divider before
 * every tab except the first. A tab is drawn selected when its act is 1. A tap only reports the
 * tab's position to the listener, which must update act and refresh to move the selection.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ruffian.library.widget.RRelativeLayout;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;
import com.xm.sxbsmmj.util.ScreenUtil;

import java.util.List;

import org.hy.android.http.response.CustomerRsp;

public class CustomerTypeAdapter extends BaseQuickAdapter<CustomerRsp.Type> {
    private Context context;
    private int width;

    private OnItemClickListener onItemClickListener;

    public CustomerTypeAdapter(Context context, List<CustomerRsp.Type> data) {
        super(context, R.layout.item_customer_type, data);
        this.context = context;
        // Width is worked out once, from the list size at construction. On a 1080-pixel screen, 4
        // types give 270 pixels per tab, and 7 types give 154 by integer division, leaving 2
        // pixels unused. An empty list leaves width at 0.
        if (data.size() > 0) {
            this.width = ScreenUtil.getWidthPixels(context) / data.size();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, CustomerRsp.Type item) {
        if (item != null) {
            RelativeLayout rlCustomerType = holder.getView(R.id.rlCustomerType);
            ViewGroup.LayoutParams lp = rlCustomerType.getLayoutParams();
            lp.width = width;
            rlCustomerType.setLayoutParams(lp);

            View vLine = holder.getView(R.id.vLine);
            // The first tab gets no divider, so dividers appear only between tabs.
            if (holder.getAbsoluteAdapterPosition() == 0) {
                vLine.setVisibility(View.GONE);
            } else {
                vLine.setVisibility(View.VISIBLE);
            }

            RRelativeLayout rlTab = holder.getView(R.id.rlTab);
            if (item.getAct() == 1) {
                rlTab.setSelected(true);
            } else {
                rlTab.setSelected(false);
            }

            TextView tvTab = holder.getView(R.id.tvTab);
            tvTab.setText(item.getN() != null ? item.getN() : "");

            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
