/*
 * Holds the module's version string, built from three numeric parts, its log tag and name, and the
 * Android permissions it needs.
 */
package com.daldavel.cpi.chartboost;

import com.daldavel.module.util.Version;

public interface Constants {
	int VERSION_MAJOR = 2;
	int VERSION_MINOR = 0;
	int VERSION_BUILD = 0;
	
	public static final String Version = new Version(VERSION_MAJOR,VERSION_MINOR,VERSION_BUILD).toString();
	public static final String TAG = "ChartBoost";	
	
	public static final String[] PERMISSION = new String[]{
		"android.permission.INTERNET",
	};	 
}
