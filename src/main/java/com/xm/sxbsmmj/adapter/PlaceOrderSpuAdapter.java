/*
 * Fills one row per product on the place-order screen with the picture, title, spec description,
 * price, VIP price text and quantity, with each text field falling back to "" when null.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.SpuOkkOrderRsp;

public class PlaceOrderSpuAdapter extends BaseQuickAdapter<SpuOkkOrderRsp.Spu> {
    private Context context;

    public PlaceOrderSpuAdapter(Context context, List<SpuOkkOrderRsp.Spu> datas) {
        super(context, R.layout.item_place_order_spu, datas);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpuOkkOrderRsp.Spu item) {
        if (item!=null){
            ImageView ivPic=helper.getView(R.id.ivPic);
            TextView tvTitle=helper.getView(R.id.tvTitle);
            TextView tvSpecs=helper.getView(R.id.tvSpecs);
            TextView tvPrice=helper.getView(R.id.tvPrice);
            TextView tvVipPriceStr=helper.getView(R.id.tvVipPriceStr);
            TextView tvNum=helper.getView(R.id.tvNum);
            // A null picture URL is loaded as "", and a failed load shows ic_load_error.
            Glide.with(context).load(item.getPic()!=null?item.getPic():"").error(R.drawable.ic_load_error).into(ivPic);
            tvTitle.setText(item.getTitle()!=null?item.getTitle():"");
            tvSpecs.setText(item.getDes()!=null?item.getDes():"");
            // The price is shown exactly as supplied, unlike OrderGoodsInfoAdapter, which formats
            // a number to two decimals.
            tvPrice.setText(item.getPrice()!=null?item.getPrice():"");
            tvVipPriceStr.setText(item.getVippricestr()!=null?item.getVippricestr():"");
            // The quantity is shown with an "x" prefix, for example 3 becomes "x3".
            tvNum.setText("x"+item.getNum());
        }
    }
}
