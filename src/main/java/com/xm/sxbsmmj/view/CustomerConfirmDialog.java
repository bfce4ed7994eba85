/*
 * Shows a centred, full-width dialog whose three texts are stored by the setters and copied into
 * the layout once, when onCreate runs on the first show. Cancel only dismisses, while Confirm only
 * calls onConfirmClick, so closing after Confirm is left to the caller.
 */
package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;

/**
 * Second step of releasing a customer's amount: the server's title, description and lines, Cancel
 * and Confirm. Confirm tells the listener and leaves the dialog open; the caller dismisses it once
 * the server accepts.
 */
public class CustomerConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvDes;
    private TextView tvContent;
    private RTextView tvCancel;
    private RTextView tvConfirm;
    private OnClickListener onClickListener;
    /**
     * Empty by default, so a text left unset shows as blank and replaces whatever the layout
     * itself holds.
     */
    private String title = "";
    private String des = "";
    private String content = "";

    /**
     * The listener may be null; Confirm then does nothing at all.
     */
    public CustomerConfirmDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.onClickListener = onClickListener;
    }

    /**
     * Title, description and content are read in onCreate, so set them before the first show.
     */
    public void setTitle(String title) {
        // This overloads Dialog.setTitle(CharSequence) rather than overriding it: a call with a
        // String argument lands here and changes only the stored text, never the window title.
        this.title = title;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_confirm);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full width under the CustomDialog style; the gravity then centres the window
            // vertically.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }

        tvTitle = findViewById(R.id.tvTitle);
        tvDes = findViewById(R.id.tvDes);
        tvContent = findViewById(R.id.tvContent);
        tvCancel = findViewById(R.id.tvCancel);
        tvConfirm = findViewById(R.id.tvConfirm);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        tvTitle.setText(title);
        tvDes.setText(des);
        tvContent.setText(content);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancel) {
            dismiss();
        } else if (view.getId() == R.id.tvConfirm && onClickListener != null) {
            // No dismiss here, so the dialog stays up and each further tap calls the listener
            // again until the caller closes it.
            onClickListener.onConfirmClick();
        }
    }

    public interface OnClickListener {
        void onConfirmClick();
    }
}
