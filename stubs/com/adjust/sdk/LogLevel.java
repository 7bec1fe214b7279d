// Stand-in for the Adjust SDK's LogLevel (attribution service, not rebuilt).
package com.adjust.sdk;

/**
 * Only VERBOSE, unlike the real SDK's several levels.
 */
public enum LogLevel {
	VERBOSE
}
