// Stand-in for the Facebook SDK's internal Utility (graph service, not rebuilt): the "me" request answers from the signed-in account.
package com.facebook.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.facebook.FacebookException;

import org.json.JSONObject;

public class Utility {

	public interface GraphMeRequestWithCacheCallback {
		void onSuccess(JSONObject userInfo);

		void onFailure(FacebookException error);
	}

	/**
	 * Unlike the SDK, which sends a Graph API request and caches the answer, this makes no request
	 * and answers on the main thread.
	 */
	public static void getGraphMeRequestWithCacheAsync(final String accessToken, final GraphMeRequestWithCacheCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject me = FacebookActivity.me(accessToken);
				if (me == null) {
					callback.onFailure(new FacebookException("Invalid access token"));
				} else {
					callback.onSuccess(me);
				}
			}
		});
	}
}
