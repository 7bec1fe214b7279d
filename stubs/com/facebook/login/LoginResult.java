// Stand-in for the Facebook SDK's LoginResult (sign-in service, not rebuilt).
package com.facebook.login;

public class LoginResult {
	/**
	 * Carries no access token or granted permissions, unlike the SDK's LoginResult.
	 */
	LoginResult() {
	}
}
