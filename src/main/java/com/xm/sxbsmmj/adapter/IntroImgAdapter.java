/*
 * Loads each image URL string in the list into its row's ImageView with Glide, showing the error
 * drawable if a load fails.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

public class IntroImgAdapter extends BaseQuickAdapter<String> {

    private Context context;

    public IntroImgAdapter(Context context, List<String> dataList) {
        super(context, R.layout.item_intro_img, dataList);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, String introImg) {

        // A null entry sets nothing, so a recycled row keeps the image it showed before.
        if (introImg != null) {
            ImageView ivIntroImg = holder.getView(R.id.ivIntroImg);
            //set image
            Glide.with(context)
                    .load(introImg)
                    .error(R.drawable.ic_load_error)
                    .into(ivIntroImg);
        }
    }
}
