/*
 * Checks the messages InAppUnityPlugin sends to the Unity object Shop. Each event is five field
 * setters (pid, quantity, uid, order key, state value) followed by sendCallback with the event
 * name, six messages in all. setUp fills the BillingStore singleton with two products before the
 * plugin is built. The item list is flattened into one state value with fields joined by +, four
 * per product in list order.
 */
package com.daldavel.module.inapp;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.billing.store.BillingStore;
import com.daldavel.Host;
import com.daldavel.module.inapp.unityplugin.InAppUnityPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAppUnityPluginTest {
	private BillingStore store;
	private InAppUnityPlugin plugin;

	@Before
	public void setUp() {
		Activity activity = Host.activity();
		store = BillingStore.getInstance(activity);
		store.setProducts(new BillingStore.Product("gem10", "$0.99", "10 Gems", "A pouch"),
				new BillingStore.Product("gem50", "$3.99", "50 Gems", "A chest"));
		plugin = new InAppUnityPlugin(activity, false, "Shop");
	}

	@Test
	public void itemListOfTwoReachesUnityFieldsFirst() {
		plugin.requestItemList(new String[] { "gem10", "gem50" });

		// GET_ITEM_LIST carries an empty pid, uid and order key with quantity 0, so those setters
		// are sent with empty or zero values.
		assertEquals(asList("Shop.setPid()", "Shop.setQuantity(0)", "Shop.setUid()", "Shop.setOrderKey()",
				"Shop.setStateValue(gem10+$0.99+10 Gems+A pouch+gem50+$3.99+50 Gems+A chest)",
				"Shop.sendCallback(GET_ITEM_LIST)"), Host.unity());
	}

	@Test
	public void paidBuyIsRestored() {
		store.setAnswerPaid(true);
		plugin.buyItem("gem50", "hub-7", 2);
		plugin.restore();

		// restore replays the stored purchase with the same pid, quantity, uid and order key; only
		// the state value changes, from paid to restored.
		assertEquals(asList("Shop.setPid(gem50)", "Shop.setQuantity(2)", "Shop.setUid(hub-7)", "Shop.setOrderKey(ORDER-1)",
				"Shop.setStateValue(paid)", "Shop.sendCallback(BUY_SUCCESS)",
				"Shop.setPid(gem50)", "Shop.setQuantity(2)", "Shop.setUid(hub-7)", "Shop.setOrderKey(ORDER-1)",
				"Shop.setStateValue(restored)", "Shop.sendCallback(RESTORE_SUCCESS)"), Host.unity());
	}

	@Test
	public void unpaidAndUnknownPurchasesAreCanceledAndFailed() {
		plugin.buyItem("gem10", "hub-7", 1);
		plugin.buyItem("gem99", "hub-7", 1);
		plugin.restore();

		// At six messages per event, indexes 4 and 5 belong to the first buy and 10 and 11 to the
		// second. A total of 12 therefore means restore reported no purchases.
		assertEquals(asList("Shop.setStateValue(unpaid)", "Shop.sendCallback(BUY_CANCELED)",
				"Shop.setStateValue(unknown product)", "Shop.sendCallback(BUY_FAILED)"),
				asList(Host.unity().get(4), Host.unity().get(5), Host.unity().get(10), Host.unity().get(11)));
		assertEquals(12, Host.unity().size());
	}
}
