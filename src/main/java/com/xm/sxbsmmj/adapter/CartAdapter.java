/*
 * Binds cart SPU entries to item_cart rows showing a selection mark, image, title, prices and
 * quantity. Taps on the select mark and on the minus and plus icons are passed to the listener
 * with that row's item. The adapter changes neither isSelected nor num, so the listener must
 * update the item and refresh before the row shows any change. Without a listener the three icons
 * do nothing.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.CartIndexRsp;

public class CartAdapter extends BaseQuickAdapter<CartIndexRsp.Spu> {
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CartAdapter(Context context, List<CartIndexRsp.Spu> data) {
        super(context, R.layout.item_cart, data);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, CartIndexRsp.Spu item) {
        if (item != null) {
            ImageView ivSelect = holder.getView(R.id.ivSelect);
            ImageView ivPic = holder.getView(R.id.ivPic);
            TextView tvTitle = holder.getView(R.id.tvTitle);
            TextView tvPrice = holder.getView(R.id.tvPrice);
            TextView tvVipPriceStr = holder.getView(R.id.tvVipPriceStr);
            ImageView ivMinus = holder.getView(R.id.ivMinus);
            RTextView tvNum = holder.getView(R.id.tvNum);
            ImageView ivPlus = holder.getView(R.id.ivPlus);

            // Set on every bind, so a recycled row never keeps the previous item's selection mark.
            ivSelect.setSelected(item.isSelected());

            // A null pic is loaded as an empty string, and any load failure shows ic_load_error in
            // place of the image.
            Glide.with(context)
                    .load(item.getPic() != null ? item.getPic() : "")
                    .error(R.drawable.ic_load_error)
                    .into(ivPic);

            tvTitle.setText(item.getTitle() != null ? item.getTitle() : "");
            // Price and VIP price text are shown exactly as supplied, with no formatting; a null
            // value becomes empty text.
            tvPrice.setText(item.getPrice() != null ? item.getPrice() : "");
            tvVipPriceStr.setText(item.getVippricestr() != null ? item.getVippricestr() : "");
            tvNum.setText(String.valueOf(item.getNum()));

            // The select mark reports through onItemClick; the row itself has no click handler.
            ivSelect.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            });

            ivMinus.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMinusItemClick(item);
                }
            });

            ivPlus.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onPlusItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CartIndexRsp.Spu item);

        void onMinusItemClick(CartIndexRsp.Spu item);

        void onPlusItemClick(CartIndexRsp.Spu item);
    }
}
