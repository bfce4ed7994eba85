/*
 * Shows a centered consent dialog that can't be cancelled by the user, with a title, a body text
 * and two buttons, and reports which button was tapped to an OnClickListener before closing.
 * setTitle and setContent only store values, so they must be called before the first show, because
 * onCreate builds the views once through init and reads those fields only then. When both link
 * texts are given, their first occurrences in the body become tappable spans that open
 * ServiceAgreementActivity with the matching title and url.
 */
package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;

public class PrivacyDialog1 extends Dialog implements View.OnClickListener {

    private RTextView tvAgreeContinue;
    private RTextView tvDisagree;
    private TextView tvTitle;
    private TextView tvContent;
    private String title = "";
    private String txt1 = "";
    private String txt2 = "";
    private String content = "";
    private String url1 = "";
    private String url2 = "";
    private Context context;
    private OnClickListener onClickListener;

    public PrivacyDialog1(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public PrivacyDialog1(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * The other constructors leave the listener null, so both buttons then only dismiss the
     * dialog.
     */
    public PrivacyDialog1(Context context, OnClickListener onClickListener) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.onClickListener = onClickListener;
    }

    /**
     * Only stores the value. It overloads Dialog.setTitle instead of setting the window title, and
     * it takes effect when init runs on first show.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * txt1 and txt2 must appear verbatim inside content. url1 and url2 travel with them as the url
     * extra of the page each link opens.
     */
    public void setContent(String txt1, String txt2, String content, String url1, String url2) {
        this.txt1 = txt1;
        this.txt2 = txt2;
        this.content = content;
        this.url1 = url1;
        this.url2 = url2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy1);
        Window window = getWindow();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics(); // 获取屏幕分辨率
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度设置全屏
            // Example: on a screen 2000 px tall the dialog is 1000 px high, and the cast drops any
            // fraction.
            params.height = (int) (metrics.heightPixels * 0.5); // 高度设置为屏幕的0.5
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
        // Neither outside taps nor the back key close it, so it ends through the buttons' dismiss
        // call or a dismiss from the caller.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
    }

    private void init() {
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvAgreeContinue = findViewById(R.id.tvAgreeContinue);
        tvDisagree = findViewById(R.id.tvDisagree);

        tvAgreeContinue.setOnClickListener(this);
        tvDisagree.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        // The plain text is set first, so the body still shows when one link text is empty and no
        // spans are built.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
            if (!TextUtils.isEmpty(txt1) && !TextUtils.isEmpty(txt2)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(content);

                // Each span opens the agreement page with its own title and url extras, and
                // repaints its range in btn_bg_color without the default underline.
                ClickableSpan span1 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, ServiceAgreementActivity.class);
                        intent.putExtra("title", txt1);
                        intent.putExtra("url", url1);
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.btn_bg_color) );
                        ds.setUnderlineText(false);
                    }
                };
                ClickableSpan span2 = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(context, ServiceAgreementActivity.class);
                        intent.putExtra("title", txt2);
                        intent.putExtra("url", url2);
                        context.startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.btn_bg_color) );
                        ds.setUnderlineText(false);
                    }
                };

                // Only the first occurrence of each link text is marked. Example: content "Read
                // <A> and <B>" with txt1 "<A>" gives indexOf 5 and a span from 5 to 8.
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
                builder.setSpan(span1, content.indexOf(txt1), content.indexOf(txt1) + txt1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span2, content.indexOf(txt2), content.indexOf(txt2) + txt2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 链接可点击
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                // Without the movement method set above, taps would never reach
                // ClickableSpan.onClick.
                tvContent.setText(builder);
                // A fully transparent highlight hides the colored block TextView draws behind a
                // pressed link.
                tvContent.setHighlightColor(Color.parseColor("#00000000"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is told first, then dismiss runs for either button whether or not a
        // listener is set.
        if (v.getId() == R.id.tvAgreeContinue) {
            if (onClickListener != null) {
                onClickListener.onAgreeContinueClick();
            }
        } else if (v.getId() == R.id.tvDisagree) {
            if (onClickListener != null) {
                onClickListener.onDisagreeClick();
            }
        }
        dismiss();
    }

    public interface OnClickListener {
        void onAgreeContinueClick();

        void onDisagreeClick();
    }
}
