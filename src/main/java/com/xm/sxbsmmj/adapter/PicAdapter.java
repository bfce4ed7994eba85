/*
 * Loads one image URL into each row's ivPic with Glide, and shows ic_load_error if the load fails.
 */
package com.xm.sxbsmmj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.baserecyclerview.BaseQuickAdapter;
import com.xm.sxbsmmj.baserecyclerview.BaseViewHolder;

import java.util.List;

public class PicAdapter extends BaseQuickAdapter<String> {
    private Context context;

    public PicAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_pic, datas);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // A null URL is skipped entirely, so a reused row keeps its previous image.
        if (item!=null){
            ImageView ivPic=helper.getView(R.id.ivPic);
            Glide.with(context).load(item).error(R.drawable.ic_load_error).into(ivPic);
        }
    }
}
