package com.xm.sxbsmmj.util;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Checks before a WeChat payment request is sent.
 */
public class WxPayCheckUtil {

    /**
     * True when WeChat is installed and its API level supports payment.
     */
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }
}
