/*
 * Bottom-anchored action sheet offering album, camera or cancel; the choice reaches ButtonListener
 * as a number, 1 for album and 2 for camera, while cancel only closes the sheet.
 */
package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.xm.sxbsmmj.R;

/**
 * 拍照或者从相册选择
 */

public class ChoicePictureDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ButtonListener clickListener;

    public ChoicePictureDialog(Context context, ButtonListener clickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Receives 1 when the album row is tapped and 2 for the camera row; cancel never calls it.
     */
    public interface ButtonListener {

        void onClick(int flag);
    }

    /**
     * Replaces the listener given to the constructor and takes effect on the next tap.
     */
    public void setClickListener(ButtonListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_picture_dialog);

        findViewById(R.id.tvAlbum).setOnClickListener(this);
        findViewById(R.id.tvTakePhoto).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tvAlbum) {// 从相册选取
            // Dismissal runs before the callback, so the sheet is already closing when the caller
            // reacts to the choice.
            dismiss();
            clickListener.onClick(1);
        } else if (v.getId() == R.id.tvTakePhoto) {// 拍照
            dismiss();
            clickListener.onClick(2);
        } else if (v.getId() == R.id.tvCancel) {// 取消退出
            dismiss();
        }
    }

}
