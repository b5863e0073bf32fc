/*
 * Holds three fixed integers and joins them with dots, so Version(1, 0, 0) prints as 1.0.0.
 */
package com.daldavel.module.util;

/**
 * A module version, printed as "major.minor.build".
 */
public class Version {
	private final int major;
	private final int minor;
	private final int build;

	public Version(int major, int minor, int build) {
		this.major = major;
		this.minor = minor;
		this.build = build;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + build;
	}
}
