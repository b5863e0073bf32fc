/*
 * Stand-in for part of the Tapjoy SDK (an offer-wall and ad service, not available here), with only
 * the members TapjoyManager calls.
 */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
