/*
 * Wraps the Tapjoy SDK's static entry points for an activity and turns each SDK callback into an
 * integer result code plus the current point total. Static request methods pass the SDK the
 * notifier fields, which setNotifier points at the most recently built instance. Results take one
 * of two routes. In native mode they are queued on the GL thread as calls to native tapjoyResult.
 * Otherwise they are posted through a UI-thread Handler to a TapjoyManagerNotifier. The expected
 * order is construct, setConnectInfo, tapjoyConnect, then the requests. resume reports that an
 * offer wall or featured app has closed and then refreshes the points.
 */
package com.daldavel.tapjoy;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFeaturedAppNotifier;
import com.tapjoy.TapjoyFeaturedAppObject;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyVideoNotifier;

public class TapjoyManager implements TapjoyNotifier, TapjoyFeaturedAppNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier,TapjoyEarnedPointsNotifier,TapjoyVideoNotifier {
	
	private final static String LOG_TAG = "TapjoyManager";
	private static boolean LOG = false;
	public final static int VERSION = 230;

	/**
	 * Set when the offer wall or featured app is requested, so resume can tell that the user is
	 * returning from it.
	 */
	private static boolean isRequestTapjoy = false;
	private static boolean isVideoEnable = true;
    /**
     * Static, so each constructor overwrites it and the static SDK calls use the most recently
     * given activity.
     */
    private static Activity activity = null;
    private static String appID = "";
    private static String secretKey = "";
    private static String actionID = "";
    public static native void tapjoyInitialize();
    public static native void tapjoyResult(int callbackType);
   
    /**
     * Result codes for tapjoyCallback. Each success code is positive and its failure is the same
     * number negated, e.g. SPENDPOINTS 3 and SPENDPOINTS_FAILED -3. CLOSE has no failure
     * counterpart.
     */
    protected final int TAPJOY_GETPOINTS = 1;
    protected final int TAPJOY_FEATUREDAPP = 2;
    protected final int TAPJOY_SPENDPOINTS = 3;
    protected final int TAPJOY_AWARDPOINTS = 4;
    protected final int TAPJOY_CLOSE = 5;
    protected final int TAPJOY_GETPOINTS_FAILED = -1;
    protected final int TAPJOY_FEATUREDAPP_FAILED = -2;
    protected final int TAPJOY_SPENDPOINTS_FAILED = -3;
    protected final int TAPJOY_AWARDPOINTS_FAILED = -4;
    
    private GLSurfaceView glView = null;
    
	private String currency_name = null;
	/**
	 * Written only on the Java path; mUpdateResults reports whatever value is stored here at the
	 * moment it runs.
	 */
	private int callback_msg = 0;
	private int point_total = 0;
	private boolean earnedPoints = false;
	private boolean isNative = true;
	private Handler mHandler = null;
	
	/**
	 * Static and filled by setNotifier with the latest instance, so the static request methods
	 * route SDK callbacks back to that instance.
	 */
	private static TapjoyManagerNotifier tapjoyManagerNotifier = null;
    private static TapjoyNotifier tapjoyNotifier = null;
    private static TapjoySpendPointsNotifier tapjoySpendPointsNotifier = null;
    private static TapjoyAwardPointsNotifier tapjoyAwardPointsNotifier = null;
    private static TapjoyFeaturedAppNotifier tapjoyFeaturedAppNotifier = null;
    private static TapjoyEarnedPointsNotifier tapjoyEarnedPointsNotifier = null;
    private static TapjoyVideoNotifier tapjoyVideoNotifier = null;
        
    /**
     * Java mode without a notifier: results reach updatePointsInUIThread but are only logged until
     * setNotifier is given one.
     */
    public TapjoyManager(Activity _activity) {
    	activity = _activity;
    	glView = null;
    	isNative = false;
    	setNotifier(null);
    	createHandler();
    }
    
    /**
     * Native mode: tapjoyInitialize runs on the GL thread and results return as native
     * tapjoyResult calls; with a null glView neither happens.
     */
    public TapjoyManager(Activity _activity, GLSurfaceView _glView) {
    	activity = _activity;
    	glView = _glView;
    	isNative = true;
    	if(glView!=null)glView.queueEvent(new Runnable() {
                public void run() {
                    TapjoyManager.tapjoyInitialize();
                }
            });
    	setNotifier(null);
    	createHandler();
    }
    
    public TapjoyManager(Activity _activity, GLSurfaceView _glView, TapjoyManagerNotifier _tapjoyManagerNotifier) {
    	activity = _activity;
    	glView = _glView;
    	tapjoyManagerNotifier = _tapjoyManagerNotifier;
    	// A supplied notifier selects the Java path; with none, results go to native code.
    	if(tapjoyManagerNotifier==null) isNative = true;
    	else isNative = false;
    	if(glView!=null)glView.queueEvent(new Runnable() {
                public void run() {
                    TapjoyManager.tapjoyInitialize();
                }
            });
    	setNotifier(tapjoyManagerNotifier);
    	createHandler();
    }
    
    /**
     * mHandler is assigned on the UI thread, so it stays null until that runnable has run, and
     * Java-path callbacks depend on it.
     */
    private void createHandler() {
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    	    	mHandler = new Handler();
    		}
    	});
    }
    
	/**
	 * Replaces the Java notifier and points every SDK notifier field at this instance, even when
	 * given null.
	 */
	public void setNotifier(TapjoyManagerNotifier _tapjoyManagerNotifier) {
		LogI("SetNotifier() - notifier(spend, award, featured, earned)");
    	tapjoyManagerNotifier = _tapjoyManagerNotifier;

        tapjoyNotifier = this;
        tapjoySpendPointsNotifier = this;
        tapjoyAwardPointsNotifier = this;
        tapjoyFeaturedAppNotifier = this;
        tapjoyEarnedPointsNotifier = this; 
        
        tapjoyVideoNotifier = this;
	}
	
	/**
	 * Disabling prints nothing, since LogI checks LOG after it is already false.
	 */
	public static void setLog(boolean state) {
		LOG = state;
		if (LOG)
			LogI("Enable log");
		else
			LogI("Disable log");
	}
	public static void setUserID(String userID) {
		LogI("setUserID : " + userID);
		TapjoyConnect.getTapjoyConnectInstance().setUserID(userID);
	}
	/**
	 * Stores the ID for enablePaidApp and reports the action as complete right away.
	 */
	public static void setActionID(String _actionID) {
		LogI("setActionID : " + _actionID);
		actionID = _actionID;
		TapjoyConnect.getTapjoyConnectInstance().actionComplete(actionID);
	}
	public static int getVersion() {
		return VERSION;
	}
	public static void setVideo(boolean isEnable) {
		isVideoEnable = isEnable;
	}
	/**
	 * Set tapjoy connect info - Initial
	 * 
	 * @param _appID Application ID
	 * @param _secretKey Secret key
	 */
	public static void setConnectInfo(String _appID, String _secretKey) {
		LogI("setConnectInfo()");
		appID = _appID;
		secretKey = _secretKey;
	}
	/**
	 * Tapjoy Connect - Call the connect API
	 */
	public static void tapjoyConnect() {
		// Needs setConnectInfo and a constructed manager first: activity supplies the context, and
		// tapjoyVideoNotifier must already point at an instance when video is enabled.
		TapjoyLog.enableLogging(LOG);
		LogI("Tapjoy version : v"+getVersion());
		TapjoyConnect.requestTapjoyConnect(activity.getApplicationContext(), appID, secretKey);
		if(isVideoEnable) TapjoyConnect.getTapjoyConnectInstance().initVideoAd(tapjoyVideoNotifier);
	}
	/**
	 * Enable paid app mode with the current action ID.
	 */
	public static void enablePaidApp() {
		LogI("enablePaidApp");
		TapjoyConnect.getTapjoyConnectInstance().enablePaidAppWithActionID(actionID);
	}
	/**
	 * Show the offer wall that users can make purchases on.
	 */
	public static void showOffers() {
		LogI("showOffers()");
		isRequestTapjoy = true;
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	/**
	 * Function used to show offer wall with customized currency
	 * 
	 * @param currencyID
	 *            The custom currency ID.
	 * @param enableCurrencySelector
	 *            Enables a spinner that allows users to choose between the standard currency and the custom currency.
	 */
	public static void showOffersWithCurrencyID(String currencyID, boolean enableCurrencySelector) {
		LogI("showOffersWithCurrencyID() - currencyID : " + currencyID + ", enableCurrencySelector : " + enableCurrencySelector);
		isRequestTapjoy = true;
		TapjoyConnect.getTapjoyConnectInstance().showOffersWithCurrencyID(currencyID, enableCurrencySelector);
	}
	/**
	 * Show the Featured App Offer
	 */
	public static void getFeaturedApp() {
		LogI("getFeaturedApp()");
		isRequestTapjoy = true;
		TapjoyConnect.getTapjoyConnectInstance().getFeaturedApp(tapjoyFeaturedAppNotifier);
	}
	/**
	 * Get the amount of virtual currency the user currently has
	 */
	public static void getPoints() {
		LogI("getPoints()");
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(tapjoyNotifier);
	}
	/**
	 * Spend virtual currency
	 */
	public static void spendPoints(int pnt) {
		LogI("spendPoints()");
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pnt, tapjoySpendPointsNotifier);
	}
	/**
	 * Award virtual currency
	 */
	public static void awardPoints(int pnt) {
		LogI("awardPoints()");
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(pnt, tapjoyAwardPointsNotifier);
	}
	/**
	 * Set the specific method for this activity to be triggered when the user earns virtual currency.
	 */
	public void setEarnedPointsNotifier() {
		LogI("setEarnedPointsNotifier()");
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(tapjoyEarnedPointsNotifier);
	}
	
	/**
	 * In native mode the code goes first, then, for successes other than CLOSE, a second event
	 * carrying the total scaled by 100. For example, GETPOINTS with 12 points queues
	 * tapjoyResult(1) then tapjoyResult(1200). Failures and CLOSE send only the code. Totals above
	 * 21474836 overflow int when scaled.
	 */
	private void tapjoyCallback(int callbackMsg, int pointTotal) {
		if(isNative) {
			tapjoyCallBackForC(callbackMsg);
			if(callbackMsg >= 0 && callbackMsg != TAPJOY_CLOSE)
				tapjoyCallBackForC(pointTotal*100);
		} else {
			tapjoyCallBackForJava(callbackMsg, pointTotal);
		}
	}
	
	/**
	 * Each posted runnable reports its own callbackMsg and pointTotal, in the order they came.
	 */
	private void tapjoyCallBackForJava(final int callbackMsg, final int pointTotal) {
		LogI("tapjoyCallBackForJava()");
		callback_msg = callbackMsg;
		mHandler.post(new Runnable() {
			public void run() {
				updatePointsInUIThread(callbackMsg, pointTotal);
			}
		});
	}
	
	/**
	 * Does nothing when glView is null; otherwise the native calls run on the GL thread in queue
	 * order.
	 */
	private void tapjoyCallBackForC(final int callbackType) {
		if(glView!=null) glView.queueEvent(new Runnable() {
			public void run() {
				tapjoyResult(callbackType);
			}
		});	
	}
	

	/**
	 * Called when the request for the current virtual currency total succeeds.
	 */
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		LogI("getUpdatePoints - currencyName: " + currencyName + ", pointTotal : " + pointTotal);
		currency_name = currencyName; 
		point_total = pointTotal;
		// Clears the flag set by earnedTapPoints once a fresh total arrives.
		if(earnedPoints) earnedPoints = false;
        tapjoyCallback(TAPJOY_GETPOINTS, point_total);
	}
	/**
	 * Called when the request for the current virtual currency total fails.
	 */
	@Override
	public void getUpdatePointsFailed(String error) {
		LogI("getTapPoints error: " + error);
		// Failure callbacks report the last known total, which is 0 if none has arrived yet.
		tapjoyCallback(TAPJOY_GETPOINTS_FAILED, point_total);
	}
	/**
	 * Get the response from the call to spend virtual currency.
	 */
	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal) {
		LogI("getSpendPointsResponse - currencyName: " + currencyName + ", pointTotal : " + pointTotal);
        point_total = pointTotal;
        tapjoyCallback(TAPJOY_SPENDPOINTS, point_total);
	}
	/**
	 * Get the response when the call to spend virtual currency fails.
	 */
	@Override
	public void getSpendPointsResponseFailed(String error) {
		LogI("spendTapPoints error: " + error);
		tapjoyCallback(TAPJOY_SPENDPOINTS_FAILED, point_total);
	}
	/**
	 * Get the response when the call to award virtual currency completes successfully.
	 */
	@Override
	public void getAwardPointsResponse(String currencyName, int pointTotal) {
		LogI("getAwardPointsResponse - currencyName: " + currencyName + ", pointTotal : " + pointTotal);
        point_total = pointTotal;
        tapjoyCallback(TAPJOY_AWARDPOINTS, point_total);
	}
	/**
	 * Get the response when the call to award virtual currency fails.
	 */
	@Override
	public void getAwardPointsResponseFailed(String error) {
		LogI("getAwardPointsResponseFailed error: " + error);
		tapjoyCallback(TAPJOY_AWARDPOINTS_FAILED, point_total);
	}


	/**
	 * amount is not passed on. mUpdateResults reports callback_msg and point_total as they stand
	 * when it runs. It goes to the Java notifier whatever isNative is.
	 */
	@Override
	public void earnedTapPoints(int amount) {
		LogI("earnedTapPoints : " + amount);
		earnedPoints = true;
		mHandler.post(mUpdateResults);
	}
	
	/**
	 * Get the response when the call to show featured app completes successfully.
	 */
	@Override
	public void getFeaturedAppResponse(TapjoyFeaturedAppObject featuredApObject) {
		LogI("Displaying Featured App..");
		// Shows the full-screen ad before reporting, so the notifier hears of it after it has been
		// launched.
		TapjoyConnect.getTapjoyConnectInstance().showFeaturedAppFullScreenAd();
		tapjoyCallback(TAPJOY_FEATUREDAPP, point_total);
	}
	/**
	 * Get the response when the call to show featured app fails.
	 */
	@Override
	public void getFeaturedAppResponseFailed(String error) {
		LogI("No Featured App to display: " + error);
		tapjoyCallback(TAPJOY_FEATUREDAPP_FAILED, point_total);
	}
	
	/**
	 * The video callbacks only log; nothing is reported to the notifier or to native code.
	 */
	@Override
	public void videoReady() {
		LogI("videoReady()");
	}
	@Override
	public void videoError(int statusCode) {
		LogI("videoError() statusCode : " + statusCode);
	}
	@Override
	public void videoComplete() {
		LogI("videoComplete()");
	}
    
    /**
     * Only logs; the request flag is left for resume to handle.
     */
    public void pause() {
    	if(isRequestTapjoy) {
    		LogI("pause()");

    	}
    }
    
    /**
     * On return from a requested offer wall or featured app, this reports CLOSE with 0 points and
     * then asks for a fresh total, which later arrives as GETPOINTS.
     */
    public void resume() {
    	if(isRequestTapjoy) {
    		isRequestTapjoy = false;
    		tapjoyCallback(TAPJOY_CLOSE, 0);
    		getPoints();
    	}
    }
    private static void LogI(final String msg) {
    	if (LOG)
			Log.i(LOG_TAG, msg);
    }
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updatePointsInUIThread(callback_msg, point_total) ;
        }
    };
    /**
     * Runs on the UI thread via mHandler; without a notifier the result is only logged.
     */
    private void updatePointsInUIThread(int callbackMsg, int pointTotal) {
		LogI("mUpdateResults() : " + pointTotal);
		if(tapjoyManagerNotifier!=null) tapjoyManagerNotifier.onTapjoyResultInUi(callbackMsg, pointTotal);
		else LogI("tapjoyManagerNotifier != null");
	}
}
