// Stand-in for the Facebook SDK's DefaultAudience (sign-in service, not rebuilt).
package com.facebook.login;

public enum DefaultAudience {
	/**
	 * Only FRIENDS exists here; the SDK also has NONE, ONLY_ME and EVERYONE.
	 */
	FRIENDS
}
