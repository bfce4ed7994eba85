/*
 * Centered dialog that displays an image from a URL and offers a save button that hands a Bitmap
 * of that image to OnClickListener.onSureClick. The URL from setPic is read in init during
 * onCreate, so it must be set before the first show. Glide loads it twice: once into a
 * CustomTarget that converts the result into the bitmap field, and once into the visible
 * ImageView. The save button reacts only after the first request has delivered a bitmap.
 */
package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;

/**
 * @Description: 图片弹框
 */
public class ImageCommonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ImageView ivPic;
    private RTextView tvSaveToAlbum;
    private OnClickListener onClickListener;
    private String pic = "";
    /**
     * Null until the custom target's onResourceReady runs; a failed load goes to onLoadFailed,
     * which is not overridden, so the field then stays null.
     */
    private Bitmap bitmap;

    public ImageCommonDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public ImageCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public ImageCommonDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_common);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }

        init();
    }

    private void init() {
        ivPic = findViewById(R.id.ivPic);
        tvSaveToAlbum = findViewById(R.id.tvSaveToAlbum);

        if (!TextUtils.isEmpty(pic)) {
            Glide.with(context).load(pic).error(R.drawable.ic_load_error).into(new CustomTarget<Drawable>() {
                // Left empty, so clearing the request does not reset the bitmap field.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    bitmap = drawableToBitmap(resource);
                }
            });
            // Second, independent request for the same URL that drives the on-screen image.
            Glide.with(context)
                    .load(pic)
                    .error(R.drawable.ic_load_error)
                    .into(ivPic);
        }

        tvSaveToAlbum.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvSaveToAlbum) {
            if (onClickListener != null) {
                // Taps before the image has loaded, or after a failed load, do nothing.
                if (bitmap != null) {
                    onClickListener.onSureClick(bitmap);
                }
            }
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly; any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size, so a 200×100 drawable yields a 200×100 bitmap with
     * its bounds set to fill it.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public interface OnClickListener {
        void onSureClick(Bitmap bitmap);
    }
}
