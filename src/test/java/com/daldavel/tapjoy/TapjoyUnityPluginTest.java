package com.daldavel.tapjoy;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldavel.Host;
import com.daldavel.tapjoy.plugin.TapjoyUnityPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapjoyUnityPluginTest {
	private TapjoyUnityPlugin plugin;

	@Before
	public void setUp() {
		plugin = new TapjoyUnityPlugin(Host.activity());
		// The object and method given here set the "Tapjoy.OnResult" prefix of every message
		// asserted below.
		plugin.setNotifier("Tapjoy", "OnResult");
		TapjoyManager.setConnectInfo("app-id", "secret-key");
		TapjoyManager.tapjoyConnect();
	}

	@Test
	public void awardThenSpendReachUnityAsCodeAndTotalTimesHundred() {
		TapjoyManager.awardPoints(10);
		TapjoyManager.spendPoints(3);
		// Runs the callbacks posted to the main looper; without this the list could still be
		// empty.
		shadowOf(Looper.getMainLooper()).idle();

		// Award 10 gives code 4 and total 10×100 = 1000; spending 3 gives code 3 and total 7×100 =
		// 700.
		assertEquals(asList("Tapjoy.OnResult(4)", "Tapjoy.OnResult(1000)", "Tapjoy.OnResult(3)", "Tapjoy.OnResult(700)"), Host.unity());
	}

	@Test
	public void spendingPastTheBalanceFails() {
		TapjoyManager.awardPoints(2);
		TapjoyManager.spendPoints(5);
		shadowOf(Looper.getMainLooper()).idle();

		// Indexes 2 and 3 skip the award's two messages. Spending 5 of a balance of 2 is refused,
		// giving -3 and the unchanged 2×100 = 200.
		assertEquals(asList("Tapjoy.OnResult(-3)", "Tapjoy.OnResult(200)"), Host.unity().subList(2, 4));
	}

	@Test
	public void resumeAfterShowOffersReportsCloseThenPoints() {
		TapjoyManager.awardPoints(6);
		TapjoyManager.showOffers();
		plugin.resume();
		shadowOf(Looper.getMainLooper()).idle();

		// After the award's two messages come 5 for showOffers, then 0 and 1 on resume, then 600,
		// which is 6×100.
		assertEquals(asList("Tapjoy.OnResult(5)", "Tapjoy.OnResult(0)", "Tapjoy.OnResult(1)", "Tapjoy.OnResult(600)"), Host.unity().subList(2, 6));
	}

	@Test
	public void pointsFailWhenConnectedWithoutSecretKey() {
		TapjoyManager.setConnectInfo("app-id", "");
		TapjoyManager.tapjoyConnect();
		TapjoyManager.getPoints();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Tapjoy.OnResult(-1)", Host.unity().get(0));
	}
}
