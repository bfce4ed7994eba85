/*
 * Lets a user who has just logged in for the first time set a password. confirm checks the input,
 * asks the server for the salt of the stored login mobile, then sends the salted hash with the
 * stored set-password serial. The second request is made only from inside the first's success
 * callback, and only if a non-empty salt came back. On success it posts refresh events for two
 * tabs, finishes and opens the home tab screen.
 */
package com.xm.sxbsmmj.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.HomeTabActivity;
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
import org.hy.android.http.request.SetPwdOkkReq;
import org.hy.android.http.request.SmsSendReq;
import org.hy.android.http.response.GetSaltRsp;

/**
 * 第一次登陆设置密码
 */
public class FirstLoginSetPwdActivity extends AppCompatActivity {

    private RTextView tvConfirm;
    private EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_first_login_set_pwd);
        etPassword = findViewById(R.id.etPassword);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * 确定
     */
    private void confirm() {
        // The password must be non-empty and at least 6 characters long; each failed check toasts
        // its own message and sends nothing.
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, getResources().getString(R.string.prompt_input_password));
            return;
        }
        if (password.length() < 6) {
            ToastUtil.showShort(this, getResources().getString(R.string.min_password_length));
            return;
        }
        // The mobile comes from UserDb, not from the screen; the salt request reuses the SMS
        // request type to carry it.
        String mobile = UserDb.getUserLogin(this);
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
                // A missing or empty salt ends the flow without any message.
                if (rsp != null && rsp.getSalt() != null && !TextUtils.isEmpty(rsp.getSalt())) {
                    String salt = rsp.getSalt();
                    int timestamp = (int) (System.currentTimeMillis() / 1000);
                    SetPwdOkkReq req = new SetPwdOkkReq();
                    req.setTimestamp(timestamp);
                    req.setSign(AppUtil.getSign(timestamp));
                    req.setPlatform("android");
                    req.setMobile(mobile);
                    // The plain password is not put in this request; AppUtil.getPwdMd5 combines it
                    // with the salt, and only that result is sent.
                    req.setPassword(AppUtil.getPwdMd5(password, salt));
                    req.setSetpwdsn(UserDb.getSetPwdSn(FirstLoginSetPwdActivity.this));
                    LoginNetHelper setPwdOkkHelper = new LoginNetHelper();
                    setPwdOkkHelper.getService(ApiService.class).setPwdOkk(req).enqueue(new AbstractNotValueCallback() {
                        @Override
                        public void onSucc() {
                            // The two RxBus posts carry refresh codes for the main tab and the my
                            // tab.
                            RxBus.get().post(RxbusConfig.MAIN_TAB_CHANGE, RxbusConfig.MAIN_REFRESH);
                            ToastUtil.showShort(FirstLoginSetPwdActivity.this, getResources().getString(R.string.setup_success));
                            RxBus.get().post(RxbusConfig.MY_TAB_CHANGE, RxbusConfig.MY_INDEX_REFRESH);
                            // finish() only schedules the close, so the startActivity call after
                            // it still runs from this activity.
                            FirstLoginSetPwdActivity.this.finish();
                            startActivity(new Intent(FirstLoginSetPwdActivity.this, HomeTabActivity.class));
                        }

                        @Override
                        public void onFail(String msg) {
                            // A failure with an empty message shows nothing, here and in the salt
                            // callback below.
                            if (msg != null && !TextUtils.isEmpty(msg))
                                ToastUtil.showShort(FirstLoginSetPwdActivity.this, msg);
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
                    ToastUtil.showShort(FirstLoginSetPwdActivity.this, msg);
            }

            @Override
            public void disLoading() {

            }
        });
    }
}
