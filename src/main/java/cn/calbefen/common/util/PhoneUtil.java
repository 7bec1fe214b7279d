/*
 * Checks whether the device has a connected network, and shows a dialog that can open the system's
 * wireless settings. The two methods share no state: the dialog does no connectivity check of its
 * own, so the caller decides when to show it.
 */
package cn.calbefen.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class PhoneUtil {

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // first. An active network that is still connecting also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Tells the user there is no network and offers the system's network settings.
     */
    public static void netWorkStatusAndSetting(final Context ctx) {
        // The dialog is attached to ctx's window, so ctx has to be an Activity. The null negative
        // listener makes Cancel only dismiss the dialog.
        new AlertDialog.Builder(ctx)
                .setTitle("网络提示")
                .setMessage("当前网络不可用，是否进行网络设置？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ctx.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
