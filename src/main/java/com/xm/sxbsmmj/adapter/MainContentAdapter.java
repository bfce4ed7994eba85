/*
 * Shows MainIndexRsp.Spu products as cards in the item_content layout, with a picture, title,
 * description and price text. A tap on ivContentAddCart passes the product to onAddItemClick. A
 * tap anywhere else on the card passes it to onItemClick. Both go through the listener given to
 * setOnItemClickListener.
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

import org.hy.android.http.response.MainIndexRsp;

public class MainContentAdapter extends BaseQuickAdapter<MainIndexRsp.Spu> {

    private Context context;
    private OnItemClickListener onItemClickListener;

    public MainContentAdapter(Context context, List<MainIndexRsp.Spu> dataList) {
        super(context, R.layout.item_content, dataList);
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MainIndexRsp.Spu spu) {

        if (spu != null) {

            ImageView ivContentPic = holder.getView(R.id.ivContentPic);
            //set image
            Glide.with(context)
                    .load(spu.getPic() != null ? spu.getPic() : "")
                    .error(R.drawable.ic_load_error)
                    .into(ivContentPic);

            TextView tvContentTitle = holder.getView(R.id.tvContentTitle);
            // Null text fields are shown as empty so that recycled cards do not keep an earlier
            // product's text.
            tvContentTitle.setText(spu.getTitle() != null ? spu.getTitle() : "");

            TextView tvContentDes = holder.getView(R.id.tvContentDes);
            tvContentDes.setText(spu.getDes() != null ? spu.getDes() : "");

            TextView tvContentPriceStr = holder.getView(R.id.tvContentPriceStr);
            tvContentPriceStr.setText(spu.getPricestr() != null ? spu.getPricestr() : "");

            // Because ivContentAddCart has its own listener, taps on it call onAddItemClick rather
            // than the whole-card onItemClick.
            holder.setOnClickListener(R.id.ivContentAddCart, v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onAddItemClick(spu);
                }
            });

            // The listener field is read at tap time, so it can be set after the adapter is bound.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(spu);
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClick(MainIndexRsp.Spu item);

        void onAddItemClick(MainIndexRsp.Spu item);
    }
}
