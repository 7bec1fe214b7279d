// Stand-in for the Facebook SDK's FacebookSdk (sign-in service, not rebuilt): keeps the application context.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
		Log.i("FacebookSdk", "sdkInitialize " + applicationContext.getPackageName());
	}
}
