/*
 * Shows a plain screen for users who are not logged in, with a translucent status bar; its one
 * wired control, tvGoLogin, opens LoginActivity.
 */
package com.xm.sxbsmmj.ui.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.StatusBarUtil;

/**
 * 未登录时点击跳转到登录页面
 */
public class GoLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.activity_go_login);

        findViewById(R.id.tvGoLogin).setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
        });
    }
}
