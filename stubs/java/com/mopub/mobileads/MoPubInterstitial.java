/*
 * Stand-in for the MoPub SDK's interstitial (an ad service that no registry here serves), with only
 * the members ADManager calls. It serves no ads: loading fails for an empty ad unit id and succeeds
 * otherwise; a loaded ad is a plain view in a plain dialog, whose tap is a click and whose closing
 * is a dismissal; showing with nothing loaded fails.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class MoPubInterstitial {
	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, String errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Activity activity;
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean ready;

	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.activity = activity;
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		ready = adUnitId != null && adUnitId.length() > 0;
		if (ready)
			listener.onInterstitialLoaded(this);
		else
			listener.onInterstitialFailed(this, "NO_AD_UNIT_ID");
	}

	public boolean show() {
		if (!ready) {
			listener.onInterstitialFailed(this, "NOT_LOADED");
			return false;
		}
		ready = false;
		final Dialog dialog = new Dialog(activity);
		TextView view = new TextView(activity);
		view.setText("Ad");
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(250, 200, 60));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onInterstitialClicked(MoPubInterstitial.this);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onInterstitialDismissed(MoPubInterstitial.this);
			}
		});
		dialog.show();
		listener.onInterstitialShown(this);
		return true;
	}
}
