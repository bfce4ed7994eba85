/*
 * Lists entries with their title and description, and forwards a tap on a whole row, along with
 * its item, to an optional listener.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.FxIndexRsp;

public class RetrainingEntryAdapter extends BaseQuickAdapter<FxIndexRsp.Spu> {
    private Context context;
    /**
     * May be null; the click handler checks it at tap time, so a listener set after binding still
     * receives taps.
     */
    private OnItemClickListener onItemClickListener;

    public RetrainingEntryAdapter(Context context, List<FxIndexRsp.Spu> datas) {
        super(context, R.layout.item_retraining_entry, datas);
        this.context=context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FxIndexRsp.Spu item) {
        if (item!=null){
            TextView tvTitle=helper.getView(R.id.tvTitle);
            TextView tvDes=helper.getView(R.id.tvDes);
            tvTitle.setText(item.getTitle()!=null?item.getTitle():"");
            tvDes.setText(item.getDes()!=null?item.getDes():"");
            // The handler captures this row's item, so the tap reports the entry bound at that
            // moment.
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null){
                        onItemClickListener.onItemClick(item);
                    }
                }
            });
        }
    }

    /**
     * Called with the tapped entry, never with null, because null items are not bound.
     */
    public interface OnItemClickListener{
        void onItemClick(FxIndexRsp.Spu item);
    }
}
