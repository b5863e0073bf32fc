package com.daldavel.ad.mopub;

/**
 * Java-side receiver of ADManager results, called on the UI thread.
 */
public interface MopubManagerNotifier {
	/**
	 * callbackMsg is one of ADManager's codes: 0 to 3, or -1.
	 */
	public void onMopubResultInUi(int callbackMsg);
}
