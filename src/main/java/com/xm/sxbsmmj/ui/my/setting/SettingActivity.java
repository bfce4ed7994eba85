/*
 * Runs the settings screen: getLayoutView inflates the layout, keeps the rows and routes their
 * clicks to onClick, and initView then sets the top bar, shows the cache size and builds the two
 * confirm dialogs that onClick later opens. Cache clearing and the feedback, agreement and privacy
 * rows act at once, while logout and account deletion first ask through a dialog. Both confirmed
 * actions send a BaseReq signed from the current timestamp with the stored user token. On success
 * they post a switch to the home tab, clear UserDb and finish.
 */
package com.xm.sxbsmmj.ui.my.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.FileCacheUtils;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TipCommonDialog;
import com.xm.sxbsmmj.view.TopBarView;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.BaseReq;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SettingActivity";

    private RRelativeLayout rlClearCache;
    private RRelativeLayout rlFeedback;
    private RRelativeLayout rlCancelAccount;
    private TextView tvCacheSize;
    private RelativeLayout rlAgreement;
    private RelativeLayout rlPrivacy;
    private RTextView tvLogout;

    private TipCommonDialog logoutDialog;
    private TipCommonDialog cancelAccountDialog;

    @Override
    public View getLayoutView() {
        // Inflates against the application context with no parent, then keeps each row and binds
        // all six clickable views to this activity's onClick; initView reads tvCacheSize, so this
        // must have run first.
        View view = View.inflate(getApplicationContext(), R.layout.activity_setting, null);
        rlClearCache = view.findViewById(R.id.rlClearCache);
        rlFeedback = view.findViewById(R.id.rlFeedback);
        rlCancelAccount = view.findViewById(R.id.rlCancelAccount);
        tvCacheSize = view.findViewById(R.id.tvCacheSize);
        rlAgreement = view.findViewById(R.id.rlAgreement);
        rlPrivacy = view.findViewById(R.id.rlPrivacy);
        tvLogout = view.findViewById(R.id.tvLogout);

        rlClearCache.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlCancelAccount.setOnClickListener(this);
        rlAgreement.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        tvLogout.setOnClickListener(this);

        return view;
    }

    @Override
    public void initView(View view) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.settings));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());

        // The label starts at 0M and is only replaced for a positive size. The two integer
        // divisions truncate, so a size of 3,500,000 gives 3417 and then 3, shown as 3M, and any
        // size under 1,048,576 still shows 0M. A failure while measuring leaves 0M.
        tvCacheSize.setText("0M");
        try {
            long size = FileCacheUtils.getFolderSize(getExternalCacheDir());
            if (size > 0) {
                tvCacheSize.setText((size / 1024 / 1024) + "M");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //提示
        logoutDialog = new TipCommonDialog(SettingActivity.this, new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                logout();
            }
        });
        // Both dialogs are built once here and only shown from onClick; the sure button of this
        // one calls logout and that of the next calls delUser.
        logoutDialog.setContent(getResources().getString(R.string.tip_logout));

        //提示
        cancelAccountDialog = new TipCommonDialog(SettingActivity.this, new TipCommonDialog.OnClickListener() {
            @Override
            public void onSureClick() {
                delUser();
            }
        });
        cancelAccountDialog.setContent(getResources().getString(R.string.tip_cancel_account));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlClearCache) {
            // Clears through cleanInternalCache and resets the label to 0M without measuring the
            // folder again.
            FileCacheUtils.cleanInternalCache(SettingActivity.this);
            tvCacheSize.setText("0M");
        } else if (v.getId() == R.id.rlFeedback) {
            startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
        } else if (v.getId() == R.id.rlCancelAccount) {
            cancelAccountDialog.show();
        } else if (v.getId() == R.id.rlAgreement) {
            Intent intent = new Intent(SettingActivity.this, ServiceAgreementActivity.class);
            // ServiceAgreementActivity gets the page title as the "title" extra; the agreement and
            // privacy rows differ only in that string.
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        } else if (v.getId() == R.id.rlPrivacy) {
            Intent intent = new Intent(SettingActivity.this, ServiceAgreementActivity.class);
            intent.putExtra("title", "隐私政策");
            startActivity(intent);
        } else if (v.getId() == R.id.tvLogout) {
            logoutDialog.show();
        }
    }

    private void logout() {
        // Seconds since the epoch, cast to int; the same value is passed to getSign, so the
        // signature and the timestamp sent in the request match.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(SettingActivity.this));
        new NetHelper().getService(ApiService.class).logout(baseReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                // On success the home-tab switch is posted first, then the data held by UserDb is
                // cleared, then the screen closes.
                RxBus.get().post(RxbusConfig.HOME_TAB_CHANGE, RxbusConfig.SWITCH_TO_HOME);
                UserDb.clear(SettingActivity.this);
                finish();
            }

            @Override
            public void onFail(String msg) {
                // A null or empty failure message shows no toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(SettingActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    private void delUser() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        BaseReq baseReq = new BaseReq();
        baseReq.setTimestamp(timestamp);
        baseReq.setSign(AppUtil.getSign(timestamp));
        baseReq.setPlatform("android");
        baseReq.setUserToken(UserDb.getUserToken(SettingActivity.this));
        // Built the same way as logout; only the endpoint differs, and success takes the same
        // path.
        new NetHelper().getService(ApiService.class).delUser(baseReq).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                RxBus.get().post(RxbusConfig.HOME_TAB_CHANGE, RxbusConfig.SWITCH_TO_HOME);
                UserDb.clear(SettingActivity.this);
                finish();
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(SettingActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }
}
