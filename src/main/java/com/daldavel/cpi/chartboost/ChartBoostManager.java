/*
 * Wraps the shared ChartBoost SDK instance for interstitial ads and turns its delegate events and
 * local state checks into integer result codes (0 request, 1 disabled, 2 cancel failed, 3 ready to
 * show, 4 load failed, 5 closed, 6 clicked). Every code goes through callback. It reaches a Java
 * notifier on the UI thread when one is set, and otherwise goes to the C++ side through a JNI
 * method. Call install before loading, and loadInterstitial before showInterstitial, since a show
 * only happens while the isLoad flag set by a load is still pending.
 */
package com.daldavel.cpi.chartboost;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.daldavel.module.AppStateAdapter;
import com.daldavel.module.Modulable;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

public class ChartBoostManager extends AppStateAdapter implements ChartBoostManagerCallback, Modulable, Constants {
	private Activity mainActivity;
	ChartBoost cb;
	
 	private boolean isUnityPlugin = false;
 	private boolean isActivityPause = false;
 	private boolean isEnable = true;
 	private boolean isLoad = false;
 
	private ChartBoostManagerNotifier cbNotifier = null;
	private GLSurfaceView glView = null;
	
	private final Logger logger;

	public ChartBoostManager(Activity main){
		// Only this constructor sets Unity mode, so initialize skips the native initialize call
		// even though no notifier is given.
		this.isUnityPlugin = true;
		logger = LoggerGroup.createLogger(TAG, main);
		initialize(main, null,null);
	}

	public ChartBoostManager(Activity main, GLSurfaceView glView)
	{
		logger = LoggerGroup.createLogger(TAG, main);
		initialize(main, glView,null);
	}
	
	public ChartBoostManager(Activity main, GLSurfaceView glView, ChartBoostManagerNotifier notifier){
		logger = LoggerGroup.createLogger(TAG, main);
		initialize(main, glView,notifier);
	}

	private void initialize(Activity main, final GLSurfaceView glView, final ChartBoostManagerNotifier notifier) {
		mainActivity = main;			
		this.glView = glView;		
		cb = ChartBoost.getSharedChartBoost(mainActivity);    				  
		// Each delegate method logs and forwards a fixed result code, and the boolean ones return
		// true so the SDK goes on with the request or display.
		cb.setDelegate(new ChartBoostDelegate() { 
			@Override
		    public boolean shouldRequestInterstitial() {
				logger.i(TAG, "shouldRequestInterstitial. callback: CB_REQUEST");
				callback(0);
				return true;
			}		
			@Override
		    public boolean shouldDisplayInterstitial(View interstitialView) {
				logger.i(TAG, "shouldDisplayInterstitial. Show dialog! callback: CB_LOAD_SUCCESS");
				callback(3);
				return true;
			}			
			@Override
		    public void didFailToLoadInterstitial() {
				logger.i(TAG, "didFailToLoadInterstitial. callback: CB_LOAD_FAILED");
				callback(4);	
		    }
			@Override
		    public void didDismissInterstitial(View interstitialView) {
				// A dismiss sends no code; only didCloseInterstitial reports 5.
				logger.i(TAG, "didDismissInterstitial");
			}		
			@Override
		    public void didCloseInterstitial(View interstitialView) {
				logger.i(TAG, "didCloseInterstitial. Click close button. callback: CB_CLOSE");
				callback(5);				
		    }	
			@Override
		    public void didClickInterstitial(View interstitialView) {
				logger.i(TAG, "didClickInterstitial. Click interstitial. callback: CB_CLICK");
				callback(6);			  
			}});
	
		setNotifier(notifier);
		// Native initialization runs only when there is no Java notifier and the object was not
		// built through the Unity constructor.
		if(cbNotifier == null && !isUnityPlugin){	
			if (glView != null) {
				// queueEvent runs the native initialize call on the view's renderer thread rather
				// than on the calling thread.
				glView.queueEvent(new Runnable() {
					public void run() { 
						logger.i(TAG, "NDK mode. Call native initialize.");
						nativeChartboostInitialize(); 
						}});	
			} else {
				logger.i(TAG, "NDK mode. Call native initialize.");
				nativeChartboostInitialize(); 
			}		
		}else{
			logger.i(TAG, "Android SDK mode!");
		}	
	}
	
	/**
	 * Support For Native API(C++)
	 */	
	public native void nativeChartboostInitialize();
	/**
	 * Receives the result codes whenever cbNotifier is null; see callback.
	 */
	public native void nativeChartboostCallback(int callbackMsg);
	
	/**
	 * Can be called again later, and setting a non-null notifier switches every later code from
	 * the native path to the Java path.
	 */
	public void setNotifier(final ChartBoostManagerNotifier notifier){
		cbNotifier = notifier;
		if(cbNotifier != null)
			logger.i(TAG, "Success! Set notifier.");	
		else
			logger.e(TAG, "Error! Notifier is null.");				
	}
	
	public void setLog(boolean isLog){
		setLogged(isLog);
		logger.i(TAG, "Module v"+getVersion());		
	}

	/**
	 * The SDK calls run on the UI thread, with the id and signature copied into finals for the
	 * Runnable.
	 */
	public void install(String appId, String appSignature){
		logger.i(TAG, "appId: " + appId);				
		final String app_id = appId;
		final String app_signature = appSignature;
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cb.setAppId(app_id);
				cb.setAppSignature(app_signature);				
				cb.install();						
			}
		});
	}
	
	public void setEnable(boolean isEnable){
		this.isEnable = isEnable;
		
		// Disabling reports 1 while the activity is running and 2 while it is paused.
		if(this.isEnable == false){
			if(isActivityPause == false){
				callback(1);					
			}
			else{
				logger.i(TAG, "Cancle failed. Already Show! callback : CB_CANCEL_FAILED" );
				callback(2);
			}
		}
		else{
			logger.i(TAG, "Enable state." );
		}
	}

	public void loadInterstitial() {		
		if(isEnable){
			mainActivity.runOnUiThread(new Runnable() {			 			
				@Override
				public void run() {
					// isLoad is set inside the posted Runnable, so a showInterstitial called right
					// after loadInterstitial on another thread can still see false.
					isLoad = true;
					cb.cacheInterstitial();		
				}
			});			
		}
		else{
			logger.i(TAG, "Disable state. callback: CB_LOAD_FAILED" );	
			callback(1);
		}
	}
		
	public void showInterstitial() {
		if(isEnable){
			// Clearing isLoad lets each load permit one show; without a load this only logs and
			// sends no code.
			if(isLoad){
				isLoad = false;
				cb.showInterstitial();
			}
			else{
				logger.i(TAG, "Please loadInterstitial!" );
			}
		}
		else{
			callback(1);
		}
	}

	public void pause(){		
		logger.i(TAG, "pause()");
		isActivityPause = true;
	}
	
	public void resume(){		
		logger.i(TAG, "resume()");
		isActivityPause = false;
		// The returned instance is discarded, so only the getSharedChartBoost call itself is made
		// here.
		ChartBoost.getSharedChartBoost(mainActivity);		
	}
		
	private void callback(final int callbackMsg){
		if (cbNotifier == null)
			nativeChartboostCallback(callbackMsg);
		else {
			callbackForJava(callbackMsg);
		}
	}

	/**
	 * Posting to the UI thread means the notifier always runs on the main thread, whichever thread
	 * the SDK delegate fired on.
	 */
	private void callbackForJava(final int callbackMsg)
	{
		mainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cbNotifier.onChartboostResultInUi(callbackMsg);
			}
		});
	}

	@Override
	public String getVersion() {
		return Version;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	public void setLogged(boolean b) {
		logger.setLogged(b);
		logger.i(TAG,"Enable Logging");
	}

	@Override
	public String[] getPermission() {
		return PERMISSION;
	}

	@Override
	public void onActivityPaused() {
		pause();
	}

	@Override
	public void onActivityResumed() {
		resume();
	}

	/**
	 * Left empty, so this and destroy have no effect.
	 */
	@Override
	public void setAppIdForIdentity(String appid) {
	}
	
	@Override
	public void destroy() {
	}
}
