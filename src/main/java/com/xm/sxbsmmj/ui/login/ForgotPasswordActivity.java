/*
 * Resets a forgotten password in two stages. The code button checks the phone number and asks the
 * server to text a code, then disables itself for a 60-second countdown run by TimeCount. Confirm
 * checks phone, code and password, then fetches a salt for the phone. Only inside that success
 * callback does it send the code with the salted password hash, and success closes the screen.
 */
package com.xm.sxbsmmj.ui.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.util.ToastUtil;

import org.hy.android.http.ApiService;
import org.hy.android.http.LoginNetHelper;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.SetPwdOkkReq;
import org.hy.android.http.request.SmsSendReq;
import org.hy.android.http.response.GetSaltRsp;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private RTextView tvConfirm;
    private EditText etPhone, etVerification, etPassword;
    private TextView tvSendVerificationCode;
    /**
     * The running countdown, kept so a new send or onDestroy can cancel it.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_forgot_password);
        etPhone = findViewById(R.id.etPhone);
        etVerification = findViewById(R.id.etVerification);
        etPassword = findViewById(R.id.etPassword);
        tvSendVerificationCode = findViewById(R.id.tvSendVerificationCode);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvSendVerificationCode.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvSendVerificationCode) {
            smsSend2();
        } else if (v.getId() == R.id.tvConfirm) {
            confirm();
        }
    }

    private boolean isMobileNo(String mobiles) {
        if (!TextUtils.isEmpty(mobiles)) {
            // matches needs the whole string to fit, so only 11 digits starting with 1 pass; 10 or
            // 12 digits, or a different first digit, fail.
            String telRegex = "[1]\\d{10}";// "[1]"代表第1位为数字1，"\\d{10}"代表后面是可以是0～9的数字，有10位。
            return mobiles.matches(telRegex);
        } else {
            return false;
        }
    }

    /**
     * 获取手机验证码
     */
    private void smsSend2() {
        // Empty input and a failed format check each toast a message and send nothing.
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_account));
            return;
        }
        if (!isMobileNo(phone)) {
            ToastUtil.showShort(this, getResources().getString(R.string.invalid_phone_number));
            return;
        }
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        SmsSendReq req = new SmsSendReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setMobile(etPhone.getText().toString());
        LoginNetHelper netHelper = new LoginNetHelper();
        netHelper.getService(ApiService.class).smsSend2(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // Only a successful send starts the countdown; after a failure the button stays
                // usable.
                tvSendVerificationCode.setEnabled(false);
                // Any earlier countdown is cancelled first so two timers do not write to the
                // button at once.
                if (time != null) time.cancel();
                // 60 000 ms in steps of 1000 ms.
                time = new TimeCount(60 * 1000, 1000);
                time.start();
                ToastUtil.showShort(ForgotPasswordActivity.this, getResources().getString(R.string.send_code_tip));
            }

            @Override
            public void onFail(String msg) {
                if (msg != null && !TextUtils.isEmpty(msg))
                    ToastUtil.showShort(ForgotPasswordActivity.this, msg);
            }

            @Override
            public void disLoading() {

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
     * An inner, non-static class, so it can reach the button and the activity's resources.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end the button gets its original text and colour back and is enabled again.
            tvSendVerificationCode.setTextColor(getResources().getColor(R.color.black));
            tvSendVerificationCode.setText(getResources().getString(R.string.send_verification_code));
            tvSendVerificationCode.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSendVerificationCode.setTextColor(getResources().getColor(R.color.white));
            // Shows whole seconds left by integer division; for example, 45 600 ms shows 45
            // followed by the retry text.
            tvSendVerificationCode.setText(millisUntilFinished / 1000 + getResources().getString(R.string.retry));
        }
    }

    /**
     * 确定
     */
    private void confirm() {
        // Here the phone is only checked for emptiness, not for the format that smsSend2 checks.
        // The password needs at least 6 characters.
        String mobile = etPhone.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_account));
            return;
        }
        String smscode = etVerification.getText().toString();
        if (TextUtils.isEmpty(smscode)) {
            ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_verification));
            return;
        }
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_password));
            return;
        }
        if (password.length() < 6) {
            ToastUtil.showShort(this, getResources().getString(R.string.min_password_length));
            return;
        }
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        SmsSendReq req = new SmsSendReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setMobile(mobile);
        LoginNetHelper netHelper = new LoginNetHelper();
        netHelper.getService(ApiService.class).getSalt(req).enqueue(new AbstractResultCallback<GetSaltRsp>() {
            @Override
            public void onSucc(GetSaltRsp rsp) {
                // Without a non-empty salt the reset is not sent and nothing is shown.
                if (rsp != null && rsp.getSalt() != null && !TextUtils.isEmpty(rsp.getSalt())) {
                    String salt = rsp.getSalt();
                    int timestamp = (int) (System.currentTimeMillis() / 1000);
                    SetPwdOkkReq req = new SetPwdOkkReq();
                    req.setTimestamp(timestamp);
                    req.setSign(AppUtil.getSign(timestamp));
                    req.setPlatform("android");
                    req.setMobile(mobile);
                    // The request carries the texted code and the password hashed with the salt by
                    // AppUtil.getPwdMd5.
                    req.setSmscode(smscode);
                    req.setPassword(AppUtil.getPwdMd5(password, salt));
                    LoginNetHelper setPwdOkkHelper = new LoginNetHelper();
                    setPwdOkkHelper.getService(ApiService.class).resetPwdOkk(req).enqueue(new AbstractNotValueCallback() {
                        @Override
                        public void onSucc() {
                            ToastUtil.showShort(ForgotPasswordActivity.this, getResources().getString(R.string.setup_success));
                            // The screen closes only on success; after a failure the input stays
                            // for another try.
                            ForgotPasswordActivity.this.finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            if (msg != null && !TextUtils.isEmpty(msg))
                                ToastUtil.showShort(ForgotPasswordActivity.this, msg);
                        }

                        @Override
                        public void disLoading() {

                        }
                    });
                }
            }

            @Override
            public void onFail(String msg) {
                if (msg != null && !TextUtils.isEmpty(msg))
                    ToastUtil.showShort(ForgotPasswordActivity.this, msg);
            }

            @Override
            public void disLoading() {

            }
        });
    }
}
