// Stand-in for the Adjust SDK's Adjust (attribution service, not rebuilt): keeps and logs the config, events and revenue it is given.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

	private static final String TAG = "Adjust";
	private static AdjustConfig config;
	private static final List<AdjustEvent> tracked = new ArrayList<AdjustEvent>();

	public static synchronized void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
		Log.i(TAG, "onCreate " + config);
	}

	public static synchronized void trackEvent(AdjustEvent event) {
		if (config == null) {
			Log.e(TAG, "not initialised, event dropped: " + event);
			return;
		}
		tracked.add(event);
		Log.i(TAG, "trackEvent " + event);
	}

	/**
	 * Only logs; the real SDK tracks sessions here.
	 */
	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	/** Test hook: the events tracked so far, in order. */
	public static synchronized List<AdjustEvent> getTrackedEvents() {
		return new ArrayList<AdjustEvent>(tracked);
	}
}
