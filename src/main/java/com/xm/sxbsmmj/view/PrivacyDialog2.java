package com.xm.sxbsmmj.view;

import android.app.Dialog;
import android.content.Context;

import com.xm.sxbsmmj.R;

/**
 * StartActivity declares a field of this type but never creates or shows one, so it has no more
 * than a dialog's frame.
 */
public class PrivacyDialog2 extends Dialog {

    public PrivacyDialog2(Context context) {
        super(context, R.style.CustomDialog);
    }
}
