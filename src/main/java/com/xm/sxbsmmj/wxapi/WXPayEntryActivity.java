/*
 * Receives the WeChat SDK's result callback, shows a toast for payment success, cancellation or
 * failure, posts RxbusConfig.PAYMENT_SUCCESS on the PAYMENT channel for a success, and then closes
 * itself. onCreate and onNewIntent each reset the static wxback flag to 0 and hand the intent to
 * the IWXAPI, which calls back onResp; onResp raises wxback to 1 only for pay responses, and
 * getWxback exposes that flag.
 */
package com.xm.sxbsmmj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.util.StatusBarUtil;

import org.hy.android.http.LogUtil;
import org.hy.android.http.RxBus;
import org.hy.android.http.config.RxbusConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
    public static final int CLOSE_WX_ATY = 1;
    /**
     * Static, so it is shared by all instances and readable without one; it is reset to 0 on every
     * intent this activity handles.
     */
    private static int wxback;

    public static int getWxback() {
		return wxback;
	}

	public static void setWxback(int wxbacks) {
  	  wxback = wxbacks;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        setContentView(R.layout.pay_results);
    	setWxback(0);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent dispatches the SDK message to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
    }
    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
        // Replaces the stored intent so later getIntent calls see the new one rather than the
        // first launch intent, and hands the new result to the payment API as onCreate does.
        setIntent(intent);  
        setWxback(0);
        api.handleIntent(intent, this);
    }  

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			setWxback(1);
			LogUtil.i(TAG, "微信支付回调 >> WXPayEntryActivity >> 支付结果ORDER_RESULT"
					+new Gson().toJson(resp));
			// errCode 0 means paid and -2 means the user cancelled; any other code is treated as a
			// failure.
			if(resp.errCode == 0){
		        Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
				RxBus.get().post(RxbusConfig.PAYMENT, RxbusConfig.PAYMENT_SUCCESS);
			}else if(resp.errCode == -2){
		        Toast.makeText(WXPayEntryActivity.this, "您取消了支付", Toast.LENGTH_SHORT).show();
			}else{
		        Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for every response type, not only payments, so the activity closes after any
		// callback.
		finish();
	}
}
