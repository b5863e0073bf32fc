package com.daldavel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the host game does around the plug-ins in the tests: its activity, network and Unity. */
public final class Host {
	/**
	 * Static helpers only; never instantiated.
	 */
	private Host() {
	}

	public static Activity activity() {
		// setup() takes the activity through create, start and resume, so it can hold views.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The network is Wi-Fi either way; only its connected state changes.
	 */
	public static void network(Context context, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	/** The messages Unity received, as "object.method(message)". */
	public static List<String> unity() {
		// Copied into a new list, so messages that arrive later don't alter a list already
		// returned.
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
			messages.add(item.msg);
		return messages;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 20 ms make the ten seconds. The condition is checked before each idle.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One last idle runs whatever was posted, even after a timeout. The caller's assertion
		// then reports any failure.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
