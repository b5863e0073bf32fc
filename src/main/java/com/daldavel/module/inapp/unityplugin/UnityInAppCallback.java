/*
 * Forwards each in-app billing result to a Unity scene object. The object's name is read from the
 * static InAppUnityPlugin.unityObjectName, which that class's constructor sets. Every handler
 * makes the same six UnitySendMessage calls: setPid, setQuantity, setUid, setOrderKey,
 * setStateValue, then sendCallback. GET_ITEM_LIST flattens an item array into one plus-joined
 * string for the state value. The purchase and restore handlers pass their state value on
 * unchanged as a String.
 */
package com.daldavel.module.inapp.unityplugin;

import android.util.Log;

import com.daldavel.module.inapp.DefaultBilling;
import com.daldavel.module.inapp.InAppCallback;
import com.unity3d.player.UnityPlayer;

/**
 * Stateless, so one instance can serve every billing event; its only shared input is the static
 * object name, which stays null until an InAppUnityPlugin has been constructed.
 */
class UnityInAppCallback implements InAppCallback
{
	@Override
	public void GET_ITEM_LIST(String pid, int quantity, String hubuid, String orderKey, Object stateValue)
	{
		StringBuffer strBuf = new StringBuffer();
		// For this event stateValue must be a DefaultBilling.ItemList array, since any other type
		// makes this cast throw ClassCastException before anything is sent to Unity.
		DefaultBilling.ItemList[] itemList = (DefaultBilling.ItemList[]) stateValue;
		for (int i = 0; i < itemList.length; i++)
		{
			Log.i("InApp", "itemList[" + i + "] (pid)\t   : " + itemList[i].productID);
			Log.i("InApp", "itemList[" + i + "] (price)    : " + itemList[i].formattedString);
			Log.i("InApp", "itemList[" + i + "] (itemname) : " + itemList[i].localizedTitle);
			Log.i("InApp", "itemList[" + i + "] (itemdiv)  : " + itemList[i].localizedDescription);

			// The plus goes only between items, so there is no leading separator: two items give
			// pidA+priceA+titleA+descA+pidB+priceB+titleB+descB, and an empty array gives an empty
			// string.
			if (i != 0) {
				strBuf.append("+");
			}
			// Each item always contributes exactly four fields in this order, so the receiver can
			// split on plus and read groups of four, provided no field itself contains a plus.
			strBuf.append(itemList[i].productID).append("+").append(itemList[i].formattedString).append("+").append(itemList[i].localizedTitle).append("+").append(itemList[i].localizedDescription);
		}
		
		// Quantity crosses to Unity as decimal text because UnitySendMessage carries only a string
		// argument, for example 3 arrives as "3".
		String strQuantity = null;
		try { strQuantity = String.valueOf(quantity); }
		catch (Exception e) { e.printStackTrace(); strQuantity = "0"; }

		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setPid", pid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setQuantity", strQuantity);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setUid", hubuid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setOrderKey", orderKey);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setStateValue", strBuf.toString());
		// Sent last so that the receiving object already holds the pid, quantity, uid, order key
		// and state value from the calls above when it handles the event named here.
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "sendCallback", "GET_ITEM_LIST");
	}

	@Override
	public void BUY_SUCCESS(String pid, int quantity, String hubuid, String orderKey, Object stateValue)
	{
		String strQuantity = null;
		try { strQuantity = String.valueOf(quantity); }
		catch (Exception e) { e.printStackTrace(); strQuantity = "0"; }

		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setPid", pid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setQuantity", strQuantity);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setUid", hubuid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setOrderKey", orderKey);
		// Unlike GET_ITEM_LIST, stateValue is cast straight to String here, so the billing layer
		// must pass a String or null for this event.
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setStateValue", (String) stateValue);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "sendCallback", "BUY_SUCCESS");
	}

	@Override
	public void BUY_FAILED(String pid, int quantity, String hubuid, String orderKey, Object stateValue)
	{
		String strQuantity = null;
		try { strQuantity = String.valueOf(quantity); }
		catch (Exception e) { e.printStackTrace(); strQuantity = "0"; }

		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setPid", pid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setQuantity", strQuantity);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setUid", hubuid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setOrderKey", orderKey);
		// Same direct String cast of stateValue as in BUY_SUCCESS; only the event name sent last
		// differs.
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setStateValue", (String) stateValue);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "sendCallback", "BUY_FAILED");
	}

	@Override
	public void BUY_CANCELED(String pid, int quantity, String hubuid, String orderKey, Object stateValue)
	{
		String strQuantity = null;
		try { strQuantity = String.valueOf(quantity); }
		catch (Exception e) { e.printStackTrace(); strQuantity = "0"; }

		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setPid", pid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setQuantity", strQuantity);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setUid", hubuid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setOrderKey", orderKey);
		// Same String cast as the other purchase handlers; a non-String stateValue throws before
		// sendCallback is reached.
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setStateValue", (String) stateValue);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "sendCallback", "BUY_CANCELED");
	}

	@Override
	public void RESTORE_SUCCESS(String pid, int quantity, String hubuid, String orderKey, Object stateValue)
	{
		String strQuantity = null;
		try { strQuantity = String.valueOf(quantity); }
		catch (Exception e) { e.printStackTrace(); strQuantity = "0"; }

		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setPid", pid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setQuantity", strQuantity);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setUid", hubuid);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setOrderKey", orderKey);
		// The restore event also expects a String stateValue and reuses the same field order as
		// the purchase events.
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "setStateValue", (String) stateValue);
		UnityPlayer.UnitySendMessage(InAppUnityPlugin.unityObjectName, "sendCallback", "RESTORE_SUCCESS");
	}
}
