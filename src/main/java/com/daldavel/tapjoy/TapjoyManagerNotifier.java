/*
 * Receives a Tapjoy result code and point total on the UI thread.
 */
package com.daldavel.tapjoy;

public interface TapjoyManagerNotifier {
	public void onTapjoyResultInUi(int callbackMsg, int pointTotal);
}
