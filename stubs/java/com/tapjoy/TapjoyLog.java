/*
 * Stand-in for part of the Tapjoy SDK (an offer-wall and ad service, not available here), with only
 * the members TapjoyManager calls.
 */
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
	public static final String TAG = "TapjoyStandIn";
	private static boolean enabled = false;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	static void i(String msg) {
		if (enabled)
			Log.i(TAG, msg);
	}
}
