/*
 * Shows a centered dialog with a female and a male option. It keeps the choice in select (0
 * female, 1 male) and hands it to the listener when Sure is tapped. setTitle and setSelect must be
 * called before the first show, because init reads both fields once, from onCreate. Tapping an
 * option only moves the highlight, so the listener hears nothing until Sure.
 */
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

public class SelectCommonDialog extends Dialog implements View.OnClickListener {

    private RTextView tvFemale;
    private RTextView tvMale;
    private RTextView tvCancel;
    private RTextView tvSure;
    private TextView tvTitle;
    /**
     * 0 picks the female option and 1 the male one. The default is female.
     */
    private int select = 0;
    private String title = "";
    private Context context;
    private OnClickListener onClickListener;

    public SelectCommonDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public SelectCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public SelectCommonDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.onClickListener = onClickListener;
    }
    public void setTitle(String title){
        this.title = title;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_common);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置全屏
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
        init();
    }

    private void init() {
        tvTitle = findViewById(R.id.tvTitle);
        tvFemale = findViewById(R.id.tvFemale);
        tvMale = findViewById(R.id.tvMale);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);

        tvFemale.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        setSelectView();
    }

    private void setSelectView() {
        // Any value other than 1 highlights the female option. select still keeps the value passed
        // in until an option is tapped, so setSelect(2) followed by Sure reports 2.
        if (select == 1) {
            tvFemale.setSelected(false);
            tvMale.setSelected(true);
        } else {
            tvFemale.setSelected(true);
            tvMale.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog without reporting a choice.
        if (v.getId() == R.id.tvCancel) {
            dismiss();
        } else if (v.getId() == R.id.tvFemale) {
            select = 0;
            setSelectView();
        } else if (v.getId() == R.id.tvMale) {
            select = 1;
            setSelectView();
        } else if (v.getId() == R.id.tvSure) {
            // With no listener, Sure does nothing, not even dismiss. Otherwise the dialog closes
            // before onSureClick runs.
            if (onClickListener != null){
                dismiss();
                onClickListener.onSureClick(select);
            }
        }
    }

    public interface OnClickListener {
        void onSureClick(int select);
    }
}
