/*
 * Shows one name/value pair per promotion menu entry, taken from its N and V fields, with "" for
 * any missing value.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.AdIndexRsp;

public class PromotionDataAdapter extends BaseQuickAdapter<AdIndexRsp.Menu> {
    private Context context;

    public PromotionDataAdapter(Context context, List<AdIndexRsp.Menu> datas) {
        super(context, R.layout.item_promotion_data, datas);
        this.context=context;
    }


    @Override
    protected void convert(BaseViewHolder helper, AdIndexRsp.Menu item) {
        if (item!=null){
            TextView tvName=helper.getView(R.id.tvName);
            TextView tvValue=helper.getView(R.id.tvValue);
            // Both texts are always reset, so a reused row never keeps an earlier entry's values.
            tvName.setText(item.getN()!=null?item.getN():"");
            tvValue.setText(item.getV()!=null?item.getV():"");
        }
    }
}
