// Stand-in for the Facebook SDK's sign-in screen and its graph "me" answer (sign-in service, not rebuilt).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in the account set by {@link #setAccount} and returns RESULT_OK with extras
 * "access_token" and "user_id"; with no account set it returns RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

	private static JSONObject account;
	private static final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();

	/** Test/run hook: the account that signs in next; a null id means none (sign-in is cancelled). */
	public static synchronized void setAccount(String id, String name, String tokenForBusiness) {
		try {
			account = id == null ? null : new JSONObject().put("id", id).put("name", name).put("token_for_business", tokenForBusiness);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The graph "me" answer for a token this screen gave out, or null. */
	public static synchronized JSONObject me(String token) {
		return tokens.get(token);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (FacebookActivity.class) {
			if (account == null) {
				Log.i("FacebookActivity", "no account set: sign-in cancelled");
				setResult(RESULT_CANCELED);
			} else {
				String token = UUID.randomUUID().toString();
				// Tokens are kept for the life of the process and never expire, unlike real access
				// tokens.
				tokens.put(token, account);
				Log.i("FacebookActivity", "signed in " + account + " " + getIntent().getStringArrayListExtra("permissions"));
				setResult(RESULT_OK, new Intent().putExtra("access_token", token).putExtra("user_id", account.optString("id")));
			}
		}
		finish();
	}
}
