/*
 * Shows one recharge code per row: its title, its description lines joined into a single text, and
 * its sn value turned into a string.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.ActVipIndexRsp;

public class RechargeCodeAdapter extends BaseQuickAdapter<ActVipIndexRsp.Code> {
    private Context context;
    /**
     * Kept by the setter below; the binding code shown does not attach any click handler to the
     * row.
     */
    private OnItemClickListener onItemClickListener;

    public RechargeCodeAdapter(Context context, List<ActVipIndexRsp.Code> datas) {
        super(context, R.layout.item_recharge_code, datas);
        this.context=context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ActVipIndexRsp.Code item) {
        if (item!=null){
            TextView tvTitle=helper.getView(R.id.tvTitle);
            TextView tvDes=helper.getView(R.id.tvDes);
            TextView tvSn=helper.getView(R.id.tvSn);
            tvTitle.setText(item.getTitle()!=null?item.getTitle():"");
            // The description list is joined with newlines, so ["a","b","c"] becomes "a\nb\nc" and
            // a single entry gets no newline; a null or empty list clears the text.
            if (item.getDes()!=null && item.getDes().size()>0){
                List<String> des = item.getDes();
                StringBuilder stringBuilder=new StringBuilder();
                stringBuilder.append(des.get(0));
                if (des.size()>1){
                    for (int i=1;i<des.size();i++){
                        stringBuilder.append("\n").append(des.get(i));
                    }
                }
                tvDes.setText(stringBuilder.toString());
            } else {
                tvDes.setText("");
            }
            // String.valueOf turns the sn into text whatever its type, so a number such as 1024
            // shows as "1024".
            tvSn.setText(String.valueOf(item.getSn()));
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ActVipIndexRsp.Code item);
    }
}
