/*
 * Turns the result of the login screen started under REQUEST_CODE_LOGIN into a LoginResult and
 * passes it to the CalbefenPlatform singleton's loginCallback. Any other request code, or any
 * result other than RESULT_OK, is ignored, and destroy and back-press events do nothing.
 */
package cn.calbefen.middleware.platform.calbefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calbefen.RespondCode;
import cn.calbefen.middleware.ActivityCallbackAdapter;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.model.LoginResult;

public class XQActivityListener extends ActivityCallbackAdapter {

	@Override
	public void onDestroy() {
		//nothing
	}

	@Override
	public void onBackPressed() {
		//nothing
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == RequestCode.REQUEST_CODE_LOGIN) {
				Bundle bundle = data.getExtras();
				int code = bundle.getInt("code");
				if (code == RespondCode.SUCCESS) {
					String userid = bundle.getString("userid");
					String ticket = bundle.getString("ticket");
					// Long.valueOf throws NumberFormatException if the userid extra is absent or
					// not numeric.
					LoginResult result = new LoginResult(Long.valueOf(userid), ticket, "", "");
					CalbefenPlatform.getInstance().loginCallback(result, true);
				} else {
					// Any code other than RespondCode.SUCCESS reports failure with user id 0 and
					// an empty ticket.
					LoginResult result = new LoginResult(Long.valueOf(0), "", "", "");
					CalbefenPlatform.getInstance().loginCallback(result, false);
				}
			}
			break;
		default:
			break;
		}
	}

}
