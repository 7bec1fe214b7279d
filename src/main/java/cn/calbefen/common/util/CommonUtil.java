/*
 * Static helpers for dialogs, file names and downloads, plus pass-throughs to ResourceUtil and
 * CalbefenAlertDialog. The dialog helpers share one loading dialog in a static field: showing an
 * alert or a new loading dialog first closes the current one, so at most one loading dialog opened
 * here is up at a time. downloadApktoappDir runs the whole download on the calling thread.
 */
package cn.calbefen.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.calbefen.common.view.CalbefenAlertDialog;

public class CommonUtil {
    /**
     * The loading dialog shown through this class, or null when none is showing through it.
     */
    private static LoadingDialog loadingDialog;

    public static int getResourceId(Context context, String uiType, String idName) {
        return ResourceUtil.getResourceId(context, uiType, idName);
    }

    public static void showAlertDialog(Context ctx, String msg) {
        // Closes any loading dialog first, so it is not left open while the alert shows.
        closeLodingDialog();
        CalbefenAlertDialog dialog = new CalbefenAlertDialog(ctx);
        dialog.setTitle(msg);
        dialog.show();
    }

    public static void showLoadingDialog(Context ctx) {
        showLoadingDialog(ctx, null);
    }

    public static void showLoadingDialog(Context ctx, String text) {
        // Closes the previous dialog before the reference is replaced; otherwise it would stay on
        // screen with nothing left to dismiss it.
        closeLodingDialog();
        loadingDialog = new LoadingDialog(ctx, text);
        loadingDialog.showLoadingDialog();
    }

    public static void closeLodingDialog() {
        if (loadingDialog != null) {
            loadingDialog.closeLodingDialog();
            loadingDialog = null;
        }
    }

    public static String getFilename(String path) {
        // Keeps the text after the last slash: "a/b/c.png" gives "c.png"; with no slash,
        // lastIndexOf returns -1, so the whole path is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Downloads url into the app's files dir under filename.
     *
     * @return true when the server answered 200 and the file is written
     */
    public static boolean downloadApktoappDir(Context ctx, String url, String filename) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-200 answer returns false before any file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            // FileOutputStream replaces any existing file of that name in the files dir.
            OutputStream out = new FileOutputStream(new File(ctx.getApplicationContext().getFilesDir(), filename));
            try {
                byte[] buffer = new byte[4096];
                int len;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Both streams are closed even if the copy fails, and the IOException then
                // propagates after disconnect.
                out.close();
                in.close();
            }
            return true;
        } finally {
            conn.disconnect();
        }
    }

    public static Drawable getConvertDrawable(String filepath) {
        return CalbefenAlertDialog.getConvertDrawable(filepath);
    }
}
