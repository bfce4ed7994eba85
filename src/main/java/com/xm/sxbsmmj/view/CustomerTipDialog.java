/*
 * Collects an amount in a centred, full-width dialog. The setters store the title and notes, and
 * onCreate copies them into the layout when the dialog is first shown. Confirm passes the field's
 * trimmed text to the listener without closing, and Cancel dismisses with no callback.
 */
package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;

/**
 * First step of releasing a customer's amount: a title, the notes, an amount field, Cancel and
 * Confirm. Confirm hands the typed amount to the listener and leaves the dialog open; the caller
 * dismisses it once the server accepts.
 */
public class CustomerTipDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvContent;
    private EditText etAmount;
    private RTextView tvCancel;
    private RTextView tvConfirm;
    private OnClickListener onClickListener;
    /**
     * Empty by default; unlike TipCommonDialog, this copies the title even when it is empty,
     * replacing the layout's text.
     */
    private String title = "";
    private String content = "";

    /**
     * A null listener makes Confirm a no-op.
     */
    public CustomerTipDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.onClickListener = onClickListener;
    }

    /**
     * Read in onCreate, so call it before the first show.
     */
    public void setTitle(String title) {
        // Overloads Dialog.setTitle(CharSequence) rather than overriding it, so it never sets the
        // window title.
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_customer_tip);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }

        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        // Because onCreate runs once per dialog instance, showing the same instance again keeps
        // whatever was typed.
        etAmount = findViewById(R.id.etAmount);
        tvCancel = findViewById(R.id.tvCancel);
        tvConfirm = findViewById(R.id.tvConfirm);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        tvTitle.setText(title);
        tvContent.setText(content);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvCancel) {
            dismiss();
        } else if (view.getId() == R.id.tvConfirm && onClickListener != null) {
            // Passed as typed minus outer spaces, with no parsing. " 12.50 " becomes "12.50", an
            // empty field gives "", and letters pass through, so the caller must check it.
            onClickListener.onConfirmClick(etAmount.getText().toString().trim());
        }
    }

    public interface OnClickListener {
        void onConfirmClick(String amount);
    }
}
