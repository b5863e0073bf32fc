/*
 * Tests NetworkUtil's HTTPS post, connectivity check and APK install under Robolectric, with the
 * activity taken from Host. The post test goes to the local CheckServer, which the hosts file
 * reaches as check-server.example.
 */
package com.daldavel.module.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.daldavel.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CheckServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
	private final Activity activity = Host.activity();

	@Test
	public void postAsStringReturnsTheBodyOfOkAndNullOfNotFound() throws Exception {
		// start returns at once if the server is already running, so any test may call it.
		CheckServer.start();

		// The body "hello" has no data= field, so CheckServer's check fails to decode it and
		// answers 200 with "FAIL|no data", which comes back as the string.
		assertEquals("FAIL|no data", NetworkUtil.httpPostAsString("https://check-server.example" + CheckServer.PATH, "hello"));
		// No handler is registered for /missing, so the server answers 404 and the method gives
		// null.
		assertNull(NetworkUtil.httpPostAsString("https://check-server.example/missing", "hello"));
	}

	@Test
	public void usableNetworkIsAConnectedOne() {
		// The static field is filled from the activity so that the check and Host.network use the
		// same service.
		NetworkUtil.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		Host.network(activity, false);
		assertFalse(NetworkUtil.isUsableNetwork());
		Host.network(activity, true);
		assertTrue(NetworkUtil.isUsableNetwork());
	}

	@Test
	public void installApkStartsTheInstallerWithTheArchiveType() {
		Uri apk = Uri.parse("file:///sdcard/game.apk");
		NetworkUtil.installAPK(activity, apk);

		// Robolectric's shadow keeps each intent the activity started; this takes the oldest one
		// not yet read.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(apk, started.getData());
		assertEquals("application/vnd.android.package-archive", started.getType());
	}
}
