package com.daldavel.module.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WrapperUtility {
	/**
	 * The Wi-Fi MAC address, as WifiManager reports it.
	 */
	public static String getMacAddress(Context context) {
		// Reads the current connection info on each call; nothing is cached.
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}
}
