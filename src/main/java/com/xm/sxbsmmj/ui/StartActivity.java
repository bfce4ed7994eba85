/*
 * Launch screen that either goes straight to the home tabs or first shows the privacy consent
 * dialog. When the stored agreement flag is false it waits one second and opens HomeTabActivity;
 * otherwise androidUp sends the app's version code to the server and, on success or failure alike,
 * builds the dialog from the reply.
 */
package com.xm.sxbsmmj.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.StatusBarUtil;
import com.xm.sxbsmmj.view.PrivacyDialog1;
import com.xm.sxbsmmj.view.PrivacyDialog2;

import org.hy.android.http.ApiService;
import org.hy.android.http.LoginNetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.AndroidUpReq;
import org.hy.android.http.response.AndroidUpRsp;

public class StartActivity extends AppCompatActivity {
    private static final String TAG = "StartActivity";
    private PrivacyDialog1 privacyDialog1;
    private PrivacyDialog2 privacyDialog2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        StatusBarUtil.setTranslucentStatus(this);
        // Agreeing in the dialog sets this flag to false, so later launches take the one-second
        // delayed path.
        if (!UserDb.getShowAgree(this)) {
            // Posted on the main looper with a 1000 ms delay so the launch layout stays visible
            // before the home tabs open.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(StartActivity.this, HomeTabActivity.class));
                    finish();
                }
            },1000);
        } else {
            androidUp();
        }
    }

    private void androidUp() {
        // Signed with the current second; the same value is sent as the timestamp.
        int sec = (int) (System.currentTimeMillis() / 1000);
        AndroidUpReq req = new AndroidUpReq();
        req.setTimestamp(sec);
        req.setSign(AppUtil.getSign(sec));
        req.setPlatform("android");
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            if (packageInfo != null) {
                // The numeric version code, e.g. 27, is sent as the string "27"; if the package
                // lookup fails the field is left unset and the request still goes out.
                int versionCode = packageInfo.versionCode;
                req.setAndroidv(String.valueOf(versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LoginNetHelper loginNetHelper = new LoginNetHelper();
        ApiService apiService = loginNetHelper.getService(ApiService.class);
        apiService.androidUp(req).enqueue(new AbstractResultCallback<AndroidUpRsp>() {
            @Override
            public void onSucc(AndroidUpRsp data) {
                // A new dialog is built for each reply; onFail routes here as well.
                privacyDialog1 = new PrivacyDialog1(StartActivity.this, new PrivacyDialog1.OnClickListener() {
                    @Override
                    public void onDisagreeClick() {
                        // Declining closes the screen without saving anything, so the dialog
                        // appears again on the next launch.
                        finish();
                    }

                    @Override
                    public void onAgreeContinueClick() {
                        // Cleared before leaving so the next launch skips the dialog.
                        UserDb.setShowAgree(StartActivity.this, false);
                        startActivity(new Intent(StartActivity.this, HomeTabActivity.class));
                        finish();
                    }
                });
                privacyDialog1.setTitle("温馨提示");
                String intro = "为了保障您的权益，请您阅读并同意《软件许可及服务协议》《隐私政策》。";
                // The built-in intro is used when the server's intro is null or empty; null texts
                // and addresses become empty strings before they reach setContent.
                if (data.getIntro() != null && !TextUtils.isEmpty(data.getIntro())) {
                    intro = data.getIntro();
                }
                String txt1 = "";
                if (data.getTxt1() != null) {
                    txt1 = data.getTxt1();
                }
                String txt2 = "";
                if (data.getTxt2() != null) {
                    txt2 = data.getTxt2();
                }
                String url1 = "";
                if (data.getUrl1() != null) {
                    url1 = data.getUrl1();
                }
                String url2 = "";
                if (data.getUrl2() != null) {
                    url2 = data.getUrl2();
                }
                privacyDialog1.setContent(txt1, txt2, intro, url1, url2);
                privacyDialog1.show();
            }

            @Override
            public void onFail(String msg) {
                // Without the update reply the privacy dialog still shows, with its own wording.
                onSucc(new AndroidUpRsp());
            }

            @Override
            public void disLoading() {

            }
        });
    }
}
