package com.daldavel.module;

/**
 * Activity state hooks that a module overrides; the host calls them from its own onPause and
 * onResume.
 */
public abstract class AppStateAdapter {
	/**
	 * Empty by default, so a module overrides only the hooks it needs.
	 */
	public void onActivityPaused() {
	}

	public void onActivityResumed() {
	}
}
