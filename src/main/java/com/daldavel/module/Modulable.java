package com.daldavel.module;

/**
 * What every module tells and takes from the host.
 */
public interface Modulable {
	String getVersion();

	String getName();

	void setLogged(boolean b);

	String[] getPermission();

	/**
	 * A module may ignore the app id, as ADManager does.
	 */
	void setAppIdForIdentity(String appid);

	void destroy();
}
