package com.xm.sxbsmmj.util;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Alipay payment: hands the order string from Spu/nowPay to the Alipay SDK on a background thread
 * (payV2 blocks until the user leaves the cashier) and reports its resultStatus on the main thread:
 * 9000 paid, 8000 awaiting confirmation, -10001 any other answer (failed, cancelled, no answer).
 */
public class NewAlipayUtils {

    public interface AlipayResult {
        void alipay(int flag);
    }

    public static void startAliPay(final String orderInfo, final Activity activity, final AlipayResult alipayResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                String resultStatus = result != null ? result.get("resultStatus") : null;
                final int flag;
                if ("9000".equals(resultStatus)) {
                    flag = 9000;
                } else if ("8000".equals(resultStatus)) {
                    flag = 8000;
                } else {
                    flag = -10001;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alipayResult.alipay(flag);
                    }
                });
            }
        }).start();
    }
}
