/*
 * Shows MainIndexRsp.Spu products as cards with a picture, title, description and price text.
 * Every card's description area is painted with one left-to-right gradient built in the
 * constructor. There are two tap targets: the add-to-cart area calls onAddItemClick, and the rest
 * of the card calls onItemClick. Both go to the listener given to setOnItemClickListener.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

import org.hy.android.http.response.MainIndexRsp;

public class MainContent1Adapter extends BaseQuickAdapter<MainIndexRsp.Spu> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * One drawable instance is set as the background of every row's rlContentDes. A change to its
     * colors or shape therefore shows on all rows at once.
     */
    private GradientDrawable gradientDrawable;

    public MainContent1Adapter(Context context, List<MainIndexRsp.Spu> dataList) {
        super(context, R.layout.item_content1, dataList);
        this.context = context;
        // A linear gradient running from the first color on the left edge to the second color on
        // the right edge.
        gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFFAEEB4E, 0xFFFFFFFF});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The radius is 15 dp turned into pixels by the display density; at density 3.0 that is 45
        // px.
        gradientDrawable.setCornerRadius(15 * context.getResources().getDisplayMetrics().density);
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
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
            tvContentTitle.setText(spu.getTitle() != null ? spu.getTitle() : "");

            TextView tvContentDes = holder.getView(R.id.tvContentDes);
            tvContentDes.setText(spu.getDes() != null ? spu.getDes() : "");

            TextView tvContentPriceStr  = holder.getView(R.id.tvContentPriceStr);
            tvContentPriceStr.setText(spu.getPricestr() != null ? spu.getPricestr() : "");

            // The add-to-cart view has its own click listener, so it takes taps inside its bounds.
            // Those taps call onAddItemClick, not the whole-card onItemClick.
            holder.setOnClickListener(R.id.rlContentAddCart, v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onAddItemClick(spu);
                }
            });

            // The listener field is read at tap time, so setting it after binding still works.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(spu);
                }
            });

            RelativeLayout rlContentDes = holder.getView(R.id.rlContentDes);
            if (gradientDrawable != null) {
                rlContentDes.setBackground(gradientDrawable);
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(MainIndexRsp.Spu item);

        void onAddItemClick(MainIndexRsp.Spu item);
    }
}
