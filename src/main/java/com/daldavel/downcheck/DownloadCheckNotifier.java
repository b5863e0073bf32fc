package com.daldavel.downcheck;

/**
 * Receiver of download check results: 1 success, -1 failure, -2 no connected network.
 */
public interface DownloadCheckNotifier {
	/**
	 * With no connected network both codes arrive: -2 first, then -1.
	 */
	public void onDownloadCheckResult(int callbackMsg);
}
