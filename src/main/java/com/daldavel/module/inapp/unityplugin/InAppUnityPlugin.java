/*
 * Subclass of InApp that installs a UnityInAppCallback and records the Unity receiver object name
 * that callback reads.
 */
package com.daldavel.module.inapp.unityplugin;

import android.app.Activity;

import com.daldavel.module.inapp.InApp;

public class InAppUnityPlugin extends InApp
{
	public static String	unityObjectName	= null;

	public InAppUnityPlugin(Activity context, boolean logOn, String objName)
	{
		super(context, new UnityInAppCallback(), logOn);
		unityObjectName = objName;
	}
}
