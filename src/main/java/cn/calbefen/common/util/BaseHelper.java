/*
 * Delegates getRawSizeDip, unchanged, to CalbefenAlertDialog.
 */
package cn.calbefen.common.util;

import cn.calbefen.common.view.CalbefenAlertDialog;

public class BaseHelper {

    public static int getRawSizeDip(float size) {
        return CalbefenAlertDialog.getRawSizeDip(size);
    }
}
