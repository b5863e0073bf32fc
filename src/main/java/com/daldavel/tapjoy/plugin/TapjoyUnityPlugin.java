/*
 * Relays Tapjoy results to Unity: the constructor registers this object with its parent as
 * notifier, and each result reaching onTapjoyResultInUi is logged, then forwarded once Unity has
 * supplied names.
 */
package com.daldavel.tapjoy.plugin;

import android.app.Activity;
import android.util.Log;

import com.daldavel.tapjoy.TapjoyManager;
import com.daldavel.tapjoy.TapjoyManagerNotifier;
import com.unity3d.player.UnityPlayer;

public class TapjoyUnityPlugin extends TapjoyManager implements TapjoyManagerNotifier 
{
	private String unityCallbackObjName = null;
	private String unityCallbackFuncName = null;
	
	public  TapjoyUnityPlugin(Activity activity) 
	{
		super(activity);
		// Calls the parent's notifier setter; the two-string overload below only stores Unity
		// names.
		super.setNotifier(this);
	}
	
	public void setNotifier(String objName, String funcName)
	{
		unityCallbackObjName = objName;
		unityCallbackFuncName = funcName;
		Log.v("Sample", "setUnityNotifier : " + unityCallbackObjName + ", " + unityCallbackFuncName);
	}
	/**
	 * 유니티 네이티브 플러그인 인터페이스
	 */
	@Override
	public void onTapjoyResultInUi(int callbackMsg, int param) 
	{
		Log.v("Sample", "callbackMsg : " + callbackMsg + ", " + param);
		if (unityCallbackObjName != null && unityCallbackFuncName != null) // 유니티에서 이름을 지정해준경우
		{
			UnityPlayer.UnitySendMessage(unityCallbackObjName, unityCallbackFuncName, String.valueOf(callbackMsg));
			// Unity receives two separate messages in order, code then param times 100; param 3
			// arrives as "300".
			UnityPlayer.UnitySendMessage(unityCallbackObjName, unityCallbackFuncName, String.valueOf(param * 100));
		}
	}
}
