/*
 * Shows MainIndexRsp.Cate categories as cells that are each a quarter of the screen width after a
 * 20 dp margin is taken off. Each cell has a picture and a name. A tap anywhere on a cell passes
 * the category to the listener given to setOnItemClickListener.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;
import com.xm.sxbsmmj.util.ScreenUtil;

import java.util.List;

import org.hy.android.http.response.MainIndexRsp;

public class MainSeriesAdapter extends BaseQuickAdapter<MainIndexRsp.Cate> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private int width;

    public MainSeriesAdapter(Context context, List<MainIndexRsp.Cate> dataList) {
        super(context, R.layout.item_series, dataList);
        this.context = context;
        // Cell width in pixels, computed once. On a 1080 px screen, if dip2px returns 60 for 20
        // dp, it is (1080 - 60) / 4 = 255.
        width = (ScreenUtil.getWidthPixels(context) - ScreenUtil.dip2px(context, 20)) / 4;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MainIndexRsp.Cate cate) {

        if (cate != null) {

            RelativeLayout rlSeries = holder.getView(R.id.rlSeries);
            //reset layout width
            ViewGroup.LayoutParams layoutParams = rlSeries.getLayoutParams();
            // Only the width is set here; the cell's height stays as the layout declares it.
            layoutParams.width = width;
            rlSeries.setLayoutParams(layoutParams);

            ImageView ivSeriesPic = holder.getView(R.id.ivSeriesPic);
            //set image
            Glide.with(context)
                    .load(cate.getPic() != null ? cate.getPic() : "")
                    .error(R.drawable.ic_load_error)
                    .into(ivSeriesPic);

            TextView tvSeriesName = holder.getView(R.id.tvSeriesName);
            tvSeriesName.setText(cate.getName() != null ? cate.getName() : "");

            // The listener field is read at tap time, so setting it after binding still works.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(cate);
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClick(MainIndexRsp.Cate item);

    }
}
