/*
 * Fills one row per goods entry of an order with the product image, title, price, VIP price text
 * and quantity; OrderAdapter creates one of these for each order row.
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

import org.hy.android.http.response.MyOrderRsp;

public class OrderGoodsInfoAdapter extends BaseQuickAdapter<MyOrderRsp.Og> {
    private Context context;

    public OrderGoodsInfoAdapter(Context context, List<MyOrderRsp.Og> datas) {
        super(context, R.layout.item_order_goods_info, datas);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderRsp.Og item) {
        if (item!=null){
            ImageView ivPic=helper.getView(R.id.ivPic);
            TextView tvTitle=helper.getView(R.id.tvTitle);
            TextView tvPrice=helper.getView(R.id.tvPrice);
            TextView tvVipPriceStr=helper.getView(R.id.tvVipPriceStr);
            TextView tvNum=helper.getView(R.id.tvNum);
            // A null picture URL is loaded as "", and a failed load shows ic_load_error.
            Glide.with(context).load(item.getSpu_pic()!=null?item.getSpu_pic():"").error(R.drawable.ic_load_error).into(ivPic);
            tvTitle.setText(item.getSpu_title()!=null?item.getSpu_title():"");
            // The numeric price is formatted to two decimals, for example 12.5 becomes "12.50" and
            // 3 becomes "3.00".
            tvPrice.setText(String.format("%.2f",item.getSpu_price()));
            tvVipPriceStr.setText(item.getVippricestr()!=null?item.getVippricestr():"");
            // The quantity is prefixed with "x", so a count of 2 reads "x2".
            tvNum.setText("x"+item.getNum());
        }
    }
}
