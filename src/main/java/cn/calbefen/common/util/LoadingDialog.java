/*
 * Wraps one ProgressDialog per instance. Showing closes any dialog this instance already shows, so
 * it never holds two, and closing when nothing shows does nothing.
 */
package cn.calbefen.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's loading dialog; the text defaults to the string resource loading_txt.
 */
public class LoadingDialog {
    private Context ctx;
    private String text;
    private ProgressDialog dialog;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    LoadingDialog(Context context, String text) {
        this.ctx = context;
        this.text = text;
    }

    public void showLoadingDialog() {
        closeLodingDialog();
        // Without given text, the loading_txt string is looked up through ResourceUtil each time
        // the dialog is shown.
        String msg = text != null ? text : ctx.getString(ResourceUtil.getStringId(ctx, "loading_txt"));
        dialog = ProgressDialog.show(ctx, null, msg);
    }

    public void closeLodingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
