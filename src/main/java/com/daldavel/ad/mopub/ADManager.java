/*
 * Wraps one MoPubInterstitial for the host and funnels every MoPub listener event into one private
 * callback. Loading and showing both run their work on the UI thread, so that is where the
 * interstitial field is written and read; each load replaces the previous interstitial. callback
 * takes one route: the Java notifier if it is set, otherwise the native method, queued on the GL
 * view when there is one. With neither a notifier nor native mode, the code is dropped.
 */
package com.daldavel.ad.mopub;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.util.Version;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * Runs a MoPub interstitial: loadInterstitial(adUnitId), then showInterstitial(). Each outcome is
 * a result code, sent to the MopubManagerNotifier on the UI thread or, with no notifier in native
 * mode, to the native callback on the GL thread:
 * 0 loaded, 1 shown, 2 clicked, 3 dismissed, -1 failed (load failed, or nothing loaded to show).
 */
public class ADManager implements MoPubInterstitial.InterstitialAdListener, Modulable {
	public static final String TAG = "Mopub";
	public static final String Version = new Version(1, 0, 0).toString();
	public static final String[] PERMISSION = new String[] { "android.permission.INTERNET" };

	public static final int AD_LOADED = 0;
	public static final int AD_SHOWN = 1;
	public static final int AD_CLICKED = 2;
	public static final int AD_DISMISSED = 3;
	public static final int AD_FAILED = -1;

	private Activity mainActivity;
	private GLSurfaceView glView = null;
	private boolean isNative = false;
	/**
	 * When set, the notifier takes precedence over the native route, even in native mode.
	 */
	private MopubManagerNotifier adNotifier = null;
	/**
	 * Set by the latest loadInterstitial and cleared by destroy. showInterstitial reports
	 * AD_FAILED while it is null.
	 */
	private MoPubInterstitial interstitial = null;

	private final Logger logger;

	public ADManager(Activity main, GLSurfaceView glView, boolean isNative) {
		logger = LoggerGroup.createLogger(TAG, main);
		mainActivity = main;
		this.glView = glView;
		this.isNative = isNative;
	}

	/**
	 * Support For Native API(C++)
	 */
	public native void nativeMopubCallback(int callbackMsg);

	public void setNotifier(final MopubManagerNotifier notifier) {
		adNotifier = notifier;
		if (adNotifier != null)
			logger.i(TAG, "Success! Set notifier.");
		else
			logger.e(TAG, "Error! Notifier is null.");
	}

	public void loadInterstitial(final String adUnitId) {
		logger.i(TAG, "loadInterstitial: " + adUnitId);
		// The interstitial is created and loaded inside this Runnable, so a call made off the UI
		// thread can return before the interstitial exists.
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				interstitial = new MoPubInterstitial(mainActivity, adUnitId);
				interstitial.setInterstitialAdListener(ADManager.this);
				interstitial.load();
			}
		});
	}

	public void showInterstitial() {
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A show before any load, or after destroy, yields AD_FAILED (-1) instead of
				// dereferencing null.
				if (interstitial == null) {
					logger.i(TAG, "Please loadInterstitial!");
					callback(AD_FAILED);
				} else {
					interstitial.show();
				}
			}
		});
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial ad) {
		logger.i(TAG, "onInterstitialLoaded");
		callback(AD_LOADED);
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial ad, String errorCode) {
		logger.i(TAG, "onInterstitialFailed: " + errorCode);
		callback(AD_FAILED);
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial ad) {
		logger.i(TAG, "onInterstitialShown");
		callback(AD_SHOWN);
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial ad) {
		logger.i(TAG, "onInterstitialClicked");
		callback(AD_CLICKED);
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial ad) {
		logger.i(TAG, "onInterstitialDismissed");
		callback(AD_DISMISSED);
	}

	private void callback(final int callbackMsg) {
		if (adNotifier != null) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adNotifier.onMopubResultInUi(callbackMsg);
				}
			});
		} else if (isNative && glView != null) {
			// queueEvent runs the native call on the GL rendering thread.
			glView.queueEvent(new Runnable() {
				public void run() {
					nativeMopubCallback(callbackMsg);
				}
			});
		} else if (isNative) {
			// With no GL view, the native method runs on whichever thread raised the event.
			nativeMopubCallback(callbackMsg);
		}
	}

	@Override
	public String getVersion() {
		return Version;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public void setLogged(boolean b) {
		logger.setLogged(b);
	}

	@Override
	public String[] getPermission() {
		return PERMISSION;
	}

	/**
	 * Empty: this module keeps no app id.
	 */
	@Override
	public void setAppIdForIdentity(String appid) {
	}

	@Override
	public void destroy() {
		// Only drops the reference; a later show reports AD_FAILED until the next load.
		interstitial = null;
	}
}
