package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;

/**
 * Yes/no prompt: a title, a message, Cancel and Sure. Both buttons close it; Sure then tells the
 * listener.
 */
public class TipCommonDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private RTextView tvCancel;
    private RTextView tvSure;
    private OnClickListener onClickListener;
    private String title = "";
    private String content = "";

    public TipCommonDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.onClickListener = onClickListener;
    }

    /**
     * Stores the text for tvTitle, read in onCreate, so call it before the first show. An empty
     * title keeps the layout's own text.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stored like the title and read once, before the first show.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip_common);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }

        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);

        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.tvSure && onClickListener != null) {
            onClickListener.onSureClick();
        }
    }

    public interface OnClickListener {
        void onSureClick();
    }
}
