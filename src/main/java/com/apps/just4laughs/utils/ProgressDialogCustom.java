package com.apps.just4laughs.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.apps.just4laughs.R;

/**
 * Modal loading spinner shared by the screens that call the server. It is built like the web
 * screens' progress dialog: CustomDialogStyle, no title, transparent background, and no
 * cancelling by touching outside.
 */
public class ProgressDialogCustom extends ProgressDialog {

    public ProgressDialogCustom(Context context) {
        super(context, R.style.CustomDialogStyle);
        // Must run before content is set; a window feature cannot be requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        // Back can still cancel the dialog; only touches outside it are ignored.
        setCanceledOnTouchOutside(false);
    }
}
