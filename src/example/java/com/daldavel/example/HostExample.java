/*
 * Plays the host game's part under Robolectric in one long JUnit method. It starts CheckServer and
 * BackOffice, builds an activity whose ConnectivityManager reports a connected Wi-Fi network, then
 * creates each module and calls it in the order a game would. Plug-ins that answer Unity get an
 * object and method name through setNotifier, and their answers are read back from the log under
 * UnityPlayer.TAG. Chartboost instead gets a Java notifier that prints each code. Between steps
 * the main looper is drained, so posted UI work and callbacks run before the next step reads the
 * log.
 */
package com.daldavel.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.billing.store.BillingStore;
import com.daldavel.ad.mopub.plugin.MopubUnityPlugin;
import com.daldavel.cpi.chartboost.ChartBoostManager;
import com.daldavel.cpi.chartboost.ChartBoostManagerNotifier;
import com.daldavel.downcheck.DownloadCheck;
import com.daldavel.module.inapp.unityplugin.InAppUnityPlugin;
import com.daldavel.module.newsbanner2.NewsBanner;
import com.daldavel.module.newsbanner2.plugin.NewsBannerPlugin;
import com.daldavel.module.util.network.NetworkUtil;
import com.daldavel.tapjoy.TapjoyManager;
import com.daldavel.tapjoy.plugin.TapjoyUnityPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.BackOffice;
import stubs.CheckServer;

/**
 * Does Unity's part under Robolectric: an activity with a connected network, each plug-in created
 * and called as the game calls it, and every message that UnitySendMessage receives printed.
 * Not a test: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	/**
	 * Count of UnityPlayer.TAG log entries already printed by unity(). It only grows, so each step
	 * prints just the messages that arrived since the previous step.
	 */
	private int printed = 0;

	/**
	 * Drains the main looper ten times with a 50 ms pause between rounds, about half a second in
	 * all, which gives background threads time to post work that a later round then runs.
	 */
	private void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Prints what Unity received since the last call. */
	private void unity(String step) throws InterruptedException {
		idle();
		List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		System.out.println("== " + step);
		// The loop variable is the field itself, so after the loop printed equals the list size
		// and nothing shown here is printed again.
		for (; printed < messages.size(); printed++)
			System.out.println("   Unity <- " + messages.get(printed).msg);
	}

	@Test
	public void runAsUnityWould() throws Exception {
		CheckServer.start();
		BackOffice.start();
		// setup() takes the activity through create, start and resume, so it has a content view
		// that later steps attach views to and read.
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active, connected NetworkInfo, DownloadCheck reports -2 instead of reaching
		// the server, as DownloadCheckTest shows.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// Network helpers
		NetworkUtil.connectivityManager = cm;
		// NetworkUtil is handed the shadowed ConnectivityManager through its static field before
		// it is asked about the network.
		System.out.println("== NetworkUtil: usable network " + NetworkUtil.isUsableNetwork() + ", posted, body: "
				+ NetworkUtil.httpPostAsString("https://check-server.example" + CheckServer.PATH, "hello"));

		// Download check
		DownloadCheck check = new DownloadCheck(activity, false);
		// The object and method named here shape each DownloadCheck result as
		// DownloadCheck.OnResult(code) in the log.
		check.setNotifier("DownloadCheck", "OnResult");
		DownloadCheck.setAppID("crystal-hunter");
		System.out.println("== DownloadCheck: agreement before " + DownloadCheck.getSmsAgreementState());
		DownloadCheck.reportAppDownload("market-app-id");
		DownloadCheck.sendSMSAgreement(true);
		// The agreement state in this title is read after both calls have returned, so it shows
		// the value sendSMSAgreement(true) left behind.
		unity("DownloadCheck: report, then agreement; agreement after " + DownloadCheck.getSmsAgreementState()
				+ "; the server recorded " + CheckServer.reports().size() + " reports");

		// Chartboost, with a Java notifier
		ChartBoostManager chartboost = new ChartBoostManager(activity, null, new ChartBoostManagerNotifier() {
			@Override
			public void onChartboostResultInUi(int callbackMsg) {
				// Codes go straight to standard output, not through Unity, so unity() never prints
				// them.
				System.out.println("   Chartboost -> " + callbackMsg);
			}
		});
		System.out.println("== Chartboost: install, load, show, tap, disable");
		chartboost.install("app-id", "app-signature");
		chartboost.loadInterstitial();
		chartboost.showInterstitial();
		// The interstitial appears as a dialog; clicking the first child of its content view is
		// how this example taps the ad.
		Dialog ad = ShadowDialog.getLatestDialog();
		((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Idle after the tap and after disabling, so the notifier's codes print before the Tapjoy
		// step begins.
		idle();
		chartboost.setEnable(false);
		idle();

		// Tapjoy
		TapjoyUnityPlugin tapjoy = new TapjoyUnityPlugin(activity);
		tapjoy.setNotifier("Tapjoy", "OnResult");
		TapjoyManager.setConnectInfo("app-id", "secret-key");
		TapjoyManager.tapjoyConnect();
		TapjoyManager.awardPoints(10);
		TapjoyManager.spendPoints(3);
		// After 10 awarded and 3 spent, only 7 points are left, so this call asks for more than
		// remain.
		TapjoyManager.spendPoints(100);
		TapjoyManager.showOffers();
		// Calling resume() after showOffers is how this example returns from the offer wall, as
		// the step title says.
		tapjoy.resume();
		unity("Tapjoy: award 10, spend 3, spend 100, offer wall closed");

		// MoPub
		MopubUnityPlugin mopub = new MopubUnityPlugin(activity);
		mopub.setNotifier("Mopub", "OnResult");
		mopub.loadInterstitial("ad-unit-id");
		mopub.showInterstitial();
		idle();
		// Cancelling the latest dialog closes the shown interstitial, the close that the step
		// title reports.
		ShadowDialog.getLatestDialog().cancel();
		unity("MoPub: load, show, close");

		// In-app purchase
		BillingStore.getInstance(activity).setProducts(new BillingStore.Product("gem10", "$0.99", "10 Gems", "A pouch of gems"),
				new BillingStore.Product("gem50", "$3.99", "50 Gems", "A chest of gems"));
		// The third argument names the Unity object, so each InApp event arrives as a run of
		// InApp.set...(...) messages ended by InApp.sendCallback(event).
		InAppUnityPlugin inApp = new InAppUnityPlugin(activity, false, "InApp");
		inApp.requestItemList(new String[] { "gem10", "gem50" });
		// The store was never told to answer paid, so this buy comes back canceled, as the title
		// notes.
		inApp.buyItem("gem10", "hub-user-1", 1);
		inApp.restore();
		unity("InApp: item list, buy (the store answers unpaid), restore");

		// News banner
		NewsBannerPlugin news = new NewsBannerPlugin(activity);
		news.setNotifier("NewsBanner", "OnResult");
		news.newsbannerUnityInit(1, NewsBanner.VERTICAL, 0);
		// Waits up to 100 idle rounds, about 50 seconds, for init's first message; it stops as
		// soon as the log grows past printed.
		for (int i = 0; i < 100 && ShadowLog.getLogsForTag(UnityPlayer.TAG).size() == printed; i++)
			idle();
		unity("NewsBanner: init");
		news.newsBannerShow();
		idle();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The banner bar is the last child added to the content view. The first child of its first
		// child is the banner image that is clicked.
		ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		// The tap starts an activity, and the data of that Intent is the link the banner opens.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		System.out.println("== NewsBanner: shown " + news.bannerState() + ", tapped, opened " + opened.getData());
		idle();
		news.newsBannerHide();
		System.out.println("== NewsBanner: hidden, reward " + news.getReward());
	}
}
