/*
 * Shows one name/value text pair per row, taken from the N and V fields of each description entry
 * on the place-order screen.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.SpuOkkOrderRsp;

public class PlaceOrderDesAdapter extends BaseQuickAdapter<SpuOkkOrderRsp.Des> {
    private Context context;

    public PlaceOrderDesAdapter(Context context, List<SpuOkkOrderRsp.Des> datas) {
        super(context, R.layout.item_place_order_des, datas);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpuOkkOrderRsp.Des item) {
        if (item!=null){
            TextView tvName=helper.getView(R.id.tvName);
            TextView tvValue=helper.getView(R.id.tvValue);
            // The values are set as they arrive, with no "" fallback as the other adapters use.
            tvName.setText(item.getN());
            tvValue.setText(item.getV());
        }
    }
}
