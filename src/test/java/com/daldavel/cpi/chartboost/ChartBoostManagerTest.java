/*
 * Records, in order, every code ChartBoostManager hands its Java notifier, and compares the list
 * for each scenario. Install, load, show and close give 0, 3, 5. An empty signature gives 0 on
 * install and then 4 on load. Loading while disabled gives 1 twice, and disabling while paused
 * gives 2 alone. Only the first test drains the main looper, after cancelling the shown dialog and
 * before it compares.
 */
package com.daldavel.cpi.chartboost;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daldavel.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChartBoostManagerTest {
	private final List<Integer> codes = new ArrayList<Integer>();
	private ChartBoostManager manager;

	@Before
	public void setUp() {
		Activity activity = Host.activity();
		manager = new ChartBoostManager(activity, null, new ChartBoostManagerNotifier() {
			@Override
			public void onChartboostResultInUi(int callbackMsg) {
				codes.add(callbackMsg);
			}
		});
	}

	@Test
	public void installLoadShowAndCloseReportRequestDisplayClose() {
		manager.install("app-id", "app-signature");
		manager.loadInterstitial();
		manager.showInterstitial();
		// Cancelling the latest dialog is how this test closes the shown interstitial.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(asList(0, 3, 5), codes);
	}

	@Test
	public void loadWithoutInstallFails() {
		manager.install("app-id", "");
		manager.loadInterstitial();

		assertEquals(asList(0, 4), codes);
	}

	@Test
	public void disabledLoadReportsOne() {
		manager.setEnable(false);
		manager.loadInterstitial();

		assertEquals(asList(1, 1), codes);
	}

	@Test
	public void disablingWhilePausedReportsTwo() {
		manager.onActivityPaused();
		manager.setEnable(false);

		assertEquals(asList(2), codes);
	}
}
