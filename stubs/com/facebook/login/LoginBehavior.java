// Stand-in for the Facebook SDK's LoginBehavior (sign-in service, not rebuilt).
package com.facebook.login;

public enum LoginBehavior {
	/**
	 * Only SUPPRESS_SSO exists here; the SDK's enum has further behaviors.
	 */
	SUPPRESS_SSO
}
