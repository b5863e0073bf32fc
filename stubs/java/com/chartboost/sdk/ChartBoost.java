/*
 * Stand-in for the Chartboost SDK (an ad service, not available here), with only the members
 * ChartBoostManager calls. It serves no ads: a cached interstitial is a plain view shown in a plain
 * dialog; a tap on it is a click, cancelling it (back) is a close, and either is followed by a
 * dismiss.
 */
package com.chartboost.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class ChartBoost {
	private static ChartBoost shared;

	private final Context context;
	private ChartBoostDelegate delegate;
	private String appId;
	private String appSignature;
	private boolean installed;
	private boolean cached;

	private ChartBoost(Context context) {
		this.context = context;
	}

	/**
	 * One instance for each application.
	 */
	public static synchronized ChartBoost getSharedChartBoost(Context context) {
		if (shared == null || shared.context.getApplicationContext() != context.getApplicationContext())
			shared = new ChartBoost(context);
		return shared;
	}

	public void setDelegate(ChartBoostDelegate delegate) {
		this.delegate = delegate;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSignature(String appSignature) {
		this.appSignature = appSignature;
	}

	public void install() {
		installed = appId != null && appId.length() > 0 && appSignature != null && appSignature.length() > 0;
	}

	public void cacheInterstitial() {
		if (!delegate.shouldRequestInterstitial())
			return;
		if (installed)
			cached = true;
		else
			delegate.didFailToLoadInterstitial();
	}

	public void showInterstitial() {
		if (!cached) {
			delegate.didFailToLoadInterstitial();
			return;
		}
		final TextView view = new TextView(context);
		view.setText("Interstitial");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0, 90, 160));
		if (!delegate.shouldDisplayInterstitial(view))
			return;
		cached = false;
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delegate.didClickInterstitial(view);
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				delegate.didCloseInterstitial(view);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				delegate.didDismissInterstitial(view);
			}
		});
		dialog.show();
	}
}
