/*
 * Lets the user type a recharge code, validate it with the server, and then redeem it. Validation
 * hides the confirm button and clears actid. It stores the returned actid and shows confirm only
 * when the reply matches the code still in the field. Tapping confirm sends the redeem request
 * only while actid is non-zero, so redemption always uses the id from the latest successful
 * validation. The user must therefore validate before confirming.
 */
package com.xm.sxbsmmj.ui.my.code;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ruffian.library.widget.RTextView;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.view.TopBarView;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractNotValueCallback;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.request.ActVipActInfoReq;
import org.hy.android.http.request.ActVipOkkSnReq;
import org.hy.android.http.response.ActVipOkkSnRsp;

public class RechargeCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText etCode;
    private RTextView tvValidate;
    private RTextView tvConfirmRecharge;
    /**
     * Activity id from the last successful validation. Zero means nothing is validated and confirm
     * does nothing.
     */
    private int actid = 0;

    @Override
    public View getLayoutView() {
        View rootView = View.inflate(getApplicationContext(), R.layout.activity_recharge_code, null);
        etCode = rootView.findViewById(R.id.etCode);
        tvValidate = rootView.findViewById(R.id.tvValidate);
        tvConfirmRecharge = rootView.findViewById(R.id.tvConfirmRecharge);
        tvValidate.setOnClickListener(this);
        tvConfirmRecharge.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initView(View contentView) {
        TopBarView topBarView = getTopBarView();
        topBarView.setTitle(getResources().getString(R.string.recharge_code));
        topBarView.setHideLeft(false);
        topBarView.setOnLeftClickListener(v -> finish());
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvValidate) {
            actVipOkkSn();
        } else if (v.getId() == R.id.tvConfirmRecharge) {
            // Guards against a tap before any validation succeeded, or after a newer validation
            // cleared the id.
            if (actid != 0) {
                actVipOkk();
            }
        }
    }

    /**
     * 验证卡密
     */
    private void actVipOkkSn() {
        // Empty input returns before anything is reset, so a previously validated code and its
        // confirm button stay as they were.
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtil.showShort(RechargeCodeActivity.this, getResources().getString(R.string.enter_recharge_code));
            return;
        }
        // Cleared before the request is sent. A pending or failed check of a new code then cannot
        // leave an older code redeemable.
        tvConfirmRecharge.setVisibility(View.GONE);
        actid = 0;
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        ActVipOkkSnReq req = new ActVipOkkSnReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        // Kept so the reply can be compared with the field's current text when it arrives.
        String sn = etCode.getText().toString();
        req.setSn(sn);
        new NetHelper().getService(ApiService.class).actVipOkkSn(req).enqueue(new AbstractResultCallback<ActVipOkkSnRsp>() {
            @Override
            public void onSucc(ActVipOkkSnRsp data) {
                if (data != null) {
                    // A response with actid 0 counts as not validated. Confirm stays hidden and no
                    // message is shown, as for a reply to a code that has since been edited.
                    if (data.getActid() != 0 && sn.equals(etCode.getText().toString())) {
                        ToastUtil.showShort(RechargeCodeActivity.this, getResources().getString(R.string.validate_success));
                        actid = data.getActid();
                        tvConfirmRecharge.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(RechargeCodeActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

    /**
     * 使用卡密
     */
    private void actVipOkk() {
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        ActVipActInfoReq req = new ActVipActInfoReq();
        req.setTimestamp(timestamp);
        req.setSign(AppUtil.getSign(timestamp));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        // The request field takes a string, so the int id is sent as its decimal text, for example
        // 42 becomes "42".
        req.setActid(String.valueOf(actid));
        // On success only a message is shown. actid and the visible confirm button are left
        // unchanged.
        new NetHelper().getService(ApiService.class).actVipOkk(req).enqueue(new AbstractNotValueCallback() {
            @Override
            public void onSucc() {
                ToastUtil.showShort(RechargeCodeActivity.this, getResources().getString(R.string.recharge_success));
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(RechargeCodeActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {

            }
        });
    }

}
