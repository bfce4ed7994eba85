/*
 * Shows one tab-like date label per promotion type, marks the label selected when the type's act
 * flag is 1, and reports taps as a row position to an optional listener.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.AdIndexRsp;

public class PromotionDateAdapter extends BaseQuickAdapter<AdIndexRsp.Type> {
    private Context context;
    /**
     * Read at click time and may be null; taps are ignored until it is set.
     */
    private OnItemClickListener onItemClickListener;

    public PromotionDateAdapter(Context context, List<AdIndexRsp.Type> datas) {
        super(context, R.layout.item_promotion_date, datas);
        this.context=context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdIndexRsp.Type item) {
        if (item!=null){
            TextView tvDate=helper.getView(R.id.tvDate);
            tvDate.setText(item.getN()!=null?item.getN():"");
            // Only act == 1 selects the label; 0 or any other value clears the selection, which
            // also resets reused rows.
            if (item.getAct()==1){
                tvDate.setSelected(true);
            }else {
                tvDate.setSelected(false);
            }
            // The position is read when the click happens, not captured at bind time, so the
            // caller must map it back to its own list.
            helper.itemView.setOnClickListener(v -> {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(helper.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives a position rather than the item, unlike the other listeners in these adapters.
     */
    public interface OnItemClickListener{
        void onItemClick(int position);//条目
    }
}
