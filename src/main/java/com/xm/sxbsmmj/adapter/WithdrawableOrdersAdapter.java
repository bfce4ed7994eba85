/*
 * Shows withdrawable orders with a title, several description lines, a commission and a heading
 * description, plus a selection icon. Only orders whose isok flag is 1 can be ticked, and a tap on
 * the icon passes the item to an optional listener. The icon's selected look comes only from the
 * item's own flag.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.AdWOrderRsp;

public class WithdrawableOrdersAdapter extends BaseQuickAdapter<AdWOrderRsp.Info> {
    private Context context;
    private OnItemClickListener onItemClickListener;

    public WithdrawableOrdersAdapter(Context context, List<AdWOrderRsp.Info> datas) {
        super(context, R.layout.item_withdrawable_orders, datas);
        this.context=context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AdWOrderRsp.Info item) {
        if (item!=null){
            TextView tvTitle=helper.getView(R.id.tvTitle);
            TextView tvDes=helper.getView(R.id.tvDes);
            // tvCommission displays the commission through String.valueOf, whatever its type.
            TextView tvCommission=helper.getView(R.id.tvCommission);
            tvTitle.setText(item.getTitle()!=null?item.getTitle():"");
            // The lines are joined with "\n", for example ["A","B"] becomes "A\nB"; a null or
            // empty list clears the text, so reused rows don't keep old lines.
            if (item.getDeslist()!=null && item.getDeslist().size()>0){
                List<String> deslist = item.getDeslist();
                StringBuilder stringBuilder=new StringBuilder();
                stringBuilder.append(deslist.get(0));
                if (deslist.size()>1){
                    for (int i=1;i<deslist.size();i++){
                        stringBuilder.append("\n").append(deslist.get(i));
                    }
                }
                tvDes.setText(stringBuilder.toString());
            } else {
                tvDes.setText("");
            }
            tvCommission.setText(String.valueOf(item.getCommission()));
            ImageView ivSelect=helper.getView(R.id.ivSelect);
            // The icon takes its state from item.isSelected() on every bind; the click below only
            // reports the item and does not flip the flag, so the icon changes only once the item
            // is updated and the row bound again.
            ivSelect.setSelected(item.isSelected());
            TextView tvTitleDes=helper.getView(R.id.tvTitleDes);
            // Only isok == 1 shows the icon and attaches the tap handler; every other value hides
            // it.
            if (item.getIsok()==1){
                ivSelect.setVisibility(View.VISIBLE);
                ivSelect.setOnClickListener(v->{
                    if (onItemClickListener!=null){
                        onItemClickListener.onItemClick(item);
                    }
                });
            }else {
                ivSelect.setVisibility(View.GONE);
            }
            // This heading text comes from getDes, a separate field from the deslist lines shown
            // in tvDes above.
            tvTitleDes.setText(item.getDes()!=null?item.getDes():"");
        }
    }

    public interface OnItemClickListener{
        void onItemClick(AdWOrderRsp.Info item);
    }
}
