// Stand-in for the Facebook SDK's Profile (sign-in service, not rebuilt).
package com.facebook;

import android.net.Uri;

public class Profile {

	private static Profile current;
	private final String name;

	/**
	 * Only the name is kept.
	 */
	public Profile(String id, String firstName, String middleName, String lastName, String name, Uri linkUri) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static void setCurrentProfile(Profile profile) {
		current = profile;
	}
}
