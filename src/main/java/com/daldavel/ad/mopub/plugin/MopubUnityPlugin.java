package com.daldavel.ad.mopub.plugin;

import android.app.Activity;

import com.daldavel.ad.mopub.ADManager;
import com.daldavel.ad.mopub.MopubManagerNotifier;
import com.unity3d.player.UnityPlayer;

/**
 * Unity Plugin 이 사용하는 Class
 * Mopub Manager Callback Listener
 */
public class MopubUnityPlugin extends ADManager implements MopubManagerNotifier {
	/**
	 * NDK 모드를 통한 우회 호출의 경우 unity 내 callback 함수의 object 이름을 저장한다.
	 */
	private String unityCallbackObjName = null;
	/**
	 * NDK 모드를 통한 우회 호출의 경우 unity 내 callback 함수의 callback 함수명을 저장한다.
	 */	
	private String unityCallbackFuncName = null;
	
	/**
	 * 기본 생성자
	 * @param 	mainActivity the Activity
	 */
	public MopubUnityPlugin(Activity mainActivity) {
		// Passes a null notifier and registers this afterwards, because Java does not allow this
		// as an argument of the super() call.
		super(mainActivity, null, false);
		super.setNotifier(this);
	}
	
	/**
	 * Notifier 구현
	 * @param unityObjName Unity Object Name 설정값
	 * @param unityFuncName Unity Object 내 구현되어 있는 Callback 함수명
	 */
	public void setNotifier(String unityObjName, String unityFuncName) {
		this.unityCallbackObjName = unityObjName;
		this.unityCallbackFuncName = unityFuncName;
	}
	
	@Override
	public void onMopubResultInUi(int callbackMsg) {
		// Results are dropped until setNotifier supplies both names. The code goes to Unity as its
		// decimal string.
		if(this.unityCallbackObjName != null && this.unityCallbackFuncName != null) {
			UnityPlayer.UnitySendMessage(this.unityCallbackObjName, this.unityCallbackFuncName, String.valueOf(callbackMsg));			
		}
	}
}
