/*
 * Shows a promotional banner bar that slides over an Activity's content, and reports opens, clicks
 * and rewards to a backend. A REQUEST post fetches the settings and the banner list, and the
 * banner images are cached as serialized files in app storage. The constructor binds the activity
 * and creates two UI-thread timers. newsBannerInit then, on a worker thread, runs setLotate
 * (sizing and the first REQUEST), create (views), loadBannerState and imgChange, in that order,
 * before reporting readiness. newsBannerShow slides the bar in, mHandler hides it after
 * setting.delay seconds, and rHandler rotates banners every setting.delay_roll seconds. Nearly all
 * state is static and shared across threads, and results reach the host through NewsBannerCallBack
 * or, when built with a GLSurfaceView, through native code.
 */
package com.daldavel.module.newsbanner2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;
import com.daldavel.module.util.Version;
import com.daldavel.module.util.WrapperUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Properties;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsBanner extends AppStateAdapter implements Modulable, NewsBannerHeader {
	private static final String LOG_TAG = "NewsBanner";
	private static Logger logger = null;
	/**
	 * Gates every LogI call; setLogged changes it together with the logger.
	 */
	private static boolean LOG = false;
	/**
	 * Each of these holds only the most recently started worker; assigning a new thread drops the
	 * reference while the earlier thread keeps running.
	 */
	private static Thread propertiesThread = null;
	private static Thread sendThread = null;

	/**
	 * The three parts feed the Version string, which getVersion returns and every server post
	 * sends as libver.
	 */
	int VERSION_MAJOR = 1;
	int VERSION_MINOR = 0;
	int VERSION_BUILD = 9;
	String Version = new Version(VERSION_MAJOR, VERSION_MINOR, VERSION_BUILD).toString();

	/**
	 * Returned unchanged by getPermission.
	 */
	String[] PERMISSION = new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
			"android.permission.CHANGE_WIFI_STATE" };

	/**
	 * Banner positions. VERTICAL drops from the top edge and HORIZONTAL rises from the bottom
	 * edge. ALL slides in from the right. The unnamed value 4, handled in every position switch,
	 * slides in from the left.
	 */
	public static final int NONE = 0;
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;
	public static final int ALL = 3;

	/**
	 * Set by setLotate to 1 or 2 for portrait and 3 or 4 for landscape; imgChange reads it to
	 * choose the vertical or the horizontal image.
	 */
	private static int orientationState = 1;
	/**
	 * Set while REQUEST results are processed. 1 means a vertical image was found, 2 a horizontal
	 * one and 3 both; later banners overwrite earlier ones, and 0 means none were found yet.
	 */
	private static int deviceState = 0;
	private static int bannerposition = VERTICAL;

	/**
	 * Cleared by a missing network, a failed first request or an empty banner list. Set again
	 * after any completed server exchange; newsBannerShow and the ready callbacks require it.
	 */
	private static boolean initialResult = true;

	/**
	 * Offsets become the bar's padding. The margins position the news button inside its layout and
	 * are set from offsetVal in newsBannerInit.
	 */
	private static int offsetTop = 0;
	private static int offsetBottom = 0;
	private static int offsetLeft = 0;
	private static int offsetRight = 0;
	private static int leftMargin = 0;
	private static int topMargin = 0;
	private static int rightMargin = 0;
	private static int bottomMargin = 0;

	/**
	 * Sent as "type" with ACTION posts. setISOPENED sets it to 0 when a banner pid has not been
	 * recorded before, and loadBannerState and newsBannerShow reset it.
	 */
	private static int ISOPENED = 1;
	/**
	 * Becomes 1 on the first post of any kind and then makes REQUEST posts return early.
	 * setLotate, newsBannerResume and newsBannerDestroy put it back to 0 before a new request.
	 */
	private static int ISCONNECTED = 0;
	/**
	 * sendToServer operation codes; REQUEST is also the message code used with both timer
	 * Handlers.
	 */
	private static final int REQUEST = 0;
	private static final int ACTION = 1;
	private static final int OPEN = 2;

	/**
	 * Server settings and banner list from the last REQUEST. imgChange copies pid, URL, webtype
	 * and reward from banner[bannerNum], and bannerNum is the index of the next banner to show.
	 */
	private static NewsBannerSetting setting = null;
	private static NewsBannerImage[] banner = null;
	private static int pid = 0;
	private static String NEWSBANNER_URL = "";
	private static String webtype = "";

	private static Bitmap bannerImg = null;
	private static int reward = 0;
	private static int bannerNum = 0;

	/**
	 * Asset names of the pull tab and close button; setLotate swaps them by screen size and
	 * position.
	 */
	private static String NEWSBUTTON_IN = "imgNotice_News_In.png";
	private static String NEWSBUTTON_OUT = "imgNotice_News_Out.png";
	private static String CLOSEBUTTON = "imgNotice_Close.png";

	// Test ID Key
	private static String TestAppID = "TEST_APP_ID";

	/**
	 * Request, open, reward and click endpoints for each environment; isUseTestServer selects the
	 * set.
	 */
	public static final String DALDAVEL_PROMO_REQ_TEST = "http://dev.bannerhost.example/common/banner/request.c2s";
	public static final String DALDAVEL_PROMO_OPEN_TEST = "http://dev.bannerhost.example/common/banner/open.c2s";
	public static final String DALDAVEL_PROMO_REWARD_TEST = "http://dev.bannerhost.example/common/banner/get_reward.c2s";
	public static final String DALDAVEL_PROMO_CLICK_TEST = "http://dev.bannerhost.example/common/banner/action.c2s";
	// Server
	public static final String DALDAVEL_PROMO_REQ_SERVER = "https://api.bannerhost.example/common/banner/request.c2s";
	public static final String DALDAVEL_PROMO_OPEN_SERVER = "https://api.bannerhost.example/common/banner/open.c2s";
	public static final String DALDAVEL_PROMO_REWARD_SERVER = "https://api.bannerhost.example/common/banner/get_reward.c2s";
	public static final String DALDAVEL_PROMO_CLICK_SERVER = "https://api.bannerhost.example/common/banner/action.c2s";

	/**
	 * Result codes that postNewsBannerCallBack maps to NewsBannerCallBack methods or passes to
	 * native code.
	 */
	protected static final int POST_NEWSBANNER_SUCCESS_READY = 0;
	protected static final int POST_NEWSBANNER_FAIL_HTTP_ERROR = -1;
	protected static final int POST_NEWSBANNER_FAIL_CONNECT_ERROR = -2;
	protected static final int POST_NEWSBANNER_FAIL_BACKOFFICE = -3;
	protected static final int POST_NEWSBANNER_FAIL_NO_BANNER = -4;

	/**
	 * Shared by all instances; the last constructed instance sets it.
	 */
	private static Activity activity = null;

	private static boolean isUseTestServer = false;

	/**
	 * Private app files holding the serialized NewsBannerSetting and NewsBannerImage[] from the
	 * last download.
	 */
	private static final String NEWSBANNER_DATA_FILE = "C2S_NewsBanner.dat";
	private static final String NEWSBANNER_SETTING_DATA_FILE = "C2S_NewsBannerSetting.dat";

	/**
	 * mHandler is the auto-hide timer and rHandler the rotation timer. Both are created on the UI
	 * thread, so their messages run there.
	 */
	private Handler mHandler;
	private Handler rHandler;

	/**
	 * Screen metrics captured in newsBannerInit; the four sizes below are pixel values derived in
	 * setLotate.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static float density = 0.0f;

	private static int newsButtonWidth = 0;
	private static int newsButtonHeight = 0;
	private static int bannerLayoutWidth = 0;
	private static int bannerLayoutHeight = 0;

	/**
	 * isBannerCreated guards the view tree, isBannerVisible tracks whether the banner part is slid
	 * in, and isAnimation blocks input while a slide runs.
	 */
	private boolean isBannerCreated = false;
	private boolean isBannerVisible = false;
	private boolean isAnimation = false;

	/**
	 * newsbannerBar contains newsLayout, which holds the pull tab newsButton, and bannerLayout,
	 * which holds newsbannerButton with closeButton on top.
	 */
	private NewsBannerView newsButton = null;
	private NewsBannerView newsbannerButton = null;
	private NewsBannerView closeButton = null;
	private LinearLayout newsbannerBar = null;
	private FrameLayout bannerLayout = null;
	private FrameLayout newsLayout = null;

	/**
	 * Built when a "web" banner is clicked; WebViewCallBack shows it once the page has loaded.
	 */
	static Dialog webViewDialog = null;
	/**
	 * Body posted to the web banner's URL.
	 */
	String data = "I'm data";
	private NewsBannerCallBack callBack;

	/**
	 * ImageView that sends every click to the shared onClick, which decides the action by
	 * comparing the clicked view with the stored buttons.
	 */
	class NewsBannerView extends ImageView implements View.OnClickListener {
		/**
		 * Loads the named asset through setUpDefaultAdImage; a missing or undecodable asset leaves
		 * the view with a null bitmap.
		 */
		public NewsBannerView(Context context, String imgName) {
			super(context);
			super.setScaleType(ImageView.ScaleType.FIT_XY);
			super.setImageBitmap(setUpDefaultAdImage(imgName));
			setOnClickListener(this);
		}

		public NewsBannerView(Context context, Bitmap img) {
			super(context);
			super.setScaleType(ImageView.ScaleType.FIT_XY);
			super.setImageBitmap(img);
			setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

			// Clicks during a slide are dropped so the flags and padding are not changed halfway
			// through.
			if (isAnimation)
				return;

			if ((v == newsButton) || (v == closeButton)) {

				// Hiding: the flag is saved on a worker thread while animationOut slides the
				// banner away, leaving the tab visible.
				if (isBannerVisible) { // OUT
					isBannerVisible = false;
					propertiesThread = new Thread(new Runnable() {

						@Override
						public void run() {
							saveBannerState();
						}
					});
					propertiesThread.start();
					animationOut();
				} else { // IN
					// Showing: imgChange first advances to the next banner's image, then
					// animationIn slides it in and reports OPEN.
					isBannerVisible = true;

					imgChange();
					animationIn();

				}
			} else if (v == newsbannerButton) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// The click report runs off the UI thread. On success with a nonzero
							// reward, the amount and time are stored for getReward to collect.
							sendThread = new Thread(new Runnable() {
								@Override
								public void run() {

									int ret = sendToServer(ACTION);

									if (ret == 0) {
										LogI("Send To Server Action Success");
										if (reward != 0) {
											PropertyUtil propertyUtil = new PropertyUtil();
											propertyUtil.setProperty("reward", String.valueOf(reward));
											propertyUtil.setProperty("rewardTime", String.valueOf(System.currentTimeMillis()));
											propertyUtil.storeProperty(null);
										}

									} else {
										LogI("Send To Server Action Failed");
									}
								}
							});
							sendThread.start();

							// With an empty URL only the click report is sent.
							if (!NEWSBANNER_URL.equals("")) {

								if (!NEWSBANNER_URL.substring(0, 4).equals("http")) {

									NEWSBANNER_URL = "http://" + NEWSBANNER_URL;
								}
								// "web" banners open in an in-app WebView dialog; every other type
								// goes to an ACTION_VIEW intent for the system to handle.
								if (webtype.equals("web")) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// The dialog is only built here and is shown later by
											// WebViewCallBack. The timers are suspended until the
											// dialog is cancelled, which calls newsBannerResume.
											webViewDialog = onCreateWebViewDialog(createWebView(data));
											newsBannerSuspend();
										}
									});

								} else {
									Intent marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(NEWSBANNER_URL));
									activity.startActivity(marketIntent);
								}

							}

						} catch (Exception e) {
							LogI("ACTION_VIEW Failed");
							postNewsBannerCallBack(POST_NEWSBANNER_FAIL_CONNECT_ERROR);
						}

					}

				});

			}

		}

		/**
		 * Builds a full-size WebView with JavaScript on and POSTs the UTF-8 bytes of strPostData
		 * to the current banner URL; loading starts before the view is attached.
		 */
		private View createWebView(String strPostData) {

			final WebView webview = new WebView(activity);
			@SuppressWarnings("deprecation")
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			webview.setLayoutParams(params);

			byte[] postData = EncodingUtils.getBytes(strPostData, "UTF-8");

			webview.setWebViewClient(new WebViewCallBack());
			webview.getSettings().setJavaScriptEnabled(true);
			webview.postUrl(NEWSBANNER_URL, postData);

			return webview;
		}

		/**
		 * Builds an untitled dialog around the given view, or an empty one for null; cancelling it
		 * restarts the timers through newsBannerResume.
		 */
		private Dialog onCreateWebViewDialog(View customizeView) {
			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					newsBannerResume();
				}
			});
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			if (customizeView != null) {
				dialog.setContentView(customizeView, params);
			}

			return dialog;
		}
	}

	/**
	 * Shows a blocking progress dialog on the first resource load, and on page finish swaps it for
	 * webViewDialog. The field is set once per client, so later loads reuse the same progress
	 * dialog.
	 */
	class WebViewCallBack extends WebViewClient {
		ProgressDialog webProgressDialog = null;

		@Override
		public void onLoadResource(WebView view, String url) {
			if (webProgressDialog == null) {
				webProgressDialog = new ProgressDialog(activity);
				webProgressDialog.setMessage("Loading...");
				webProgressDialog.setCancelable(false);
				webProgressDialog.show();
			}
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// webViewDialog is shown only while the progress dialog is up, so a second
			// onPageFinished does not show it again.
			if (webProgressDialog != null) {
				if (webProgressDialog.isShowing()) {
					webProgressDialog.dismiss();
					webViewDialog.show();
				}
			}

		}
	}

	/**
	 * Both Handlers are bound to the calling thread's looper, so this must run on the UI thread,
	 * as the constructor arranges.
	 */
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A hide that finds the banner already hidden or moving is dropped and is not
				// posted again.
				if (isBannerVisible == false)
					return;
				if (isAnimation)
					return;

				isBannerVisible = false;
				propertiesThread = new Thread(new Runnable() {

					@Override
					public void run() {
						saveBannerState();
					}
				});
				propertiesThread.start();
				animationOut();

				LogI("Show Timer End");

			}
		};

		// Each tick swaps in the next banner and reports OPEN for the new pid, but only while the
		// banner is visible and still.
		rHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (isBannerVisible == false)
					return;
				if (isAnimation)
					return;
				imgChange();
				sendThread = new Thread(new Runnable() {

					@Override
					public void run() {
						int ret = sendToServer(OPEN);
						if (ret == 0) {
							LogI("Send To Server Open Success");
						} else {
							LogI("Send To Server Open Failed");
						}
					}
				});
				sendThread.start();

				LogI("Rolling Timer End");

				// Re-arms itself, so rotation continues until hide, suspend, destroy or
				// animationOut removes the pending message; e.g. delay_roll 10 gives 10000 ms.
				if (setting.count > 1) {
					rHandler.sendEmptyMessageDelayed(REQUEST, setting.delay_roll * 1000);
				}

			}
		};
	}

	/**
	 * When called on the UI thread, runOnUiThread runs the block at once; from any other thread
	 * the handlers exist only after the UI thread has processed it.
	 */
	public NewsBanner(Activity activity) {
		logger = LoggerGroup.createLogger(LOG_TAG, activity);

		LogI("NewsBanner Module Version : v" + getVersion());
		NewsBanner.activity = activity;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				createHandler();
			}
		});

	}

	/**
	 * Setting glView sends all later callbacks to the native newsBannerCallback instead of the
	 * Java listener; newsBannerCInit then runs native setup.
	 */
	public NewsBanner(Activity activity, GLSurfaceView view) {
		this(activity);
		glView = view;
		newsBannerCInit();
	}

	@Override
	public String getVersion() {

		return Version;
	}

	/**
	 * Entry point for native callers. It stores the native callback handle and passes a null Java
	 * listener, so results depend on glView being set.
	 */
	public void newsBannerInit(int orientation, int position, int offsetVal, int cb) {

		ndkCallback = cb;

		newsBannerInit(orientation, position, offsetVal, null);
	}

	/**
	 * Must run after construction on a thread that can return at once; the network work is moved
	 * to a worker thread below.
	 */
	public void newsBannerInit(int orientation, int position, int offsetVal, NewsBannerCallBack cb) {

		this.callBack = cb;

		DisplayMetrics metrics = new DisplayMetrics();
		NewsBanner.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		LogI("Density : " + density);

		bannerposition = position;
		LogI("bannerposition = " + bannerposition);

		// For VERTICAL and HORIZONTAL, offsetVal shifts the tab sideways: 30 gives leftMargin 30
		// and -30 gives rightMargin 30, while 0 leaves earlier margins unchanged. For ALL and 4 it
		// becomes top padding.
		switch (bannerposition) {
		case VERTICAL:
		case HORIZONTAL:
			offsetTop = 0;
			offsetBottom = 0;
			offsetLeft = 0;
			offsetRight = 0;

			if (offsetVal > 0) {
				leftMargin = offsetVal;
			} else if (offsetVal < 0) {
				rightMargin = offsetVal * (-1);
			}

			break;

		case ALL:
		case 4:
			offsetTop = offsetVal;
			offsetBottom = 0;
			offsetLeft = 0;
			offsetRight = 0;
			break;
		}

		// The order matters. setLotate sizes the layouts and, before the bar exists, runs the
		// REQUEST on this thread, so settings and images are loaded before create builds the views
		// and imgChange picks an image.
		sendThread = new Thread(new Runnable() {

			@Override
			public void run() {

				setLotate(orientation, 0, 0);
				create();
				loadBannerState();
				imgChange();
				if (initialResult)
					postNewsBannerCallBack(POST_NEWSBANNER_SUCCESS_READY);
			}
		});

		sendThread.start();
		if (isUseTestServer) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(activity, "TestServer is Active.", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

	/**
	 * Persists the visibility and the next banner index. Callers run it on worker threads, and
	 * each call reads and rewrites the properties file.
	 */
	private void saveBannerState() {
		PropertyUtil propertyUtil = new PropertyUtil();
		propertyUtil.setProperty("bannerState", (isBannerVisible ? "true" : "false"));
		propertyUtil.setProperty("bannerNum", Integer.toString(bannerNum));
		propertyUtil.storeProperty(null);
	}

	/**
	 * Restores the banner index and visibility. A newly seen pid (ISOPENED 0) restarts the index
	 * at 0. Otherwise ISOPENED becomes 0 if the banner was left visible and 1 if not; for example,
	 * a saved "true" with no new pid gives 0.
	 */
	private void loadBannerState() {

		PropertyUtil propertyUtil = new PropertyUtil();

		if (propertyUtil.getProperty("bannerNum") != null) {
			if (ISOPENED != 0) {
				bannerNum = Integer.parseInt(propertyUtil.getProperty("bannerNum"));
			} else {
				bannerNum = 0;
			}

		}

		if (propertyUtil.getProperty("bannerState") != null) {

			isBannerVisible = Boolean.parseBoolean(propertyUtil.getProperty("bannerState"));
		}
		if (ISOPENED != 0)
			ISOPENED = isBannerVisible ? 0 : 1;

		LogI("BannerNum : " + bannerNum + "  ISOPENED : " + ISOPENED);

	}

	/**
	 * Plays a two-stage entrance. The whole bar first slides until only the tab shows, then the
	 * end listener pins that position with padding, calls animationIn to slide the banner out, and
	 * starts the auto-hide timer. It needs an image, the views and a good initial result, and
	 * otherwise only logs.
	 */
	public void newsBannerShow() {

		LogI("Show NewsBanner");

		if ((bannerImg != null) && isBannerCreated && initialResult) {

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					newsbannerBar.bringToFront();
					// A banner left visible is reset to hidden and shows the OUT tab image,
					// because the entrance always starts from the collapsed bar.
					if (isBannerVisible == true) {
						isBannerVisible = false;
						newsButton.setImageBitmap(setUpDefaultAdImage(NEWSBUTTON_OUT));

					}
					if (isBannerCreated) {

						newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
						Animation ani = null;

						switch (bannerposition) {
						case VERTICAL:
							// VERTICAL starts fully above the top edge, by banner height plus tab
							// height, and stops with only the tab showing; the other cases mirror
							// this along their own axis and edge.
							ani = new TranslateAnimation(0f, 0f, -bannerLayoutHeight - newsButtonHeight, -bannerLayoutHeight);
							break;

						case HORIZONTAL:
							ani = new TranslateAnimation(0f, 0f, bannerLayoutHeight + newsButtonHeight, bannerLayoutHeight);
							break;

						case ALL:
							ani = new TranslateAnimation(bannerLayoutWidth + newsButtonWidth, bannerLayoutWidth, 0f, 0f);

							break;
						case 4:
							ani = new TranslateAnimation(-bannerLayoutWidth - newsButtonWidth, -bannerLayoutWidth, 0f, 0f);
							break;

						default:
							LogI("aaaaaaa bannerposition: " + bannerposition);
							break;
						}
						// delay_ani is used directly in milliseconds, while delay and delay_roll
						// are multiplied by 1000 and so are seconds.
						ani.setDuration(setting.delay_ani);
						// fillBefore applies the first frame before start so the bar does not
						// flash at rest. fillAfter false drops the offset at the end, and the
						// padding set in onAnimationEnd then holds the position.
						ani.setFillBefore(true);
						ani.setFillAfter(false);
						ani.setInterpolator(new AccelerateInterpolator());
						ani.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
								isAnimation = true;
								newsbannerBar.setVisibility(View.VISIBLE);

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								// Negative padding equal to the banner size pushes the banner part
								// off-screen in layout terms, matching where the translation
								// ended.
								switch (bannerposition) {
								case VERTICAL:
									newsbannerBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
									break;
								case HORIZONTAL:
									newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
									break;
								case ALL:
									newsbannerBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
									break;

								case 4:
									newsbannerBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
									break;

								}

								isBannerVisible = false;
								propertiesThread = new Thread(new Runnable() {

									@Override
									public void run() {
										saveBannerState();
									}
								});
								propertiesThread.start();
								isAnimation = false;

								LogI("newsButtonWidth : " + newsButtonWidth);
								LogI("newsButtonHeight : " + newsButtonHeight);
								LogI("bannerLayoutWidth : " + bannerLayoutWidth);
								LogI("bannerLayoutHeight : " + bannerLayoutHeight);
								LogI("screenWidth : " + screenWidth);
								LogI("screenHeight : " + screenHeight);

								// The final flag and saved state mark the banner as shown before
								// animationIn starts; ISOPENED returns to 1.
								isBannerVisible = true;
								propertiesThread = new Thread(new Runnable() {

									@Override
									public void run() {
										saveBannerState();
									}
								});
								propertiesThread.start();
								ISOPENED = 1;
								animationIn();

								LogI("Show Timer Start");
								try {
									// Auto-hide after setting.delay seconds; e.g. delay 5 posts
									// the hide 5000 ms later.
									mHandler.sendEmptyMessageDelayed(REQUEST, setting.delay * 1000);
								} catch (Exception e) {
									e.printStackTrace();
									LogI("Show Timer Error");
								}

							}
						});

						newsbannerBar.setVisibility(View.VISIBLE);
						newsbannerBar.startAnimation(ani);
					}

				}

			});
			return;
		}

		LogI("Banner Image is Nothing");
		LogI("bannerImg : " + bannerImg);
		LogI("isBannerCreated : " + isBannerCreated);
		LogI("initialResult : " + initialResult);
	}

	/**
	 * Cancels both timers and hides the bar without removing any views, so newsBannerShow can use
	 * them again.
	 */
	public void newsBannerHide() {

		LogI("Hide NewsBanner");

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (newsbannerBar == null)
					return;
				if (isBannerCreated) {
					if (mHandler.hasMessages(REQUEST)) {
						mHandler.removeMessages(REQUEST);
					}

					if (rHandler.hasMessages(REQUEST)) {
						rHandler.removeMessages(REQUEST);
					}

					newsbannerBar.setVisibility(View.INVISIBLE);
				}
			}

		});

	}

	public void newsBannerRotate(int orientation) {

		setLotate(orientation, 0, 0);

	}

	public void setLotate(int screenOrientation, int bannerWidth, int bannerHeight) {
		/*
		 * ScreenOrientation: 1, 2 portrait; 3, 4 landscape
		 */

		if (((screenHeight > screenWidth) ? (screenWidth <= 720) : (screenHeight <= 720))) {

			switch (bannerposition) {
			case VERTICAL:
				NEWSBUTTON_IN = "imgNotice_News_CeilingIn.png";
				NEWSBUTTON_OUT = "imgNotice_News_CeilingOut.png";
				break;
			case HORIZONTAL:
				NEWSBUTTON_IN = "imgNotice_News_GroundIn.png";
				NEWSBUTTON_OUT = "imgNotice_News_GroundOut.png";
				break;
			case ALL:
				NEWSBUTTON_IN = "imgNotice_News_In.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out.png";
				break;
			case 4:
				NEWSBUTTON_IN = "imgNotice_News_In_Left.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out_Left.png";
				break;
			default:
				break;
			}

			CLOSEBUTTON = "imgNotice_Close.png";
			// Case 1 falls through into case 2 to share the sizing code. A plain 2 leaves an
			// earlier 1 in place; both count as portrait in imgChange. Other values leave the
			// sizes unchanged.
			switch (screenOrientation) {
			case 1:
				orientationState = 1;
			case 2:
				if (orientationState != 1) {
					orientationState = 2;
				}

				// Small portrait: full screen width, with height 150/320 of it, divided as
				// integers before rounding; e.g. width 720 gives 108000/320 = 337, so 720x337.
				bannerLayoutWidth = (bannerWidth != 0) ? (int) ((bannerWidth * density) + 0.5f) : (int) (screenWidth + 0.5f);
				bannerLayoutHeight = (bannerHeight != 0) ? (int) ((bannerHeight * density) + 0.5f) : (int) (((screenWidth * 150) / 320) + 0.5f);

				break;
			case 3:
				orientationState = 3;
			case 4:
				if (orientationState != 3) {
					orientationState = 4;
				}

				// Landscape default is 480x150 dp; e.g. density 2.0 gives 960x300 px.
				bannerLayoutWidth = (bannerWidth != 0) ? (int) ((bannerWidth * density) + 0.5f) : (int) ((480 * density) + 0.5f);
				bannerLayoutHeight = (bannerHeight != 0) ? (int) ((bannerHeight * density) + 0.5f) : (int) ((150 * density) + 0.5f);
				break;
			}
			// Tab is 23x60 dp; at density 2.0 that is 46x120 px after adding 0.5 and truncating.
			newsButtonWidth = (int) ((23 * (density)) + 0.5f);
			newsButtonHeight = (int) ((60 * (density)) + 0.5f);
		} else {

			switch (bannerposition) {
			case VERTICAL:
				NEWSBUTTON_IN = "imgNotice_News_CeilingIn@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_CeilingOut@2x.png";
				break;
			case HORIZONTAL:
				NEWSBUTTON_IN = "imgNotice_News_GroundIn@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_GroundOut@2x.png";
				break;
			case ALL:
				NEWSBUTTON_IN = "imgNotice_News_In@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out@2x.png";
				break;
			case 4:
				NEWSBUTTON_IN = "imgNotice_News_In_Left@2x.png";
				NEWSBUTTON_OUT = "imgNotice_News_Out_Left@2x.png";
				break;
			default:
				break;
			}

			CLOSEBUTTON = "imgNotice_Close.png";
			// The large set uses a 31x80 dp tab and, in portrait, a 320x150 dp banner; e.g.
			// density 3.0 gives a 93x240 tab and a 960x450 banner.
			newsButtonWidth = (int) ((31 * (density)) + 0.5f);
			newsButtonHeight = (int) ((80 * (density)) + 0.5f);
			switch (screenOrientation) {
			case 1:
				orientationState = 1;
			case 2:

				if (orientationState != 1) {
					orientationState = 2;
				}

				bannerLayoutWidth = (bannerWidth != 0) ? (int) ((bannerWidth * density) + 0.5f) : (int) ((320 * density) + 0.5f);
				bannerLayoutHeight = (bannerHeight != 0) ? (int) ((bannerHeight * density) + 0.5f) : (int) ((150 * density) + 0.5f);

				break;
			case 3:
				orientationState = 3;
			case 4:

				if (orientationState != 3) {
					orientationState = 4;
				}
				bannerLayoutWidth = (bannerWidth != 0) ? (int) ((bannerWidth * density) + 0.5f) : (int) ((480 * density) + 0.5f);
				bannerLayoutHeight = (bannerHeight != 0) ? (int) ((bannerHeight * density) + 0.5f) : (int) ((150 * density) + 0.5f);
				break;
			}
		}

		// create builds only when no bar exists, so with a bar in place this replays
		// newsBannerShow, whose translations use the sizes just computed.
		if (isBannerCreated) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					create();
					newsBannerShow();
				}

			});
		} else {
			// Clears the once-only guard so the REQUEST is really sent. It runs on the calling
			// thread, which is the worker thread when reached from newsBannerInit.
			try {
				ISCONNECTED = 0;

				sendToServer(REQUEST);
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				initialResult = false;
				postNewsBannerCallBack(POST_NEWSBANNER_FAIL_CONNECT_ERROR);
			}
		}
	}

	/**
	 * Builds the view tree once on the UI thread and adds it over the activity content, starting
	 * invisible. The order of children and the final lp1 anchor depend on the position:
	 * top-center, bottom-center, top-right or top-left.
	 */
	private void create() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (!isBannerCreated) {
					newsbannerBar = new LinearLayout(activity);
					bannerLayout = new FrameLayout(activity);
					newsLayout = new FrameLayout(activity);

					switch (bannerposition) {
					case VERTICAL:
					case HORIZONTAL:
						newsbannerBar.setGravity(Gravity.CENTER);
						newsbannerBar.setOrientation(LinearLayout.VERTICAL);
						break;

					case ALL:
					case 4:
						newsbannerBar.setGravity(Gravity.BOTTOM);
						newsbannerBar.setOrientation(LinearLayout.HORIZONTAL);

						break;
					default:
						break;
					}
					newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);

					newsButton = new NewsBannerView(activity, NEWSBUTTON_OUT);
					closeButton = new NewsBannerView(activity, CLOSEBUTTON);

					newsbannerButton = new NewsBannerView(activity, bannerImg);

					// The close button is padded so it sits 10 px inside the banner's right edge
					// and 10 px above its bottom.
					closeButton.setPadding(10, 0, 0, 10);

					// The banner image gets the computed pixel size; the close button overlays its
					// top-right corner in the same FrameLayout.
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bannerLayoutWidth, bannerLayoutHeight, Gravity.RIGHT);
					bannerLayout.addView(newsbannerButton, lp);

					FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
							Gravity.RIGHT);
					bannerLayout.addView(closeButton, lp1);

					// In each case lp1 is reassigned last because it becomes the layout params
					// passed to addContentView below.
					switch (bannerposition) {
					case VERTICAL:
						lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						newsbannerBar.addView(bannerLayout, 0, lp);

						lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
						newsLayout.addView(newsButton, lp);

						lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						newsbannerBar.addView(newsLayout, 1, lp);

						lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
								(Gravity.CENTER_HORIZONTAL | Gravity.TOP));

						break;
					case HORIZONTAL:
						lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
						newsLayout.addView(newsButton, lp);

						lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						newsbannerBar.addView(newsLayout, 0, lp);

						lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
						newsbannerBar.addView(bannerLayout, 1, lp);

						lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
								(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

						break;

					case ALL:
						newsbannerBar.addView(newsButton, 0, lp1);
						newsbannerBar.addView(bannerLayout, 1, lp1);

						lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
								(Gravity.TOP | Gravity.RIGHT));
						break;

					case 4:
						newsbannerBar.addView(bannerLayout, 0, lp1);
						newsbannerBar.addView(newsButton, 1, lp1);

						lp1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
								(Gravity.TOP | Gravity.LEFT));

						break;
					default:
						break;
					}

					activity.addContentView(newsbannerBar, lp1);
					newsbannerBar.setVisibility(View.INVISIBLE);

					isBannerCreated = true;
					// bannerImg may have been replaced between this Runnable being posted and
					// running, so the latest image is set again.
					newsbannerButton.setImageBitmap(bannerImg);
					LogI("Created");
				}

			}

		});

	}

	/**
	 * Cancels both timers, clears the view references and the created flag so a later create
	 * builds a new tree, and lets the next REQUEST go through.
	 */
	public void newsBannerDestroy() {

		LogI("Destroy");

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isBannerCreated) {
					if (mHandler.hasMessages(REQUEST)) {
						mHandler.removeMessages(REQUEST);
					}
					if (rHandler.hasMessages(REQUEST)) {
						rHandler.removeMessages(REQUEST);
					}

					ISCONNECTED = 0;

					newsButton = null;
					closeButton = null;

					if (bannerLayout != null) {
						bannerLayout.removeAllViews();
						bannerLayout = null;
					}
					if (newsbannerBar != null) {
						newsbannerBar.removeAllViews();
						newsbannerBar = null;
					}

					isBannerCreated = false;
				}

			}

		});
	}

	/**
	 * Stops both timers without touching views or flags; newsBannerResume restarts them.
	 */
	public void newsBannerSuspend() {

		LogI("Suspend");

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isBannerCreated) {
					if (mHandler.hasMessages(REQUEST)) {
						mHandler.removeMessages(REQUEST);
					}
					if (rHandler.hasMessages(REQUEST)) {
						rHandler.removeMessages(REQUEST);
					}

				}

			}

		});
	}

	/**
	 * Requires setting to be loaded. With zero banners it re-requests on a worker thread and
	 * reports ready on success; with more than one it restarts rotation unless a tick is already
	 * pending.
	 */
	public void newsBannerResume() {

		LogI("Resume");

		if (setting.count == 0) {
			try {
				ISCONNECTED = 0;

				sendThread = new Thread(new Runnable() {

					@Override
					public void run() {
						sendToServer(REQUEST);
						imgChange();
						if (initialResult)
							postNewsBannerCallBack(POST_NEWSBANNER_SUCCESS_READY);
					}
				});
				sendThread.start();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("requestToServer Failed");
				postNewsBannerCallBack(POST_NEWSBANNER_FAIL_CONNECT_ERROR);
			}

		}

		if (setting.count > 1) {
			if (!rHandler.hasMessages(REQUEST)) {
				LogI("Rolling Timer Start");
				try {
					rHandler.sendEmptyMessageDelayed(REQUEST, setting.delay_roll * 1000);
				} catch (Exception e) {
					e.printStackTrace();
					LogI("Rolling Timer Error");
				}
			}
		}

	}

	public boolean bannerState() {

		return isBannerVisible;
	}

	/**
	 * Returns the stored reward and resets it to "0", so each click reward is paid out once.
	 */
	public int getReward() {
		PropertyUtil propertyUtil = new PropertyUtil();
		int amount = Integer.valueOf(propertyUtil.getProperty("reward"));
		propertyUtil.setProperty("reward", "0");
		propertyUtil.storeProperty(null);
		return amount;
	}

	/**
	 * Sends to the Java listener when no GLSurfaceView was given, otherwise to native code with
	 * the stored handle; the Java path ignores unknown codes.
	 */
	private void postNewsBannerCallBack(int callBackType) {
		if (glView == null) {
			switch (callBackType) {
			case POST_NEWSBANNER_SUCCESS_READY:
				callBack.POST_NEWSBANNER_SUCCESS_READY();
				break;
			case POST_NEWSBANNER_FAIL_HTTP_ERROR:
				callBack.POST_NEWSBANNER_FAIL_HTTP_ERROR();
				break;
			case POST_NEWSBANNER_FAIL_CONNECT_ERROR:
				callBack.POST_NEWSBANNER_FAIL_CONNECT_ERROR();
				break;
			case POST_NEWSBANNER_FAIL_BACKOFFICE:
				callBack.POST_NEWSBANNER_FAIL_BACKOFFICE();
				break;
			case POST_NEWSBANNER_FAIL_NO_BANNER:
				callBack.POST_NEWSBANNER_FAIL_NO_BANNER();
				break;

			default:
				break;
			}
		} else {
			newsBannerCallback(callBackType, ndkCallback);
		}

	}

	/**
	 * Records each current pid as a property key. Any pid not yet recorded sets ISOPENED to 0;
	 * e.g. stored {12} with new pids 12 and 15 gives 0. Runs only after fresh image downloads.
	 */
	private void setISOPENED() {
		PropertyUtil propertyUtil = new PropertyUtil();

		for (int i = 0; i < setting.count; i++) {
			String savedPid = propertyUtil.getProperty(Integer.toString(banner[i]._pid));

			if (savedPid == null) {
				propertyUtil.setProperty(Integer.toString(banner[i]._pid), Integer.toString(banner[i]._pid));
				ISOPENED = 0;
			}

			LogI("setISOPENED savedPid = " + savedPid + ", ISOPENED = " + ISOPENED);
		}
		propertyUtil.storeProperty(null);
	}

	/**
	 * Cancels rotation and slides the banner part off by its own size toward its edge. When the
	 * slide ends, the tab switches to the OUT image and negative padding holds the bar where only
	 * the tab shows.
	 */
	private void animationOut() {
		LogI("animationOut");
		if (rHandler.hasMessages(REQUEST)) {
			rHandler.removeMessages(REQUEST);
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Animation ani = null;

				switch (bannerposition) {
				case VERTICAL:
					newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					ani = new TranslateAnimation(0f, 0f, 0f, -bannerLayoutHeight);

					break;
				case HORIZONTAL:
					newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					ani = new TranslateAnimation(0f, 0f, 0f, bannerLayoutHeight);
					break;
				case ALL:
					newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					ani = new TranslateAnimation(0f, bannerLayoutWidth, 0f, 0f);
					break;

				case 4:
					newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
					ani = new TranslateAnimation(0f, -bannerLayoutWidth, 0f, 0f);
					break;

				default:
					break;
				}
				ani.setDuration(setting.delay_ani);
				ani.setFillBefore(false);
				ani.setFillAfter(false);
				ani.setInterpolator(new AccelerateInterpolator());
				ani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						isAnimation = true;
						LogI("isAnimation = " + isAnimation);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						newsButton.setImageBitmap(setUpDefaultAdImage(NEWSBUTTON_OUT));

						switch (bannerposition) {
						case VERTICAL:
							newsbannerBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
							break;
						case HORIZONTAL:
							newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
							break;
						case ALL:
							newsbannerBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
							break;

						case 4:
							newsbannerBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
							break;
						}

						isAnimation = false;
						LogI("isAnimation = " + isAnimation);

					}
				});

				newsbannerBar.startAnimation(ani);

			}
		});

	}

	/**
	 * Starts from the collapsed padding. At start the padding returns to normal while the
	 * translation, offset by the banner size, keeps the view visually collapsed, and the view then
	 * moves to rest. At the end the tab shows the IN image and rotation starts if there are
	 * several banners.
	 */
	private void animationIn() {
		LogI("animationIn");
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Animation ani = null;

				switch (bannerposition) {
				case VERTICAL:
					newsbannerBar.setPadding(offsetLeft, -bannerLayoutHeight, offsetRight, offsetBottom);
					ani = new TranslateAnimation(0f, 0f, -bannerLayoutHeight, 0f);

					break;
				case HORIZONTAL:
					newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, -bannerLayoutHeight);
					ani = new TranslateAnimation(0f, 0f, bannerLayoutHeight, 0f);
					break;
				case ALL:
					newsbannerBar.setPadding(offsetLeft, offsetTop, -bannerLayoutWidth, offsetBottom);
					ani = new TranslateAnimation(bannerLayoutWidth, 0f, 0f, 0f);
					break;

				case 4:
					newsbannerBar.setPadding(-bannerLayoutWidth, offsetTop, offsetRight, offsetBottom);
					ani = new TranslateAnimation(-bannerLayoutWidth, 0f, 0f, 0f);
					break;

				default:
					break;
				}
				ani.setDuration(setting.delay_ani);
				ani.setFillBefore(false);
				ani.setFillAfter(false);
				ani.setInterpolator(new AccelerateInterpolator());

				ani.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						isAnimation = true;
						LogI("isAnimation = " + isAnimation);

						switch (bannerposition) {
						case VERTICAL:
							newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						case ALL:
							newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						case HORIZONTAL:
							newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						case 4:
							newsbannerBar.setPadding(offsetLeft, offsetTop, offsetRight, offsetBottom);
							break;
						}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						newsButton.setImageBitmap(setUpDefaultAdImage(NEWSBUTTON_IN));
						isAnimation = false;
						LogI("isAnimation = " + isAnimation);

						if (setting.count > 1) {
							LogI("Rolling Timer Start");
							try {
								rHandler.sendEmptyMessageDelayed(REQUEST, setting.delay_roll * 1000);
							} catch (Exception e) {
								e.printStackTrace();
								LogI("Rolling Timer Error");
							}
						}

					}
				});

				newsbannerBar.startAnimation(ani);

			}
		});

		// The OPEN report is sent as soon as the slide is posted, without waiting for it to
		// finish.
		try {
			sendThread = new Thread(new Runnable() {

				@Override
				public void run() {
					int ret = sendToServer(OPEN);
					if (ret == 0) {
						LogI("Send To Server Open Success");
					} else {
						LogI("Send To Server Open Failed");
					}
				}
			});

			sendThread.start();
		} catch (Exception e) {
			LogI("OPEN_VIEW Failed");
			postNewsBannerCallBack(POST_NEWSBANNER_FAIL_CONNECT_ERROR);
		}
	}

	/**
	 * Loads the fields of banner[bannerNum] that clicks and reports use, then chooses its vertical
	 * or horizontal image from deviceState and orientationState. It returns early with the index
	 * unchanged when the needed image is missing, the orientation does not match or the views do
	 * not exist yet. Exceptions such as a null banner array are caught and logged.
	 */
	private void imgChange() {
		LogI("imgChange");

		if (setting != null) {
			int count = setting.count;
			try {
				if (count != 0) {
					pid = banner[bannerNum]._pid;
					NEWSBANNER_URL = banner[bannerNum]._downurl;
					reward = banner[bannerNum]._reward;
					webtype = banner[bannerNum]._webtype;

					// deviceState 1 has only vertical images, so landscape clears bannerImg; 2 is
					// the reverse; 3 uses whichever matches the orientation.
					switch (deviceState) {
					case 1:
						switch (orientationState) {
						case 1:
						case 2:
							if (banner[bannerNum]._bannerImgVer == null) {
								return;
							}
							bannerImg = banner[bannerNum]._bannerImgVer;

							break;
						case 3:
						case 4:
							bannerImg = null;
							return;
						default:
							return;
						}
						break;
					case 2:

						switch (orientationState) {
						case 1:
						case 2:
							bannerImg = null;
							return;
						case 3:
						case 4:
							if (banner[bannerNum]._bannerImgHor == null) {
								return;
							}
							bannerImg = banner[bannerNum]._bannerImgHor;
							break;
						default:
							return;
						}
						break;
					case 3:
						switch (orientationState) {
						case 1:
						case 2:
							if (banner[bannerNum]._bannerImgVer == null) {
								return;
							}
							bannerImg = banner[bannerNum]._bannerImgVer;
							break;
						case 3:
						case 4:
							if (banner[bannerNum]._bannerImgHor == null) {
								return;
							}
							bannerImg = banner[bannerNum]._bannerImgHor;
							break;
						default:
							return;
						}
						break;
					default:
						return;
					}

					// Before the views exist, the chosen image is left for create to use and the
					// index is not advanced.
					if (isBannerCreated == false)
						return;
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							newsbannerButton.setImageBitmap(bannerImg);
						}
					});
					// Wraps the index around the banner count; e.g. count 3 and bannerNum 2 gives
					// 3, which is not below 3, so 0.
					bannerNum = ((++bannerNum < setting.count) ? bannerNum : 0);

					propertiesThread = new Thread(new Runnable() {

						@Override
						public void run() {
							saveBannerState();
						}
					});
					propertiesThread.start();

					LogI("bannerNum : " + bannerNum);

				}

			} catch (Exception e) {
				e.printStackTrace();
				LogI("imgChange Failed");
			}
		}

	}

	/**
	 * Decodes an asset from common/NoticeImage at full size and marks it DENSITY_DEFAULT. A
	 * failure to open or decode leaves null.
	 */
	private static Bitmap setUpDefaultAdImage(String NEWSBUTTON) {

		InputStream is = null;
		try {
			is = activity.getAssets().open("common/NoticeImage/" + NEWSBUTTON);
		} catch (IOException e2) {
			e2.printStackTrace();
		}

		Bitmap b;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inSampleSize = 1;
			b = BitmapFactory.decodeStream(is, null, o);
			b.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		} catch (Exception e) {
			b = null;
		}

		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return b;
	}

	/**
	 * Posts one JSON request of the given type, with a SHA-1 hex of the body in the
	 * C2S_DATA_VERIFY header and 3-second connect and read timeouts. It returns 0 only for ACTION
	 * or OPEN answered "OK"; REQUEST callers ignore the value. Failures are reported through
	 * callbacks rather than thrown.
	 */
	private int sendToServer(int sendType) {
		String verifyResultStr = "";
		String verifyString = "";
		String responseStr = "";
		int ret = 1;
		String URL = "";
		JSONObject jsonObject = new JSONObject();

		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = manager.getActiveNetworkInfo();

		// Without an active connected network nothing is sent and 1 is returned after the
		// connect-error callback.
		if (netInfo == null) {
			initialResult = false;
			postNewsBannerCallBack(POST_NEWSBANNER_FAIL_CONNECT_ERROR);
		} else if (!netInfo.isConnected()) {
			initialResult = false;
			postNewsBannerCallBack(POST_NEWSBANNER_FAIL_CONNECT_ERROR);
		} else {

			LogI("Network Active");

			// Once any post has been made, further REQUESTs are skipped until a caller resets
			// ISCONNECTED.
			if ((ISCONNECTED == 1) && (sendType == REQUEST)) {
				return ret;
			}

			ISCONNECTED = 1;

			switch (sendType) {
			case REQUEST:

				try {

					if (isUseTestServer) {
						URL = DALDAVEL_PROMO_REQ_TEST;
						jsonObject.put("appid", TestAppID);
					} else {
						URL = DALDAVEL_PROMO_REQ_SERVER;
						jsonObject.put("appid", GetAppID());
					}

					jsonObject.put("libver", getVersion());
					jsonObject.put("mac", GetMACAddress());
					jsonObject.put("udid", GetUDID());
					jsonObject.put("devicetype", GetDeviceModel());
					jsonObject.put("lan", GetLanguage());
					jsonObject.put("con", GetCountry());
					jsonObject.put("osver", GetOSVer());
					jsonObject.put("width", GetScreenWidth());
					jsonObject.put("height", GetScreenHeight());

					verifyString = jsonObject.toString();
					LogI("verifyString : " + verifyString);

				} catch (Exception e) {
					e.printStackTrace();
					LogI("create json data Failed");
					ret = 1;
					return ret;
				}
				break;

			case ACTION:

				try {

					if (isUseTestServer) {
						URL = DALDAVEL_PROMO_CLICK_TEST;
						jsonObject.put("appid", TestAppID);
					} else {
						URL = DALDAVEL_PROMO_CLICK_SERVER;
						jsonObject.put("appid", GetAppID());
					}
					jsonObject.put("libver", getVersion());
					jsonObject.put("mac", GetMACAddress());
					jsonObject.put("udid", GetUDID());
					jsonObject.put("pid", pid);
					jsonObject.put("type", ISOPENED);

					verifyString = jsonObject.toString();
					LogI("verifyString : " + verifyString);

				} catch (Exception e) {
					e.printStackTrace();
					LogI("create json data Failed");
					ret = 1;
					return ret;
				}

				break;

			case OPEN:

				try {

					if (isUseTestServer) {
						URL = DALDAVEL_PROMO_OPEN_TEST;
						jsonObject.put("appid", TestAppID);
					} else {
						URL = DALDAVEL_PROMO_OPEN_SERVER;
						jsonObject.put("appid", GetAppID());
					}
					jsonObject.put("libver", getVersion());
					jsonObject.put("mac", GetMACAddress());
					jsonObject.put("udid", GetUDID());
					jsonObject.put("pid", pid);

					verifyString = jsonObject.toString();
					LogI("verifyString : " + verifyString);

				} catch (Exception e) {
					e.printStackTrace();
					LogI("create json data Failed");
					ret = 1;
					return ret;
				}
				break;
			}

			// Lowercase hex SHA-1 of the body: 20 bytes become 40 characters.
			verifyResultStr = getHashHex(verifyString.getBytes(), "SHA-1");

			try {
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
				HttpConnectionParams.setSoTimeout(httpParameters, 3000);
				StringEntity entity = new StringEntity(verifyString, "UTF-8");
				HttpClient c = new DefaultHttpClient(httpParameters);
				HttpPost p = new HttpPost(URL);

				p.setHeader("Content-type", "text/html");
				p.addHeader("C2S_DATA_VERIFY", verifyResultStr);
				LogI("verifyResultStr : " + verifyResultStr);

				p.setEntity(entity);
				HttpResponse r = c.execute(p);

				HttpEntity resEntity = r.getEntity();

				responseStr = EntityUtils.toString(resEntity);

				LogI("responseStr : " + responseStr);

				switch (sendType) {
				case REQUEST:

					// A missing "count", "setting", any delay field or "banner" throws into the
					// outer catch, which reports a backoffice failure.
					JSONObject toBeParsed = new JSONObject(responseStr);
					setting = new NewsBannerSetting();
					setting.count = toBeParsed.getInt("count");
					LogI("count : " + setting.count);

					JSONObject settingData = toBeParsed.getJSONObject("setting");
					LogI("settingData : " + settingData);

					setting.delay = settingData.getInt("delay");
					setting.delay_ani = settingData.getInt("delay_ani");
					setting.delay_roll = settingData.getInt("delay_roll");
					setting.delay_time = settingData.getInt("delay_time");
					setting.reward_time = settingData.getInt("reward_time");

					LogI("[NewsBannerSetting]load: " + setting.toString());

					JSONArray jArray = toBeParsed.getJSONArray("banner");
					LogI("jArray : " + jArray);

					// An empty list clears initialResult. setting is kept with count 0, and
					// newsBannerResume checks that to request again.
					if (setting.count == 0) {
						initialResult = false;
						postNewsBannerCallBack(POST_NEWSBANNER_FAIL_NO_BANNER);
						ret = 1;
						return ret;
					}

					// "reward" and "downurl" are optional and default to 0 and "". A banner
					// missing another key nulls the whole array.
					try {
						banner = new NewsBannerImage[setting.count];
						for (int i = 0; i < setting.count; i++) {
							banner[i] = new NewsBannerImage();
							banner[i]._pid = jArray.getJSONObject(i).getInt("pid");
							banner[i]._bannerImgVerUrl = jArray.getJSONObject(i).getString("imageurl_ver");
							banner[i]._bannerImgHorUrl = jArray.getJSONObject(i).getString("imageurl_hor");

							banner[i]._reward = jArray.getJSONObject(i).optInt("reward");
							banner[i]._webtype = jArray.getJSONObject(i).getString("type");
							banner[i]._downurl = jArray.getJSONObject(i).optString("downurl");

							LogI("banner[" + i + "]._pid = " + banner[i]._pid);
							LogI("banner[" + i + "]._downurl = " + banner[i]._downurl);
							LogI("banner[" + i + "]._reward = " + banner[i]._reward);
							LogI("banner[" + i + "]._webtype = " + banner[i]._webtype);

						}

					} catch (Exception e) {
						e.printStackTrace();
						LogI("REQUEST To Server Failed");
						banner = null;
					}

					// The cache is reused only when the cached count equals the new count and the
					// pid matches add up to that count. E.g. new {4,7} against cached {7,4} gives
					// 2 of 2, so it is reused; cached {4,9} gives 1, so images are downloaded
					// again.
					int banner_count = 0;

					if ((new File(activity.getFilesDir(), NEWSBANNER_SETTING_DATA_FILE)).exists()) {

						LogI(NEWSBANNER_SETTING_DATA_FILE + " exists");
						NewsBannerSetting settingDataFromFile = (NewsBannerSetting) load(activity, NEWSBANNER_SETTING_DATA_FILE);

						if (settingDataFromFile != null) {
							banner_count = settingDataFromFile.count;
							LogI("[NewsBannerSetting]load: " + settingDataFromFile.toString());
						}
					} else {
						LogI(NEWSBANNER_SETTING_DATA_FILE + " doesn't exist");

					}
					NewsBannerImage bannerData[] = null;

					if ((new File(activity.getFilesDir(), NEWSBANNER_DATA_FILE)).exists()) {
						LogI(NEWSBANNER_DATA_FILE + " exists");
						bannerData = (NewsBannerImage[]) load(activity, NEWSBANNER_DATA_FILE);

						if (bannerData != null) {

							for (int i = 0; i < banner_count; i++) {
								LogI("[NewsBannerImage]load: " + bannerData[i].toString());
							}
						}
					} else {
						LogI(NEWSBANNER_DATA_FILE + " doesn't exist");

					}

					boolean needRequest = false;
					int match_count = 0;

					if (banner_count == setting.count && bannerData != null) {

						for (int i = 0; i < setting.count; i++) {
							for (int j = 0; j < banner_count; j++) {
								if (banner[i]._pid == bannerData[j]._pid)
									match_count++;
							}

						}

						if (match_count != banner_count) {
							needRequest = true;
						}

					} else {
						needRequest = true;
					}

					LogI("needRequest: " + needRequest + ", " + banner_count + ", " + setting.count + ", " + match_count);

					// Downloads each non-empty image URL and keeps PNG bytes beside each bitmap,
					// because the bytes are what the cache file stores. The pid record is then
					// updated and both cache files are rewritten.
					if (needRequest) {
						try {
							for (int i = 0; i < setting.count; i++) {
								if (!(banner[i]._bannerImgVerUrl.equals("")))
									banner[i]._bannerImgVer = getDataFromUrl(banner[i]._bannerImgVerUrl);
								else
									banner[i]._bannerImgVer = null;

								if (!(banner[i]._bannerImgHorUrl.equals("")))
									banner[i]._bannerImgHor = getDataFromUrl(banner[i]._bannerImgHorUrl);
								else
									banner[i]._bannerImgHor = null;

								LogI("banner[" + i + "]._bannerImgVer= //" + banner[i]._bannerImgVer + "//");
								LogI("banner[" + i + "]._bannerImgHor= //" + banner[i]._bannerImgHor + "//");

								if (banner[i]._bannerImgVer != null) {

									banner[i]._bannerImgVerData = toByte(banner[i]._bannerImgVer);
									deviceState = 1;
								}
								if (banner[i]._bannerImgHor != null) {

									banner[i]._bannerImgHorData = toByte(banner[i]._bannerImgHor);
									if (deviceState == 1)
										deviceState = 3;
									else
										deviceState = 2;

								}

							}

							setISOPENED();

						} catch (Exception e) {
							e.printStackTrace();
							LogI("REQUEST To Server Failed");
							banner = null;
						}

						if (setting != null) {
							save(activity, NEWSBANNER_SETTING_DATA_FILE, setting);
						}
						if (banner != null) {
							save(activity, NEWSBANNER_DATA_FILE, banner);
						}
					} else {

						// Reuses cached bytes by matching pid, decoding them back into bitmaps,
						// and recomputes deviceState the same way as the download path.
						for (int i = 0; i < banner_count; i++) {
							for (int j = 0; j < banner_count; j++) {
								if (bannerData[j]._pid == banner[i]._pid) {
									banner[i]._bannerImgVer = toBitmap(bannerData[j]._bannerImgVerData);
									banner[i]._bannerImgHor = toBitmap(bannerData[j]._bannerImgHorData);
								}
							}

							if (banner[i]._bannerImgVer != null) {
								deviceState = 1;
							}
							if (banner[i]._bannerImgHor != null) {
								if (deviceState == 1)
									deviceState = 3;
								else
									deviceState = 2;
							}
						}
					}

					break;

				case ACTION:
					// Responses are matched by prefix: "OK" gives 0, "FAIL|1" gives 1, "FAIL|2" or
					// "FAIL|3" gives 2, and anything else 3; every non-OK result also posts an
					// HTTP error. A reply shorter than the compared prefix throws into the outer
					// catch.
					if (responseStr.substring(0, 2).equals("OK")) {
						ret = 0;
						LogI("Send Action OK : " + responseStr);
					} else if (responseStr.substring(0, 6).equals("FAIL|1")) {
						ret = 1;
						LogI("Send Action Failed 1 : " + responseStr);
						postNewsBannerCallBack(POST_NEWSBANNER_FAIL_HTTP_ERROR);
					} else if (responseStr.substring(0, 6).equals("FAIL|2") || responseStr.substring(0, 6).equals("FAIL|3")) {
						ret = 2;
						LogI("Send Action Failed 2 : " + responseStr);
						postNewsBannerCallBack(POST_NEWSBANNER_FAIL_HTTP_ERROR);
					} else {
						ret = 3;
						postNewsBannerCallBack(POST_NEWSBANNER_FAIL_HTTP_ERROR);
					}
					break;

				case OPEN:
					if (responseStr.substring(0, 2).equals("OK")) {
						ret = 0;
						LogI("Send Action OK : " + responseStr);
					} else if (responseStr.substring(0, 6).equals("FAIL|1")) {
						ret = 1;
						LogI("Send Action Failed 1 : " + responseStr);
						postNewsBannerCallBack(POST_NEWSBANNER_FAIL_HTTP_ERROR);
					} else if (responseStr.substring(0, 6).equals("FAIL|2") || responseStr.substring(0, 6).equals("FAIL|3")) {
						ret = 2;
						LogI("Send Action Failed 2 : " + responseStr);
						postNewsBannerCallBack(POST_NEWSBANNER_FAIL_HTTP_ERROR);
					} else {
						ret = 3;
						postNewsBannerCallBack(POST_NEWSBANNER_FAIL_HTTP_ERROR);
					}
					break;
				}

				// Reached after any exchange that completed without an exception, including
				// refused ACTION or OPEN posts.
				initialResult = true;

			}

			catch (Exception e) {
				e.printStackTrace();
				if (sendType == REQUEST) {
					LogI("REQUEST To Server Failed");
				} else if (sendType == ACTION) {
					LogI("ACTION To Server Failed");
				} else {
					LogI("Send To Server Failed");
				}
				postNewsBannerCallBack(POST_NEWSBANNER_FAIL_BACKOFFICE);
			}

			LogI("responseStr : " + responseStr);
			LogI("requestToServer ret : " + ret);
		}
		return ret;
	}

	/**
	 * Encodes as PNG; the quality argument has no effect for PNG, and a null bitmap gives null.
	 */
	public byte[] toByte(Bitmap bitmap) {
		byte[] bitmapData = null;
		if (bitmap == null) {
			return bitmapData;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		bitmapData = stream.toByteArray();
		return bitmapData;
	}

	/**
	 * Returns null for null input; decodeByteArray also returns null for bytes it cannot decode.
	 */
	public Bitmap toBitmap(byte[] data) {
		if (data == null)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Returns null when the algorithm is not available.
	 */
	private static byte[] getHash(byte[] input, String algorithm) {
		byte[] rawDigest = null;
		try {
			MessageDigest crypto = MessageDigest.getInstance(algorithm);
			crypto.update(input);
			rawDigest = crypto.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rawDigest;
	}

	/**
	 * Formats two hex digits per byte; a Byte is treated as unsigned by %x, so -1 becomes "ff".
	 */
	private static String getHashHex(byte[] input, String algorithm) {
		String result = "";
		byte[] rawResult = getHash(input, algorithm);
		for (int i = 0; i < rawResult.length; i++)
			result += String.format("%02x", rawResult[i]);
		return result;
	}

	/**
	 * Returns the telephony device id, or "NULLERROR" when it is null or the permission is
	 * missing.
	 */
	private static Object GetUDID() {
		String UDID = null;

		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

		if (UDID == null || UDID.equals("NULLERROR")) {
			try {
				UDID = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				// without the phone state permission the id stays unknown
			}

			if (UDID == null)
				UDID = "NULLERROR";

		}

		return UDID;
	}

	/**
	 * 1 when the active network is connected over Wi-Fi, else 0, including when there is no active
	 * network.
	 */
	protected char GetActiveWifi() {
		char wifi = 0;
		boolean bConnected = false;

		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

		if (activeNetInfo != null) {
			bConnected = activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
			wifi = (char) (bConnected ? 1 : 0);
		}

		return wifi;
	}

	protected String GetMACAddress() {
		return WrapperUtility.getMacAddress(activity);
	}

	/**
	 * Set by setAppIdForIdentity; when present it replaces the package name sent as appid.
	 */
	String appIdForIdentity = null;

	protected String GetAppID() {
		if (appIdForIdentity != null)
			return appIdForIdentity;

		return activity.getPackageName();
	}

	protected String GetDeviceModel() {
		return Build.MODEL;
	}

	protected String GetOSVer() {
		return Build.VERSION.RELEASE;

	}

	/**
	 * Upper-cased country and language of the current configuration locale, e.g. "en" becomes
	 * "EN".
	 */
	protected String GetCountry() {

		return activity.getResources().getConfiguration().locale.getCountry().toUpperCase();
	}

	protected String GetLanguage() {

		return activity.getResources().getConfiguration().locale.getLanguage().toUpperCase();
	}

	/**
	 * Reads live display metrics instead of the values cached at init, so a rotation is reflected
	 * in the reported size.
	 */
	protected int GetScreenWidth() {

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.widthPixels;
	}

	protected int GetScreenHeight() {

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		return metrics.heightPixels;
	}

	/**
	 * Fetches and decodes one image; any URL, I/O or decode failure returns null, and the finally
	 * block closes the stream and connection.
	 */
	private static Bitmap getDataFromUrl(String targeturl) {

		Bitmap b = null;
		if (!(targeturl.equals(null))) {
			HttpURLConnection urlConn = null;
			InputStream is = null;
			try {
				URL url = new URL(targeturl);
				urlConn = (HttpURLConnection) url.openConnection();

				is = urlConn.getInputStream();

				try {
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inSampleSize = 1;

					b = BitmapFactory.decodeStream(is, null, o);

					b.setDensity(DisplayMetrics.DENSITY_DEFAULT);
				} catch (Exception e) {
					b = null;
				}

			} catch (MalformedURLException ex) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
				b = null;
			} catch (IOException ex) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
				b = null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}

		}

		return b;
	}

	/**
	 * Implemented in the native library. The GLSurfaceView constructor calls newsBannerCInit, and
	 * postNewsBannerCallBack calls newsBannerCallback with the stored handle.
	 */
	public native void newsBannerCInit();

	public native void newsBannerCallback(int callBackType, int cb);

	/**
	 * Properties stored in config.properties under the app files directory. Each new instance
	 * loads the file in its constructor, callers change values and then call storeProperty, and
	 * getInstance keeps one shared instance.
	 */
	static class PropertyUtil {
		private final String PROPERTY_FILE = "/config.properties";
		/**
		 * Singleton implement
		 */
		private static PropertyUtil m_propertyUtil;

		private File m_profile = null;
		private FileInputStream m_fis = null;
		private FileOutputStream m_fos = null;
		private Properties m_pros = null;

		public static synchronized PropertyUtil getInstance() {
			if (m_propertyUtil == null) {
				m_propertyUtil = new PropertyUtil();
			}
			return m_propertyUtil;
		}

		/**
		 * A missing file is created empty. Load errors are logged and leave an empty Properties,
		 * so lookups return null.
		 */
		private PropertyUtil() {
			m_profile = new File(activity.getFilesDir().getPath() + PROPERTY_FILE);
			LogI("m_profile Path : " + activity.getFilesDir().getPath() + PROPERTY_FILE);
			m_pros = new Properties();

			try {
				if (!m_profile.getParentFile().exists()) {
					m_profile.getParentFile().mkdir();
				}
				if (!m_profile.exists()) {
					m_profile.createNewFile();
				}
				m_fis = new FileInputStream(m_profile);
				m_pros.load(m_fis);
			} catch (Exception e) {
				e.printStackTrace();
				LogI("Property File Load Failed -> " + e.getMessage());
			} finally {
				if (m_fis != null) {
					try {
						m_fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					m_fis = null;
				}
			}

		}

		public String getProperty(String key) {
			return m_pros.getProperty(key);
		}

		public void setProperty(String key, String value) {
			m_pros.setProperty(key, value);
		}

		public void clearProperty() {
			m_pros.clear();
		}

		/**
		 * The file is opened for appending, so each store adds a full snapshot. On the next load,
		 * later entries replace earlier ones, so the newest value of each key wins.
		 */
		public void storeProperty(String comment) {
			try {
				m_fos = new FileOutputStream(m_profile, true);
				m_pros.store(m_fos, comment);
				m_fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				LogI("Property File Save Failed -> " + e.getMessage());
			}
		}

		public void deleteFile() {
			m_profile.delete();
		}
	}

	/**
	 * Serializes target into a private app file (mode 0), replacing its contents; errors are
	 * printed and swallowed.
	 */
	public synchronized void save(Context ctx, String filename, Object target) {
		ObjectOutputStream o = null;
		try {
			o = new ObjectOutputStream(new BufferedOutputStream(ctx.openFileOutput(filename, 0)));
			o.writeObject(target);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (o != null) {
				try {
					o.close();
				} catch (Exception e) {
				}
			}
		}
		LogI("[NewsBannerResourceHandler]save " + "filename: " + filename + ", target:" + target);
	}

	/**
	 * Returns the deserialized object, or null when the file is missing or unreadable; callers
	 * cast the result.
	 */
	public synchronized Object load(Context ctx, String filename) {
		Object target = null;
		ObjectInputStream s = null;
		try {
			s = new ObjectInputStream(new BufferedInputStream(ctx.openFileInput(filename)));
			target = s.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e) {
				}
			}
		}
		LogI("[NewsBannerResourceHandler]load " + "filename: " + filename + ", target:" + target);
		return target;
	}

	/**
	 * No-op unless logging has been enabled through setLogged.
	 */
	private static void LogI(String msg) {
		if (LOG) {
			logger.v(msg);
		}
	}

	@Override
	public String getName() {

		return LOG_TAG;
	}

	@Override
	public void setLogged(boolean bLog) {

		LOG = bLog;
		logger.setLogged(bLog);
	}

	@Override
	public void setAppIdForIdentity(String appId) {
		appIdForIdentity = appId;

	}

	/**
	 * Module teardown goes through newsBannerDestroy, which runs on the UI thread.
	 */
	@Override
	public void destroy() {
		newsBannerDestroy();
	}

	/**
	 * ndkCallback is the native handle passed back with each callback; a non-null glView routes
	 * callbacks to native code.
	 */
	private static int ndkCallback = 0;
	private static GLSurfaceView glView = null;

	@Override
	public String[] getPermission() {
		return PERMISSION;
	}

}
