/*
 * Runs the login screen, which signs a user in by phone number with either an SMS code or a
 * password. The field type picks the mode; onClick switches it and refreshView shows the matching
 * inputs, while login checks the inputs and the agreement checkbox before calling
 * verificationCodeLogin or pwdLogin. Password login takes two requests in order: getSalt first,
 * then pwdLogin with the password combined with that salt. A successful login stores the mobile
 * and token in UserDb, closes this screen and opens the home screen or the set-password screen.
 * smsSend asks the server for a code and starts a TimeCount countdown that keeps the send button
 * disabled.
 */
package com.xm.sxbsmmj.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;

import org.hy.android.http.ApiService;
import org.hy.android.http.LoginNetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.PwdLoginReq;
import org.hy.android.http.request.SmsLoginReq;
import org.hy.android.http.request.SmsSendReq;
import org.hy.android.http.response.GetSaltRsp;
import org.hy.android.http.response.LoginRsp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for the six clickable views registered in onCreate, so onClick tells
 * them apart by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlLoginVerificationCode;
    private RelativeLayout rlLoginPassword;
    private TextView tvLoginVerificationCode;
    private TextView tvLoginPassword;
    private RView vLoginVerificationCode;
    private RView vLoginPassword;
    private EditText etPhone;
    private RelativeLayout rlVerificationCode;
    private RelativeLayout rlPassword;
    private EditText etVerification;
    private EditText etPassword;
    private TextView tvSendVerificationCode;
    private TextView tvForgotPassword;
    private RelativeLayout rlAgreement;
    private ImageView ivAgreement;
    private TextView tvAgreement;
    private RTextView tvLoginNow;
    /**
     * Read by refreshView, which only handles 1 and 2, and by login, which treats every value
     * other than 2 as code login.
     */
    private int type = 1;// 1：验证码登录 2：密码登录
    /**
     * Countdown for the send-code button; null until the first successful send, replaced on each
     * later one.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_login);
        rlLoginVerificationCode = findViewById(R.id.rlLoginVerificationCode);
        rlLoginPassword = findViewById(R.id.rlLoginPassword);
        tvLoginVerificationCode = findViewById(R.id.tvLoginVerificationCode);
        tvLoginPassword = findViewById(R.id.tvLoginPassword);
        vLoginVerificationCode = findViewById(R.id.vLoginVerificationCode);
        vLoginPassword = findViewById(R.id.vLoginPassword);
        etPhone = findViewById(R.id.etPhone);
        rlVerificationCode = findViewById(R.id.rlVerificationCode);
        rlPassword = findViewById(R.id.rlPassword);
        etVerification = findViewById(R.id.etVerification);
        etPassword = findViewById(R.id.etPassword);
        tvSendVerificationCode = findViewById(R.id.tvSendVerificationCode);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        rlAgreement = findViewById(R.id.rlAgreement);
        ivAgreement = findViewById(R.id.ivAgreement);
        tvAgreement = findViewById(R.id.tvAgreement);
        // All views are looked up before any listener is set or initView runs, because refreshView
        // and the spans use these fields.
        tvLoginNow = findViewById(R.id.tvLoginNow);

        rlLoginVerificationCode.setOnClickListener(this);
        rlLoginPassword.setOnClickListener(this);
        tvSendVerificationCode.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        rlAgreement.setOnClickListener(this);
        tvLoginNow.setOnClickListener(this);

        // initView ends with refreshView, so the screen opens in code mode from the initial type
        // of 1.
        initView();
    }

    private void initView() {
        // The three spans split this string at fixed character offsets 0–7, 7–13 and 13–end, so
        // the resource text must be at least 13 characters long with its parts at those offsets;
        // setSpan rejects offsets past the end.
        String mClickText = getResources().getString(R.string.agree_terms);
        SpannableStringBuilder mBuilder = new SpannableStringBuilder(mClickText);
        ClickableSpan mSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the first part of the text toggles the same checkbox state that the
                // rlAgreement row toggles in onClick; login reads it through isSelected.
                ivAgreement.setSelected(!ivAgreement.isSelected());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link color and underline; the two lines after it
                // override both, so they must come after the super call.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.white));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan mSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The user agreement and privacy policy spans open the same activity and differ
                // only in the title extra they pass.
                Intent intent = new Intent(LoginActivity.this, ServiceAgreementActivity.class);
                intent.putExtra("title", "用户协议");
                LoginActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_bg_color));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan mSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(LoginActivity.this, ServiceAgreementActivity.class);
                intent.putExtra("title", "隐私政策");
                LoginActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.btn_bg_color));
                ds.setUnderlineText(false);
            }
        };
        mBuilder.setSpan(mSpan1, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(mSpan2, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(mSpan3, 13, mClickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(mBuilder);
        // A fully transparent highlight hides the background a tapped link would otherwise get.
        tvAgreement.setHighlightColor(Color.parseColor("#00000000"));
        refreshView();
    }

    private void refreshView() {
        // The selected mode gets white text and a selected indicator view, the other the dimmer
        // color; the forgot-password link is shown only in password mode.
        if (type == 1) {
            tvLoginVerificationCode.setTextColor(getResources().getColor(R.color.white));
            vLoginVerificationCode.setSelected(true);
            tvLoginPassword.setTextColor(getResources().getColor(R.color.color_4cf4f8ec));
            vLoginPassword.setSelected(false);
            rlVerificationCode.setVisibility(View.VISIBLE);
            rlPassword.setVisibility(View.GONE);
            tvForgotPassword.setVisibility(View.GONE);
        } else if (type == 2) {
            tvLoginVerificationCode.setTextColor(getResources().getColor(R.color.color_4cf4f8ec));
            vLoginVerificationCode.setSelected(false);
            tvLoginPassword.setTextColor(getResources().getColor(R.color.white));
            vLoginPassword.setSelected(true);
            rlVerificationCode.setVisibility(View.GONE);
            rlPassword.setVisibility(View.VISIBLE);
            tvForgotPassword.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlLoginVerificationCode) {
            type = 1;
            refreshView();
        } else if (v.getId() == R.id.rlLoginPassword) {
            type = 2;
            refreshView();
        } else if (v.getId() == R.id.tvSendVerificationCode) {
            smsSend();
        } else if (v.getId() == R.id.tvForgotPassword) {
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        } else if (v.getId() == R.id.rlAgreement) {
            ivAgreement.setSelected(!ivAgreement.isSelected());
        } else if (v.getId() == R.id.tvLoginNow) {
            login();
        }
    }

    private boolean isMobileNo(String phone) {
        // Empty or null input returns false without compiling the pattern.
        if (!TextUtils.isEmpty(phone)) {
            // matches() requires the whole input to fit: exactly eleven digits starting with 1.
            // For example 13800000000 passes, while 1380000000 (ten digits) or +8613800000000
            // fail.
            Pattern p = Pattern.compile("[1]\\d{10}");
            Matcher m = p.matcher(phone);
            return m.matches();
        } else {
            return false;
        }
    }

    private void smsSend() {
        String phone = etPhone.getText().toString();
        // An empty field and a malformed number get different messages, so the emptiness test
        // comes first even though isMobileNo also returns false for empty input.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_account));
        } else if (!isMobileNo(phone)) {
            ToastUtil.showShort(this, getResources().getString(R.string.invalid_phone_number));
        } else {
            // Seconds since the epoch, cast to int; the same value is sent as timestamp and passed
            // to AppUtil.getSign, so both come from this one variable. The other requests build
            // timestamp and sign the same way.
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            SmsSendReq req = new SmsSendReq();
            req.setTimestamp(timestamp);
            req.setSign(AppUtil.getSign(timestamp));
            req.setPlatform("android");
            // Reads the field again; this runs synchronously right after validation in the click
            // handler, so it is the same text that passed isMobileNo.
            req.setMobile(etPhone.getText().toString());
            new LoginNetHelper()
                    .getService(ApiService.class)
                    .smsSend(req)
                    .enqueue(new AbstractNotValueCallback() {
                        @Override
                        public void onSucc() {
                            // The button is disabled only after the server accepts the send, so a
                            // failed send can be retried at once. TimeCount.onFinish enables it
                            // again.
                            tvSendVerificationCode.setEnabled(false);
                            // The timer runs 60 s with 1 s ticks and replaces any earlier timer
                            // held in this field, which is cancelled first.
                            if (time != null) time.cancel();
                            time = new TimeCount(60000, 1000);
                            time.start();
                            ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.send_code_tip));
                        }

                        @Override
                        public void disLoading() {
                        }

                        @Override
                        public void onFail(String msg) {
                            // Only a non-empty server message is shown; a null or empty one
                            // produces no toast. The other onFail handlers follow the same rule.
                            if (msg != null && !TextUtils.isEmpty(msg)) {
                                ToastUtil.showShort(LoginActivity.this, msg);
                            }
                        }
                    });
        }
    }

    /**
     * Validates the inputs for the current mode and dispatches to one of the two login requests;
     * nothing is sent if any check fails.
     */
    private void login() {
        // Only emptiness of the phone is checked here; the isMobileNo format check is applied in
        // smsSend.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_account));
        } else if (type == 2) {
            if (TextUtils.isEmpty(etPassword.getText().toString())) {
                ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_password));
            } else if (!ivAgreement.isSelected()) {
                ToastUtil.showShort(this, getResources().getString(R.string.please_agree_terms));
            } else {
                pwdLogin();
            }
        } else {
            if (TextUtils.isEmpty(etVerification.getText().toString())) {
                ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_verification));
            } else if (!ivAgreement.isSelected()) {
                ToastUtil.showShort(this, getResources().getString(R.string.please_agree_terms));
            } else {
                verificationCodeLogin();
            }
        }
    }

    private void pwdLogin() {
        // mobile is captured now and reused in both nested requests and in UserDb, while the
        // password is read from its field only when the salt arrives.
        String mobile = etPhone.getText().toString();
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        // The salt request reuses SmsSendReq with the same four fields smsSend fills.
        SmsSendReq req = new SmsSendReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setMobile(mobile);
        new LoginNetHelper()
                .getService(ApiService.class)
                .getSalt(req)
                .enqueue(new AbstractResultCallback<GetSaltRsp>() {
                    @Override
                    public void onSucc(GetSaltRsp rsp) {
                        // The second request is sent only when a non-empty salt comes back;
                        // otherwise nothing further happens and no message is shown.
                        if (rsp != null && rsp.getSalt() != null && !TextUtils.isEmpty(rsp.getSalt())) {
                            String salt = rsp.getSalt();
                            // A fresh timestamp and sign are built here, so the sign matches the
                            // moment this second request is made rather than the salt request.
                            int timestamp = (int) (System.currentTimeMillis() / 1000);
                            PwdLoginReq req = new PwdLoginReq();
                            req.setTimestamp(timestamp);
                            req.setSign(AppUtil.getSign(timestamp));
                            req.setPlatform("android");
                            req.setMobile(mobile);
                            // The typed password is not sent as entered: it goes through
                            // AppUtil.getPwdMd5 together with the salt from the first request.
                            req.setPassword(AppUtil.getPwdMd5(etPassword.getText().toString(), salt));
                            new LoginNetHelper().getService(ApiService.class).pwdLogin(req).enqueue(new AbstractResultCallback<LoginRsp>() {
                                @Override
                                public void onSucc(LoginRsp rsp) {
                                    // A response counts as a login only if it carries a non-empty
                                    // token; a successful call without one shows the failure
                                    // toast.
                                    if (rsp != null && rsp.getUserToken() != null && !TextUtils.isEmpty(rsp.getUserToken())) {
                                        ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.login_success));
                                        // UserDb is written before finish, the RxBus posts and the
                                        // start of HomeTabActivity.
                                        UserDb.setUserLogin(LoginActivity.this, mobile);
                                        UserDb.setUserToken(LoginActivity.this, rsp.getUserToken());
                                        // finish only marks this activity to close; the posts and
                                        // startActivity after it still run in this callback.
                                        finish();
                                        // Posts refresh events on the main-tab and my-tab
                                        // channels; code login posts the same pair unless it
                                        // routes to password setup.
                                        RxBus.get().post(RxbusConfig.MAIN_TAB_CHANGE, RxbusConfig.MAIN_REFRESH);
                                        RxBus.get().post(RxbusConfig.MY_TAB_CHANGE, RxbusConfig.MY_INDEX_REFRESH);
                                        startActivity(new Intent(LoginActivity.this, HomeTabActivity.class));
                                    } else {
                                        ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.login_failure));
                                    }
                                }

                                @Override
                                public void disLoading() {
                                }

                                @Override
                                public void onFail(String msg) {
                                    if (msg != null && !TextUtils.isEmpty(msg)) {
                                        ToastUtil.showShort(LoginActivity.this, msg);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void disLoading() {
                    }

                    @Override
                    public void onFail(String msg) {
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            ToastUtil.showShort(LoginActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Single-request login: phone and typed code go together in SmsLoginReq, with no salt step.
     */
    private void verificationCodeLogin() {
        String mobile = etPhone.getText().toString();
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        SmsLoginReq req = new SmsLoginReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setMobile(mobile);
        req.setSmscode(etVerification.getText().toString());
        new LoginNetHelper()
                .getService(ApiService.class)
                .smsLogin(req)
                .enqueue(new AbstractResultCallback<LoginRsp>() {
                    @Override
                    public void onSucc(LoginRsp rsp) {
                        if (rsp != null && rsp.getUserToken() != null && !TextUtils.isEmpty(rsp.getUserToken())) {
                            ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.login_success));
                            UserDb.setUserLogin(LoginActivity.this, mobile);
                            UserDb.setUserToken(LoginActivity.this, rsp.getUserToken());
                            // Password login does not store this value; here a missing setpwdsn is
                            // saved as an empty string, so this call never passes null.
                            UserDb.setSetPwdSn(LoginActivity.this, rsp.getSetpwdsn() != null ? rsp.getSetpwdsn() : "");
                            finish();
                            // 是否强制要求去设置密码
                            if (rsp.getIssetpwd() == 1) {
                                startActivity(new Intent(LoginActivity.this, FirstLoginSetPwdActivity.class));
                            } else {
                                RxBus.get().post(RxbusConfig.MAIN_TAB_CHANGE, RxbusConfig.MAIN_REFRESH);
                                RxBus.get().post(RxbusConfig.MY_TAB_CHANGE, RxbusConfig.MY_INDEX_REFRESH);
                                startActivity(new Intent(LoginActivity.this, HomeTabActivity.class));
                            }
                        } else {
                            ToastUtil.showShort(LoginActivity.this, getResources().getString(R.string.login_failure));
                        }
                    }

                    @Override
                    public void disLoading() {
                    }

                    @Override
                    public void onFail(String msg) {
                        if (msg != null && !TextUtils.isEmpty(msg)) {
                            ToastUtil.showShort(LoginActivity.this, msg);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        if (time != null) time.cancel();
    }

    /**
     * An inner, non-static class, so its callbacks can update tvSendVerificationCode of the
     * enclosing activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the black label and the original send text that onTick replaced.
            tvSendVerificationCode.setTextColor(getResources().getColor(R.color.black));
            tvSendVerificationCode.setText(getResources().getString(R.string.send_verification_code));
            tvSendVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvSendVerificationCode.setTextColor(getResources().getColor(R.color.white));
            // Shows whole seconds left followed by the retry text; integer division truncates, so
            // 45700 ms remaining shows 45.
            tvSendVerificationCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.retry));
        }
    }
}
