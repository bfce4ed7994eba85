/*
 * Lists electronic contracts with a title, a coloured description and an optional action button.
 * The button is shown only when btnshow is 1 and uses btntxt as its label. A tap on it passes the
 * contract to onJumpClickItemClick, and what the action does is left to the listener.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.HtListRsp;

public class ElectronicContractAdapter extends BaseQuickAdapter<HtListRsp.Contract> {
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ElectronicContractAdapter(Context context, List<HtListRsp.Contract> data) {
        super(context, R.layout.item_electronic_contract, data);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, HtListRsp.Contract item) {
        if (item != null) {
            TextView tvTitle = holder.getView(R.id.tvTitle);
            TextView tvDes = holder.getView(R.id.tvDes);
            RTextView tvSign = holder.getView(R.id.tvSign);

            // A null title or description is shown as empty text.
            tvTitle.setText(item.getTitle() != null ? item.getTitle() : "");

            tvDes.setText(item.getDes() != null ? item.getDes() : "");
            // descolor holds the hex digits without '#', so "FF5500" becomes "#FF5500". A missing
            // or malformed colour, which Color.parseColor rejects, shows the text in grey.
            try {
                tvDes.setTextColor(Color.parseColor("#" + item.getDescolor()));
            } catch (IllegalArgumentException e) {
                tvDes.setTextColor(Color.GRAY);
            }

            // Any btnshow other than 1 hides the button with GONE, so it takes no space. The click
            // handler is set only in the visible branch; a hidden button may keep a recycled row's
            // handler, but a GONE view receives no taps.
            if (item.getBtnshow() == 1) {
                tvSign.setVisibility(View.VISIBLE);
                // A null label shows as empty text, which leaves a blank button.
                tvSign.setText(item.getBtntxt() != null ? item.getBtntxt() : "");

                tvSign.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onJumpClickItemClick(item);
                    }
                });
            } else {
                tvSign.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onJumpClickItemClick(HtListRsp.Contract item);
    }
}
