/*
 * Centered, full-width dialog with a title, one text field and cancel and sure buttons, returning
 * the trimmed text through OnClickListener.onSureClick. setTitle and setHint only store strings
 * that init applies during onCreate, so they must be called before the first show. An empty entry
 * keeps the dialog open and shows a toast instead of calling back.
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
import android.widget.EditText;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.ToastUtil;

public class EditCommonDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView tvTitle;
    private EditText etContent;
    private RTextView tvCancel;
    private RTextView tvSure;
    private OnClickListener onClickListener;
    private String title = "";
    private String hint = "";

    public EditCommonDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public EditCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public EditCommonDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    /**
     * A String argument selects this overload over Dialog's setTitle(CharSequence), so the text is
     * shown later in tvTitle rather than as the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_common);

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
        tvTitle = findViewById(R.id.tvTitle);
        etContent = findViewById(R.id.etContent);
        tvCancel = findViewById(R.id.tvCancel);
        tvSure = findViewById(R.id.tvSure);

        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);

        // An empty title or hint leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(hint)) {
            etContent.setHint(hint);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancel) {
            dismiss();
        } else if (view.getId() == R.id.tvSure) {
            // With no listener the sure button does nothing at all, not even closing the dialog.
            if (onClickListener != null) {
                // Input is trimmed before the check, so "   " counts as empty and "  abc " is
                // passed on as "abc"; the toast shows the hint when one was set, otherwise the
                // generic prompt string.
                if (etContent.getText().toString().trim().length() > 0) {
                    dismiss();
                    onClickListener.onSureClick(etContent.getText().toString().trim());
                } else
                    ToastUtil.showShort(context, !TextUtils.isEmpty(hint) ? hint : context.getResources().getString(R.string.prompt_enter_content));
            }
        }
    }

    public interface OnClickListener {
        void onSureClick(String value);
    }
}
