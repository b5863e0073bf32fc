package com.daldavel.module.util;

import android.util.Log;

/**
 * A module's logger: writes through android.util.Log only while logging is on (off by default).
 */
public class Logger {
	private final String tag;
	private boolean logged = false;

	/**
	 * Package-private constructor: loggers are made through LoggerGroup.createLogger.
	 */
	Logger(String tag) {
		this.tag = tag;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}

	/**
	 * i and e log under the tag passed in; only v uses the logger's own tag.
	 */
	public void i(String tag, String msg) {
		if (logged)
			Log.i(tag, msg);
	}

	public void e(String tag, String msg) {
		if (logged)
			Log.e(tag, msg);
	}

	public void v(String msg) {
		if (logged)
			Log.v(tag, msg);
	}
}
