package com.daldavel.module.inapp;

import android.app.Activity;

import com.billing.store.BillingStore;
import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.util.List;

/**
 * Drives the billing store and reports each outcome to the InAppCallback: GET_ITEM_LIST with a
 * DefaultBilling.ItemList[]; BUY_SUCCESS with the store's order key, BUY_CANCELED when the store
 * answers unpaid, BUY_FAILED for a product the store does not know; RESTORE_SUCCESS for each
 * product the store holds as bought.
 */
public class InApp {
	private static final String TAG = "InApp";

	private final InAppCallback callback;
	private final BillingStore store;
	private final Logger logger;

	/**
	 * logOn is applied at once. The store comes from BillingStore.getInstance, the same call the
	 * host uses to set products.
	 */
	public InApp(Activity context, InAppCallback callback, boolean logOn) {
		this.callback = callback;
		store = BillingStore.getInstance(context);
		logger = LoggerGroup.createLogger(TAG, context);
		logger.setLogged(logOn);
	}

	public void requestItemList(String[] pids) {
		// pids must not be null; its length is read here before the store is asked.
		logger.i(TAG, "requestItemList: " + pids.length);
		List<BillingStore.Product> products = store.getProducts(pids);
		// Sized by the products the store returns, not by the number of pids.
		DefaultBilling.ItemList[] itemList = new DefaultBilling.ItemList[products.size()];
		for (int i = 0; i < itemList.length; i++) {
			BillingStore.Product p = products.get(i);
			itemList[i] = new DefaultBilling.ItemList();
			itemList[i].productID = p.id;
			itemList[i].formattedString = p.price;
			itemList[i].localizedTitle = p.title;
			itemList[i].localizedDescription = p.description;
		}
		// The list travels as stateValue. The other fields are empty or 0, so Unity receives
		// setPid() with no text.
		callback.GET_ITEM_LIST("", 0, "", "", itemList);
	}

	public void buyItem(String pid, String hubuid, int quantity) {
		logger.i(TAG, "buyItem: " + pid + ", " + quantity);
		BillingStore.Purchase purchase = store.purchase(pid, quantity, hubuid);
		// The order of checks matters: no purchase means an unknown product, and a purchase with
		// no order key means unpaid.
		if (purchase == null)
			callback.BUY_FAILED(pid, quantity, hubuid, "", "unknown product");
		else if (purchase.orderKey == null)
			callback.BUY_CANCELED(pid, quantity, hubuid, "", "unpaid");
		else
			callback.BUY_SUCCESS(pid, quantity, hubuid, purchase.orderKey, "paid");
	}

	public void restore() {
		logger.i(TAG, "restore");
		// One callback per purchase the store holds. When the store holds none, nothing is
		// reported at all.
		for (BillingStore.Purchase p : store.getPurchases())
			callback.RESTORE_SUCCESS(p.productId, p.quantity, p.hubuid, p.orderKey, "restored");
	}
}
