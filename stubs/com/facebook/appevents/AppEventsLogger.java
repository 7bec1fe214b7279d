// Stand-in for the Facebook SDK's AppEventsLogger (analytics, not rebuilt): logs the events and app activation it is given.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

	private static boolean active;
	private final String packageName;

	private AppEventsLogger(Context context) {
		packageName = context.getPackageName();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	/**
	 * Only writes to the log, whereas the Facebook SDK's logger queues events and sends them to
	 * Facebook.
	 */
	public void logSdkEvent(String eventName, Double valueToSum, Bundle parameters) {
		Log.i("AppEventsLogger", packageName + " " + eventName + " " + valueToSum + " " + parameters);
	}

	public static synchronized void activateApp(Context context) {
		active = true;
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
	}

	public static synchronized void deactivateApp(Context context) {
		active = false;
		Log.i("AppEventsLogger", "deactivateApp " + context.getPackageName());
	}
}
