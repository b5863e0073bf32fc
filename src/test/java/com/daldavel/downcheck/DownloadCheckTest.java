/*
 * Exercises DownloadCheck's static calls against CheckServer over a shadowed Wi-Fi network.
 * Results are read two ways: as Unity messages Check.OnResult(code), and as the JSON bodies
 * CheckServer recorded. setUp builds the DownloadCheck and sets its notifier and app id first,
 * because the static calls report through that notifier. Codes seen are 1 for success, -1 for
 * failure, and -2 for no connected network, which is then followed by -1.
 */
package com.daldavel.downcheck;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.daldavel.Host;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.CheckServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadCheckTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		CheckServer.start();
		activity = Host.activity();
		Host.network(activity, true);
		DownloadCheck check = new DownloadCheck(activity, false);
		check.setNotifier("Check", "OnResult");
		DownloadCheck.setAppID("app-id");
	}

	@Test
	public void reportAndAgreementReachTheServerAndUnity() throws Exception {
		assertFalse(DownloadCheck.getSmsAgreementState());
		assertTrue(DownloadCheck.reportAppDownload("market-app-id"));
		assertTrue(DownloadCheck.sendSMSAgreement(true));

		assertEquals(asList("Check.OnResult(1)", "Check.OnResult(1)"), Host.unity());
		List<String> reports = CheckServer.reports();
		// Indexing from the end keeps the check independent of how many bodies were recorded
		// before this test: the second last is the download report, the last the agreement.
		JSONObject report = new JSONObject(reports.get(reports.size() - 2));
		JSONObject agreement = new JSONObject(reports.get(reports.size() - 1));
		assertEquals("market-app-id", report.getString("marketappid"));
		assertEquals("0", report.getString("sms"));
		assertEquals(activity.getPackageName(), agreement.getString("com2usappid"));
		assertEquals("1", agreement.getString("sms"));
		assertTrue(DownloadCheck.getSmsAgreementState());
	}

	@Test
	public void unreachableServerFails() throws Exception {
		// The server is restarted in finally, so a failed assertion does not leave it stopped for
		// the tests that follow.
		CheckServer.stop();
		try {
			assertFalse(DownloadCheck.sendSMSAgreement(true));
		} finally {
			CheckServer.start();
		}
		assertEquals(asList("Check.OnResult(-1)"), Host.unity());
		// A failed send leaves the stored agreement false.
		assertFalse(DownloadCheck.getSmsAgreementState());
	}

	@Test
	public void noConnectedNetworkReportsMinusTwoThenMinusOne() {
		Host.network(activity, false);

		assertFalse(DownloadCheck.sendSMSAgreement(true));
		assertEquals(asList("Check.OnResult(-2)", "Check.OnResult(-1)"), Host.unity());
	}

	@Test
	public void reportGoesWithoutThePhoneStatePermission() throws Exception {
		// With READ_PHONE_STATE denied, the send still succeeds, and the device id field carries
		// the fixed value checked below.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

		assertTrue(DownloadCheck.sendSMSAgreement(false));
		List<String> reports = CheckServer.reports();
		assertEquals("NULLERROR", new JSONObject(reports.get(reports.size() - 1)).getString("deviceid"));
	}
}
