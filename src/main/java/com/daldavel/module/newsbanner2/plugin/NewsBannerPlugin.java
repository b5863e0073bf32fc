/*
 * Unity bridge for the news banner. It initialises the base NewsBanner with itself as the
 * callback. Each callback event becomes an integer code sent by UnitySendMessage to a receiver
 * chosen through setNotifier. The codes are 0 for ready and -1 to -4 for HTTP error, connect
 * error, back-office failure and no banner.
 */
package com.daldavel.module.newsbanner2.plugin;

import android.app.Activity;

import com.daldavel.module.newsbanner2.NewsBanner;
import com.daldavel.module.newsbanner2.NewsBannerCallBack;
import com.unity3d.player.UnityPlayer;

public class	NewsBannerPlugin
	extends				NewsBanner
	implements			NewsBannerCallBack
{
	private String unityCallbackObjName		= null;
	private String unityCallbackFuncName	= null;

	public	NewsBannerPlugin(Activity context)
	{
		super(context);
	}

	//	INIT

	public	void	newsbannerUnityInit(int orientation, int position, int offsetVal)
	{
		// Passing this registers the plugin as the callback, so every result reaches
		// newsBannerUnityCallback below.
		super.newsBannerInit(orientation, position, offsetVal, this);
	}

	//	CALLBACK

	public	void	setNotifier(String unityObjName, String unityFuncName)
	{
		unityCallbackObjName	= unityObjName;
		unityCallbackFuncName	= unityFuncName;
	}

	private	void	newsBannerUnityCallback(int code)
	{
		// Until setNotifier has supplied both names, events are dropped without being sent.
		if (unityCallbackObjName == null || unityCallbackFuncName == null)
			return;
		
		// The code is sent as its decimal string, for example -0x02 arrives as "-2".
		UnityPlayer.UnitySendMessage(unityCallbackObjName, unityCallbackFuncName, String.valueOf(code));
	}

	@Override	public	void	POST_NEWSBANNER_SUCCESS_READY()		{ newsBannerUnityCallback(0x00);}
	@Override	public	void	POST_NEWSBANNER_FAIL_HTTP_ERROR()	{ newsBannerUnityCallback(-0x01);}
	@Override	public	void	POST_NEWSBANNER_FAIL_CONNECT_ERROR()	{ newsBannerUnityCallback(-0x02);}
	@Override	public	void	POST_NEWSBANNER_FAIL_BACKOFFICE()	{ newsBannerUnityCallback(-0x03);}
	@Override	public	void	POST_NEWSBANNER_FAIL_NO_BANNER()	{ newsBannerUnityCallback(-0x04);}
}
