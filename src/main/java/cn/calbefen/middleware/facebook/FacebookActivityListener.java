/*
 * Routes activity results and lifecycle events for the Facebook channel to the shared platform.
 * When a login is in progress and the result is RESULT_OK with the login request code, it clears
 * the in-progress job and reads code, userid and ticket from the result extras. It then passes a
 * LoginResult to CalbefenPlatform.loginCallback, with true only when code equals
 * RespondCode.SUCCESS. onResume and onPause turn Facebook app event logging on and off for the
 * platform context, and log any exception instead of throwing it.
 */
package cn.calbefen.middleware.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calbefen.RespondCode;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.ActivityCallbackAdapter;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.platform.calbefen.RequestCode;

import com.facebook.appevents.AppEventsLogger;

/**
 * facebook的activity监听类。用于activity onActivityResult。
 *
 * @see cn.calbefen.middleware.ActivityCallbackAdapter
 * @see cn.calbefen.middleware.CalbefenPlatform
 *
 */
public class FacebookActivityListener extends ActivityCallbackAdapter {
    /**
     * The platform singleton is captured once when this class loads, so every listener instance
     * reports to the same CalbefenPlatform.
     */
    private static CalbefenPlatform calbefen = CalbefenPlatform.getInstance();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current job is read first because results are handled only while FaceBookPlatform
        // reports LOGINING; any other state, null included, is just logged.
        FaceBookPlatform.DOING doing = FaceBookPlatform.getDoing();
        Logger.d("FacebookActivityListener:" + requestCode + ";" + resultCode
                + ";" + ((doing == null) ? "null" : doing.name()));
        if (doing == FaceBookPlatform.DOING.LOGINING) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Other request codes, and any result code other than RESULT_OK, fall through
                    // without resetting the job, so the LOGINING state stays set.
                    if (requestCode == RequestCode.REQUEST_CODE_LOGIN) {
                        // 重置作业
                        FaceBookPlatform.resetDoing();
                        Logger.d("FacebookActivityListener.onActivityResult:calbefen login result");
                        // The result intent is expected to carry extras holding code, userid and
                        // ticket.
                        Bundle bundle = data.getExtras();
                        int code = bundle.getInt("code");
                        if (code == RespondCode.SUCCESS) {
                            String userid = bundle.getString("userid");
                            String ticket = bundle.getString("ticket");
                            // Long.valueOf throws NumberFormatException when userid is null or not
                            // numeric, so no callback is made in that case.
                            Long userId = Long.valueOf(userid);
                            // The parsed id is stored on FaceBookPlatform before the success
                            // callback runs.
                            FaceBookPlatform.setUserId(userId);
                            LoginResult result = new LoginResult(userId, ticket,
                                    "", "\ufffd\ufffd\u5a5a\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                            calbefen.loginCallback(result, true);
                        } else {
                            // A failed code is reported with user id 0, an empty ticket and false.
                            LoginResult result = new LoginResult(0L, "", "",
                                    "\ufffd\ufffd\u5a5a\ufffd\ufffd\u6fb6\u8fab\u89e6");
                            calbefen.loginCallback(result, false);
                        }
                    }

                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        try {
            // Any exception from the SDK call is logged, so the resume itself is not interrupted.
            AppEventsLogger.activateApp(calbefen.getContext());
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void onPause() {
        try {
            AppEventsLogger.deactivateApp(calbefen.getContext());
        } catch (Exception e) {
            Logger.e(e);
        }
    }
}
