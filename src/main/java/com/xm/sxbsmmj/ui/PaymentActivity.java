/*
 * Lets the user pick a payment method for one order and pay it. The order id, amount and nohk flag
 * come in as extras; a nohk other than 1 shows the goods row and fetches its amount with getHk.
 * Tapping a row stores a numeric type (1 WeChat, 2 Alipay, 3 goods) and moves the selected mark,
 * and the confirm button sends that type with the order id through nowPay. nowPaySuccess then
 * launches the WeChat or Alipay SDK, or for type 3 opens the order page directly. A WeChat result
 * arrives later as a PAYMENT event on RxBus, which initEvent subscribes to and onDestroy
 * unregisters.
 */
package com.xm.sxbsmmj.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ruffian.library.widget.RTextView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.base.BaseActivity;
import com.xm.sxbsmmj.ui.order.OrderInfoActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.util.NewAlipayUtils;
import com.xm.sxbsmmj.util.ToastUtil;
import com.xm.sxbsmmj.util.WxPayCheckUtil;
import com.xm.sxbsmmj.view.TopBarView;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.callback.AbstractResultCallback;
import org.hy.android.http.config.RxbusConfig;
import org.hy.android.http.request.BaseReq;
import org.hy.android.http.request.PayReq;
import org.hy.android.http.response.GetHkRsp;
import org.hy.android.http.response.PayRsp;

import rx.Observable;
import rx.functions.Action1;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvAmount;
    private TextView tvPaymentGoodsAmount;
    private RelativeLayout rlPaymentGoods;
    private RelativeLayout rlPaymentAlipay;
    private RelativeLayout rlPaymentWechat;
    private ImageView ivPaymentGoods;
    private ImageView ivPaymentAlipay;
    private ImageView ivPaymentWechat;
    private RTextView tvConfirmPayment;
    /**
     * Read from the intent in initView; 1, which is also the default when the extra is absent,
     * hides the goods row and skips the amount request.
     */
    private int nohk = 1;
    private String oid = "";
    private String order_amount = "";
    /**
     * Selected method: 0 until a row is tapped, which blocks confirmation, then 1 for WeChat, 2
     * for Alipay or 3 for the goods row.
     */
    private int type = 0;
    /**
     * Kept so that onDestroy can unregister the same instance that initEvent registered.
     */
    private Observable<Integer> observable;

    @Override
    public boolean showToolBar() {
        return true;
    }

    @Override
    public View getLayoutView() {
        // Binds every view field here; initView and the click handling read these fields, so this
        // must run before them. The activity itself is the click listener for the three rows and
        // the confirm button.
        View mView = View.inflate(getApplicationContext(), R.layout.activity_payment, null);
        tvAmount = mView.findViewById(R.id.tvAmount);
        tvPaymentGoodsAmount = mView.findViewById(R.id.tvPaymentGoodsAmount);
        rlPaymentGoods = mView.findViewById(R.id.rlPaymentGoods);
        rlPaymentAlipay = mView.findViewById(R.id.rlPaymentAlipay);
        rlPaymentWechat = mView.findViewById(R.id.rlPaymentWechat);
        ivPaymentGoods = mView.findViewById(R.id.ivPaymentGoods);
        ivPaymentAlipay = mView.findViewById(R.id.ivPaymentAlipay);
        ivPaymentWechat = mView.findViewById(R.id.ivPaymentWechat);
        tvConfirmPayment = mView.findViewById(R.id.tvConfirmPayment);
        rlPaymentGoods.setOnClickListener(this);
        rlPaymentAlipay.setOnClickListener(this);
        rlPaymentWechat.setOnClickListener(this);
        tvConfirmPayment.setOnClickListener(this);
        return mView;
    }

    @Override
    public void initView(View rootView) {
        TopBarView mTopView = getTopBarView();
        mTopView.setTitle(getResources().getString(R.string.payment));
        mTopView.setHideLeft(false);
        mTopView.setOnLeftClickListener(view -> finish());
        Intent intent = getIntent();
        nohk = intent.getIntExtra("nohk", 1);
        // oid is sent unchanged in nowPay and is the fallback order id when the order page is
        // opened.
        oid = intent.getStringExtra("oid");
        order_amount = intent.getStringExtra("order_amount");
        if (nohk == 1) {
            rlPaymentGoods.setVisibility(View.GONE);
        } else {
            getHk();
        }
        tvAmount.setText(order_amount);
        // Subscribes only after oid is read, since the event handler forwards oid to the order
        // page.
        initEvent();
    }

    private void getHk() {
        // Seconds since the epoch; the same value goes into the request and into AppUtil.getSign,
        // so the sign matches the timestamp sent.
        int sec = (int) (System.currentTimeMillis() / 1000);
        BaseReq req = new BaseReq();
        req.setTimestamp(sec);
        req.setSign(AppUtil.getSign(sec));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        ApiService apiService = new NetHelper().getService(ApiService.class);
        apiService.getHk(req).enqueue(new AbstractResultCallback<GetHkRsp>() {
            @Override
            public void onSucc(GetHkRsp data) {
                // Leaves the goods label unchanged when the reply or its amount is missing or
                // empty.
                if (data == null) return;
                if (data.getHkamount() == null || TextUtils.isEmpty(data.getHkamount())) return;
                // The amount is wrapped in a bracketed label, e.g. an hkamount of 12.50 appears as
                // 12.50 inside that label text.
                tvPaymentGoodsAmount.setText("（共有货款" + data.getHkamount() + "元）");
            }

            @Override
            public void onFail(String msg) {
                // Server error text is toasted only when non-empty; the label keeps its previous
                // text.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(PaymentActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // After any row tap exactly one of the three marks is selected, matching the stored type;
        // a later tap replaces the earlier choice.
        if (v.getId() == R.id.rlPaymentGoods) {
            type = 3;
            ivPaymentGoods.setSelected(true);
            ivPaymentAlipay.setSelected(false);
            ivPaymentWechat.setSelected(false);
        } else if (v.getId() == R.id.rlPaymentAlipay) {
            type = 2;
            ivPaymentGoods.setSelected(false);
            ivPaymentAlipay.setSelected(true);
            ivPaymentWechat.setSelected(false);
        } else if (v.getId() == R.id.rlPaymentWechat) {
            type = 1;
            ivPaymentGoods.setSelected(false);
            ivPaymentAlipay.setSelected(false);
            ivPaymentWechat.setSelected(true);
        } else if (v.getId() == R.id.tvConfirmPayment) {
            // With no row tapped yet, only a hint is shown and no request is sent.
            if (type == 0) {
                ToastUtil.showShort(this, getResources().getString(R.string.select_payment_method));
                return;
            }
            nowPay();
        }
    }

    private void nowPay() {
        int sec = (int) (System.currentTimeMillis() / 1000);
        PayReq req = new PayReq();
        req.setTimestamp(sec);
        req.setSign(AppUtil.getSign(sec));
        req.setPlatform("android");
        req.setUserToken(UserDb.getUserToken(this));
        req.setOid(oid);
        // The type travels as a string, e.g. 2 is sent as "2" for Alipay.
        req.setType(String.valueOf(type));
        ApiService apiService = new NetHelper().getService(ApiService.class);
        apiService.nowPay(req).enqueue(new AbstractResultCallback<PayRsp>() {
            @Override
            public void onSucc(PayRsp data) {
                // Passes the value of the field type as read when the reply arrives.
                nowPaySuccess(type, data);
            }

            @Override
            public void onFail(String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showShort(PaymentActivity.this, msg);
                }
            }

            @Override
            public void disLoading() {
            }
        });
    }

    /**
     * Branches on the method: 1 and 2 hand the server's payload to the WeChat or Alipay SDK, 3
     * goes straight to the order page. An empty payload for 1 or 2 returns without any message.
     */
    private void nowPaySuccess(int type, PayRsp data) {
        switch (type) {
            case 1: {
                if (data.getWxpay() == null || TextUtils.isEmpty(data.getWxpay())) {
                    return;
                }
                PayRsp.Wxpay wxpay;
                try {
                    // wxpay is a JSON string inside the reply; a parse failure or any exception
                    // from the SDK calls is caught and only logged, so the page stays as it was.
                    wxpay = new Gson().fromJson(data.getWxpay(), PayRsp.Wxpay.class);
                    if (wxpay == null) {
                        return;
                    }
                    com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
                    // Any missing field is sent as an empty string rather than null.
                    request.appId = wxpay.getAppid() != null ? wxpay.getAppid() : "";
                    request.partnerId = wxpay.getPartnerid() != null ? wxpay.getPartnerid() : "";
                    request.prepayId = wxpay.getPrepayid() != null ? wxpay.getPrepayid() : "";
                    request.nonceStr = wxpay.getNoncestr() != null ? wxpay.getNoncestr() : "";
                    request.timeStamp = wxpay.getTimestamp() != null ? wxpay.getTimestamp() : "";
                    request.packageValue = wxpay.getPackageValue() != null ? wxpay.getPackageValue() : "";
                    request.sign = wxpay.getSign() != null ? wxpay.getSign() : "";
                    // One API instance is created without an app id and registered with the
                    // reply's app id; a second instance bound to that id checks that WeChat is
                    // installed and supported, and only then is the request sent.
                    IWXAPI mWXpi = WXAPIFactory.createWXAPI(this, null);
                    mWXpi.registerApp(wxpay.getAppid() != null ? wxpay.getAppid() : "");
                    IWXAPI api = WXAPIFactory.createWXAPI(this, wxpay.getAppid() != null ? wxpay.getAppid() : "");
                    if (WxPayCheckUtil.isWXAppInstalledAndSupported(PaymentActivity.this, api)) {
                        api.sendReq(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                if (data == null || data.getContent() == null || TextUtils.isEmpty(data.getContent())) {
                    return;
                }
                NewAlipayUtils.startAliPay(data.getContent(), PaymentActivity.this, new NewAlipayUtils.AlipayResult() {
                    @Override
                    public void alipay(int flag) {
                        Intent intent = new Intent(PaymentActivity.this, OrderInfoActivity.class);
                        // Falls back to the oid extra when the reply carries no order id.
                        intent.putExtra("oid", data.getOid() != null ? data.getOid() : oid);
                        // 9000: paid, 8000: awaiting confirmation, -10001: failed
                        switch (flag) {
                            case 9000:
                                ToastUtil.showShort(PaymentActivity.this, getResources().getString(R.string.payment_success));
                                startActivity(intent);
                                finish();
                                break;
                            // A pending result only shows a toast and keeps this page open.
                            case 8000:
                                ToastUtil.showShort(PaymentActivity.this, getResources().getString(R.string.payment_confirmation));
                                break;
                            // -10001 toasts the failure and then runs the default branch; any code
                            // other than 9000 and 8000 opens the order page and closes this one,
                            // without a toast for unlisted codes.
                            case -10001:
                                ToastUtil.showShort(PaymentActivity.this, getResources().getString(R.string.payment_failure));
                                // falls through to open the order
                            default:
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                });
                break;
            }
            case 3: {
                // No client-side payment step; the order page opens as soon as the server's
                // success reply arrives.
                Intent intent = new Intent(PaymentActivity.this, OrderInfoActivity.class);
                intent.putExtra("oid", data.getOid() != null ? data.getOid() : oid);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    @Override
    public boolean isAddToApplicationStack() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the exact observable from initEvent so the bus stops delivering to this
        // finished activity; it is null if initEvent never ran.
        if (observable != null) {
            RxBus.get().unregister(RxbusConfig.PAYMENT, observable);
        }
    }

    private void initEvent() {
        observable = RxBus.get().register(RxbusConfig.PAYMENT, Integer.class);
        observable.subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // Only PAYMENT_SUCCESS leads anywhere: it opens the order page for oid and closes
                // this screen, and any other value is ignored.
                if (RxbusConfig.PAYMENT_SUCCESS == integer) {
                    Intent intent = new Intent(PaymentActivity.this, OrderInfoActivity.class);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
}
