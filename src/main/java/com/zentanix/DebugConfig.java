/*
 * Holds one compile-time constant flag, DEBUG, set to false.
 */
package com.zentanix;

public final class DebugConfig {
	public static final boolean DEBUG = false;
}
