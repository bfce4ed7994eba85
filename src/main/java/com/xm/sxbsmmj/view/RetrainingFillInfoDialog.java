/*
 * Shows a full-width bottom sheet where the user confirms a retraining meeting, taken from the spu
 * passed to setSpu, and types a name. Once both are checked, it passes the spu id and the trimmed
 * name to the listener. setSpu must be called before the first show, since init writes the meeting
 * text only once, from onCreate.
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

import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.ToastUtil;

import org.hy.android.http.response.FxIndexRsp;

public class RetrainingFillInfoDialog extends Dialog implements View.OnClickListener {

    private RRelativeLayout rlMeeting;
    private TextView tvMeeting;
    private EditText etName;
    private RTextView tvRegisterNow;
    private Context context;
    private OnClickListener onClickListener;
    private FxIndexRsp.Spu spu;

    public RetrainingFillInfoDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    public RetrainingFillInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public RetrainingFillInfoDialog(Context context, OnClickListener onClickListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void setSpu(FxIndexRsp.Spu spu){
        this.spu = spu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_retraining_fill_info);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置全屏
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }
        init();
    }

    private void init() {
        rlMeeting = findViewById(R.id.rlMeeting);
        tvMeeting = findViewById(R.id.tvMeeting);
        etName = findViewById(R.id.etName);
        tvRegisterNow = findViewById(R.id.tvRegisterNow);
        rlMeeting.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        if (spu != null) {
            // A missing part becomes an empty string, so a title "A" with a null description shows
            // "A " rather than "null".
            tvMeeting.setText((spu.getTitle() != null ? spu.getTitle() : "") + " " + (spu.getDes() != null ? spu.getDes() : ""));
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the meeting row only closes the sheet.
        if (v.getId() == R.id.rlMeeting) {
            dismiss();
        } else if (v.getId() == R.id.tvRegisterNow) {
            // The checks run in order. Each failure shows a toast asking for the meeting or the
            // name, and leaves the sheet open with its input kept.
            if (spu == null){
                ToastUtil.showShort(context,"请选择复训会议");
                return;
            }
            if (etName.getText().toString().trim().isEmpty()){
                ToastUtil.showShort(context,"请输入姓名");
                return;
            }
            if (onClickListener != null){
                // The id becomes a string by concatenation, whatever its type. The sheet is not
                // dismissed here, so closing it after a successful confirm is up to the listener.
                onClickListener.onConfirmClick(spu.getId()+"",etName.getText().toString().trim());
            }
        }
    }

    public interface OnClickListener {
        void onConfirmClick(String spuId,String name);
    }
}
