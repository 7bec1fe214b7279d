// Stand-in for Google Play services' AdvertisingIdClient (ad service, not rebuilt): answers as a device without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

public class AdvertisingIdClient {

	public interface Info {
		String getId();
	}

	/**
	 * Always throws, as on a device without Play services; the real client returns the device's id
	 * where they exist.
	 */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, GooglePlayServicesNotAvailableException {
		throw new GooglePlayServicesNotAvailableException();
	}
}
