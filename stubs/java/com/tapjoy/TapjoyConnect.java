/*
 * Stand-in for the Tapjoy SDK's connection (an offer-wall and ad service, not available here), with
 * only the members TapjoyManager calls. It keeps a points balance for each user id in memory and
 * answers each points call at once; it shows no offer wall or ad and only logs those calls.
 * A connect with an empty app id or secret key is not connected: every points and featured-app
 * call then answers its failure.
 */
package com.tapjoy;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConnect {
	public static final String CURRENCY_NAME = "points";

	private static TapjoyConnect instance;

	private final boolean connected;
	private final Map<String, Integer> balances = new HashMap<String, Integer>();
	private String userID = "";

	private TapjoyConnect(String appID, String secretKey) {
		connected = appID != null && appID.length() > 0 && secretKey != null && secretKey.length() > 0;
	}

	public static void requestTapjoyConnect(Context context, String appID, String secretKey) {
		TapjoyLog.i("requestTapjoyConnect " + appID);
		instance = new TapjoyConnect(appID, secretKey);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	private int balance() {
		Integer balance = balances.get(userID);
		return balance == null ? 0 : balance;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		if (!connected)
			notifier.getUpdatePointsFailed("not connected");
		else
			notifier.getUpdatePoints(CURRENCY_NAME, balance());
	}

	public void awardTapPoints(int amount, TapjoyAwardPointsNotifier notifier) {
		if (!connected) {
			notifier.getAwardPointsResponseFailed("not connected");
			return;
		}
		balances.put(userID, balance() + amount);
		notifier.getAwardPointsResponse(CURRENCY_NAME, balance());
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (!connected)
			notifier.getSpendPointsResponseFailed("not connected");
		else if (amount <= 0 || amount > balance())
			notifier.getSpendPointsResponseFailed("cannot spend " + amount + " of " + balance());
		else {
			balances.put(userID, balance() - amount);
			notifier.getSpendPointsResponse(CURRENCY_NAME, balance());
		}
	}

	public void getFeaturedApp(TapjoyFeaturedAppNotifier notifier) {
		if (connected)
			notifier.getFeaturedAppResponse(new TapjoyFeaturedAppObject());
		else
			notifier.getFeaturedAppResponseFailed("not connected");
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
		TapjoyLog.i("setEarnedPointsNotifier");
	}

	public void initVideoAd(TapjoyVideoNotifier notifier) {
		TapjoyLog.i("initVideoAd");
	}

	public void actionComplete(String actionID) {
		TapjoyLog.i("actionComplete " + actionID);
	}

	public void enablePaidAppWithActionID(String actionID) {
		TapjoyLog.i("enablePaidAppWithActionID " + actionID);
	}

	public void showOffers() {
		TapjoyLog.i("showOffers");
	}

	public void showOffersWithCurrencyID(String currencyID, boolean enableCurrencySelector) {
		TapjoyLog.i("showOffersWithCurrencyID " + currencyID + ", " + enableCurrencySelector);
	}

	public void showFeaturedAppFullScreenAd() {
		TapjoyLog.i("showFeaturedAppFullScreenAd");
	}
}
