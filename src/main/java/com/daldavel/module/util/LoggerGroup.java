package com.daldavel.module.util;

import android.app.Activity;

/**
 * Makes the logger of each module.
 */
public class LoggerGroup {
	/**
	 * Each call returns a new Logger, with logging off.
	 */
	public static Logger createLogger(String tag, Activity activity) {
		return new Logger(tag);
	}
}
