/*
 * Drives NewsBannerPlugin against BackOffice over a connected network. It checks init's Unity
 * message, then showing, tapping and the reward, and how downloaded images are reused. useCampaign
 * points the backoffice.campaign property at a test resource; setUp saves the property's value and
 * tearDown puts it back. tearDown also resets NewsBanner's static bannerNum. init counts the Unity
 * messages before its call and waits until the count grows, so it checks only the message that
 * call produced.
 */
package com.daldavel.module.newsbanner2;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldavel.Host;
import com.daldavel.module.newsbanner2.plugin.NewsBannerPlugin;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.BackOffice;

@RunWith(RobolectricTestRunner.class)
public class NewsBannerPluginTest {
	private Activity activity;
	private String campaign;

	@Before
	public void setUp() throws Exception {
		BackOffice.start();
		activity = Host.activity();
		Host.network(activity, true);
		campaign = System.getProperty("backoffice.campaign");
	}

	@After
	public void tearDown() throws Exception {
		// System.setProperty throws on a null value, so this needs the property to be set before
		// the tests run.
		System.setProperty("backoffice.campaign", campaign);
		Field bannerNum = NewsBanner.class.getDeclaredField("bannerNum"); // a new process starts at the first banner
		bannerNum.setAccessible(true);
		bannerNum.setInt(null, 0);
	}

	private void useCampaign(String resource) throws Exception {
		// Turns the classpath resource into a file path, so the resource must be a plain file, not
		// an entry inside a jar.
		System.setProperty("backoffice.campaign", new File(getClass().getResource(resource).toURI()).getPath());
	}

	private NewsBannerPlugin init(final String expected) throws Exception {
		final int before = Host.unity().size();
		NewsBannerPlugin plugin = new NewsBannerPlugin(activity);
		plugin.setNotifier("News", "OnResult");
		plugin.newsbannerUnityInit(1, NewsBanner.VERTICAL, 0);
		// idleUntil gives up after 500 rounds, about ten seconds, and the assertion below then
		// fails on an empty sublist.
		Host.idleUntil(() -> Host.unity().size() > before);
		// Exactly one new message is expected, so a second message from the same init also fails
		// the check.
		assertEquals(asList(expected), Host.unity().subList(before, Host.unity().size()));
		return plugin;
	}

	@Test
	public void readyShowTapAndReward() throws Exception {
		NewsBannerPlugin plugin = init("News.OnResult(0)");
		// Logging is switched on only after init, so the first NewsBanner-tagged entry expected is
		// the one from show.
		plugin.setLogged(true);
		plugin.newsBannerShow();
		assertEquals("Show NewsBanner", ShadowLog.getLogsForTag("NewsBanner").get(0).msg);

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The bar is the last view added to the content frame: child 0 holds the banner image and
		// child 1 the news button.
		ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		ImageView newsButton = (ImageView) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
		assertNotNull(((BitmapDrawable) newsButton.getDrawable()).getBitmap());
		ImageView banner = (ImageView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
		assertTrue(banner.performClick());

		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("https://market.example/details?id=com.daldavel.othergame"), market.getData());
		int reward = -1;
		// Polls up to 200 times, 50 ms apart, about ten seconds. getReward throws
		// NumberFormatException until a value is stored, and the loop treats that as not ready
		// yet.
		for (int i = 0; i < 200 && reward < 0; i++) {
			try {
				reward = plugin.getReward();
			} catch (NumberFormatException notYetStored) {
				Thread.sleep(50);
			}
		}
		assertEquals(10, reward);
		assertTrue(BackOffice.posts().toString().contains("action.c2s"));
	}

	@Test
	public void campaignWithoutBannersReportsNoBanner() throws Exception {
		useCampaign("/empty-campaign.json");
		init("News.OnResult(-4)");
	}

	@Test
	public void noConnectedNetworkReportsConnectError() throws Exception {
		Host.network(activity, false);
		init("News.OnResult(-2)");
	}

	@Test
	public void secondInitIsServedFromTheCachedFilesAndAMissingImageFileIsFetchedAgain() throws Exception {
		init("News.OnResult(0)");
		int images = BackOffice.imagesServed();
		init("News.OnResult(0)");
		// An unchanged count shows that the second init took every image from the cached files.
		assertEquals(images, BackOffice.imagesServed());

		// Deleting this file makes the third init fetch images again, so the served count must
		// grow.
		assertTrue(new File(activity.getFilesDir(), "C2S_NewsBanner.dat").delete());
		init("News.OnResult(0)");
		assertTrue(BackOffice.imagesServed() > images);
	}

	@Test
	public void cachedImagesStayWithTheirBannerWhenTheOrderChanges() throws Exception {
		useCampaign("/two-banner-campaign.json");
		init("News.OnResult(0)");
		useCampaign("/two-banner-campaign-reordered.json");
		int images = BackOffice.imagesServed();
		init("News.OnResult(0)");
		// Reordering the campaign must not refetch any image.
		assertEquals(images, BackOffice.imagesServed());
		Field field = NewsBanner.class.getDeclaredField("banner");
		field.setAccessible(true);
		NewsBannerImage[] banners = (NewsBannerImage[]) field.get(null);
		// After the reorder, banner 7 is first in the static array, and each banner keeps the
		// width of its own image: 300 for pid 7, 320 for the other.
		assertEquals(7, banners[0]._pid);
		for (NewsBannerImage banner : banners)
			assertEquals(banner._pid == 7 ? 300 : 320, banner._bannerImgVer.getWidth());
	}

	@Test
	public void requestGoesWithoutThePhoneStatePermission() throws Exception {
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		int before = BackOffice.posts().size();
		init("News.OnResult(0)");
		// Only the posts made by this init are searched, so an earlier request cannot satisfy the
		// check.
		assertTrue(BackOffice.posts().subList(before, BackOffice.posts().size()).toString().contains("\"udid\":\"NULLERROR\""));
	}

	@Test
	public void tappedBannerOpensByTheTypeOfTheBannerOnShow() throws Exception {
		useCampaign("/two-banner-campaign.json");
		init("News.OnResult(0)").newsBannerShow();
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		View newsButton = ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
		// Cleared first, so a non-null value afterwards can only come from this tap.
		NewsBanner.webViewDialog = null;
		int before = BackOffice.posts().size();
		// out, in with the next banner, then a tap on that banner, each once the animations are over
		for (View view : asList(newsButton, newsButton, ((ViewGroup) bar.getChildAt(0)).getChildAt(0))) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(view.performClick());
		}
		Host.idleUntil(() -> BackOffice.posts().subList(before, BackOffice.posts().size()).toString().contains("action.c2s"));
		String posts = BackOffice.posts().subList(before, BackOffice.posts().size()).toString();
		// Which banner is on show after the two button clicks is not fixed, so its pid is read
		// from the posts after action.c2s. Pid 7 must open the web dialog and start no activity;
		// any other pid must start an activity with the store link.
		boolean web = posts.substring(posts.indexOf("action.c2s")).contains("\"pid\":7");
		Intent started = shadowOf(activity).getNextStartedActivity();
		// The posts text is the failure message, so a mismatch shows what was sent.
		assertEquals(posts, web, NewsBanner.webViewDialog != null);
		assertEquals(posts, web ? null : Uri.parse("https://store.example/app/puzzle-9"), started == null ? null : started.getData());
	}
}
