/*
 * Bottom-sheet form collecting name, sex, phone and inviter name, passed to
 * OnClickListener.onConfirmClick once every field is filled. The sex toggle keeps its state in
 * select and mirrors it onto the selected state of the two option views. Validation runs in field
 * order and stops at the first gap with a toast. A successful submit calls the listener but leaves
 * the dialog open, so closing it is up to the caller.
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

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.ToastUtil;

/**
 * @Description: 填写信息
 */
public class FillInfoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText etName;
    private RTextView tvFemale, tvMale;
    private EditText etPhone, etInviterName;
    private RTextView tvRegisterNow;
    private OnClickListener onClickListener;

    /**
     * -1 means nothing chosen yet, which blocks submission; the value reaches the listener as a
     * string, "0" or "1".
     */
    private int select = -1;// 0：女 1：男

    public FillInfoDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    public FillInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public FillInfoDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fill_info);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }

        init();
    }

    private void init() {
        etName = findViewById(R.id.etName);
        tvFemale = findViewById(R.id.tvFemale);
        tvMale = findViewById(R.id.tvMale);
        etPhone = findViewById(R.id.etPhone);
        etInviterName = findViewById(R.id.etInviterName);

        tvRegisterNow = findViewById(R.id.tvRegisterNow);

        tvFemale.setOnClickListener(this);
        tvMale.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
    }

    /**
     * While select is still -1 neither view changes, so both keep their layout state until the
     * first tap.
     */
    private void setSelectView() {
        if (select == 1) {
            tvFemale.setSelected(false);
            tvMale.setSelected(true);
        } else if (select == 0) {
            tvFemale.setSelected(true);
            tvMale.setSelected(false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvFemale) {
            select = 0;
            setSelectView();
        } else if (view.getId() == R.id.tvMale) {
            select = 1;
            setSelectView();
        } else if (view.getId() == R.id.tvRegisterNow) {
            // Checks run name, sex, phone, inviter, so an empty form reports the name first; the
            // phone is only required to be non-empty after trimming, with no format check.
            if (etName.getText().toString().trim().isEmpty()) {
                ToastUtil.showShort(context, "请输入姓名");
                return;
            }
            if (select == -1) {
                ToastUtil.showShort(context, "请选择性别");
                return;
            }
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                ToastUtil.showShort(context, "请输入手机号");
                return;
            }
            if (etInviterName.getText().toString().trim().isEmpty()) {
                ToastUtil.showShort(context, "请输入邀请人姓名");
                return;
            }
            if (onClickListener != null) {
                // All text values are trimmed before sending, and select 1 is sent as "1".
                onClickListener.onConfirmClick(etName.getText().toString().trim(), String.valueOf(select), etPhone.getText().toString().trim(), etInviterName.getText().toString().trim());
            }
        }
    }

    public interface OnClickListener {
        void onConfirmClick(String name, String sex, String phone, String inviterName);
    }
}
