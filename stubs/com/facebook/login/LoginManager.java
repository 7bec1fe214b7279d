// Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt): signs in through com.facebook.FacebookActivity and its activity result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

	public static final int REQUEST_CODE = 0xface;
	private static LoginManager instance;
	private DefaultAudience defaultAudience;
	private LoginBehavior loginBehavior;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
		// Every result without RESULT_OK and a token is reported as onCancel; the SDK calls
		// onError for failures, which this stub never does.
		callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
			String token = data == null ? null : data.getStringExtra("access_token");
			if (resultCode == Activity.RESULT_OK && token != null) {
				AccessToken.setCurrentAccessToken(new AccessToken(token));
				callback.onSuccess(new LoginResult());
			} else {
				callback.onCancel();
			}
		});
	}

	public void setDefaultAudience(DefaultAudience defaultAudience) {
		this.defaultAudience = defaultAudience;
	}

	public void setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
	}

	/**
	 * Audience and behavior are only logged. Unlike the SDK, publish permissions passed here are
	 * not rejected.
	 */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Log.i("LoginManager", "logIn " + permissions + " " + defaultAudience + " " + loginBehavior);
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
		Profile.setCurrentProfile(null);
		Log.i("LoginManager", "logOut");
	}
}
