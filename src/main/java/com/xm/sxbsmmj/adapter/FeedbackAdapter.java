/*
 * Shows UploadRsp items as a grid of square image cells. Each side is a third of the screen width
 * after a fixed 47 dp margin is taken off. An item whose full URL equals the fixed marker string
 * shows the add-picture drawable. Any other item loads its URL through Glide, with the error
 * drawable if loading fails. A tap anywhere on a cell passes that item to the listener given to
 * setOnItemClickListener.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RImageView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;
import com.xm.sxbsmmj.util.ScreenUtil;

import java.util.List;

import org.hy.android.http.response.UploadRsp;

public class FeedbackAdapter extends BaseQuickAdapter<UploadRsp> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Side length in pixels for every cell, computed once in the constructor. On a 1080 px wide
     * screen, if dip2px returns 141 for 47 dp, it is (1080 - 141) / 3 = 313 after integer
     * division.
     */
    private int width;

    public FeedbackAdapter(Context context, List<UploadRsp> dataList) {
        super(context, R.layout.item_feedback, dataList);
        this.context = context;
        width = (ScreenUtil.getWidthPixels(context) - ScreenUtil.dip2px(context, 47)) / 3;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final UploadRsp rsp) {

        if (rsp != null) {

            RImageView ivImage = holder.getView(R.id.ivImage);

            //reset image size
            ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            ivImage.setLayoutParams(layoutParams);

            // A null or empty full URL becomes "", so the marker comparison below never runs on
            // null.
            final String url = rsp.getFullurl() != null && !TextUtils.isEmpty(rsp.getFullurl()) ? rsp.getFullurl() : "";

            if (url.equals("上传图片")) {
                ivImage.setImageResource(R.drawable.ic_add_pic);
            } else {
                //set image
                Glide.with(context)
                        .load(url)
                        .error(R.drawable.ic_load_error)
                        .into(ivImage);
            }

            // The listener field is read at tap time, so a listener set after the rows were bound
            // still gets the tap.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(rsp);
                }
            });
        }
    }

    public interface OnItemClickListener {

        void onItemClick(UploadRsp item);

    }
}
