/*
 * Stand-in for the Unity engine's UnityPlayer, which the game supplies on a device. It delivers no
 * message to a game: it logs each one under the tag "Unity" as "object.method(message)", so the
 * host example shows and a test can read what Unity would receive.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";

	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, object + "." + method + "(" + message + ")");
	}
}
