/*
 * Checks that MopubUnityPlugin's results reach Unity as Mopub.OnResult(code), under the name set
 * in setUp. Each test drains the main looper once so posted work runs before the log is read. A
 * load followed by a show gives codes 0 and 1; an empty ad unit id gives -1 alone.
 */
package com.daldavel.ad.mopub;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldavel.Host;
import com.daldavel.ad.mopub.plugin.MopubUnityPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MopubUnityPluginTest {
	private MopubUnityPlugin plugin;

	@Before
	public void setUp() {
		plugin = new MopubUnityPlugin(Host.activity());
		plugin.setNotifier("Mopub", "OnResult");
	}

	@Test
	public void loadAndShowReachUnity() {
		plugin.loadInterstitial("ad-unit-id");
		plugin.showInterstitial();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(asList("Mopub.OnResult(0)", "Mopub.OnResult(1)"), Host.unity());
	}

	@Test
	public void emptyAdUnitIdFailsToLoad() {
		plugin.loadInterstitial("");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(asList("Mopub.OnResult(-1)"), Host.unity());
	}
}
