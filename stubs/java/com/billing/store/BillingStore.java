/*
 * Stand-in for the device's billing store (a billing service, not available here), with only the
 * members InApp calls. It holds the product list that the host gives it and answers every purchase
 * unpaid; only a test's own call to setAnswerPaid(true) makes it answer paid. A paid purchase gets
 * an order key and is kept as bought, for restore.
 */
package com.billing.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingStore {
	public static class Product {
		public final String id;
		public final String price;
		public final String title;
		public final String description;

		public Product(String id, String price, String title, String description) {
			this.id = id;
			this.price = price;
			this.title = title;
			this.description = description;
		}
	}

	public static class Purchase {
		public final String productId;
		public final int quantity;
		public final String hubuid;
		/** null when the purchase was not paid */
		public final String orderKey;

		Purchase(String productId, int quantity, String hubuid, String orderKey) {
			this.productId = productId;
			this.quantity = quantity;
			this.hubuid = hubuid;
			this.orderKey = orderKey;
		}
	}

	private static BillingStore instance;
	private static Context owner;

	private final Map<String, Product> products = new LinkedHashMap<String, Product>();
	private final List<Purchase> bought = new ArrayList<Purchase>();
	private boolean answerPaid = false;
	private int orders = 0;

	/**
	 * One store for each application.
	 */
	public static synchronized BillingStore getInstance(Context context) {
		if (instance == null || owner != context.getApplicationContext()) {
			instance = new BillingStore();
			owner = context.getApplicationContext();
		}
		return instance;
	}

	public synchronized void setProducts(Product... list) {
		products.clear();
		for (Product p : list)
			products.put(p.id, p);
	}

	public synchronized void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * The products of the given ids that the store knows, in the order asked.
	 */
	public synchronized List<Product> getProducts(String[] ids) {
		List<Product> list = new ArrayList<Product>();
		for (String id : ids)
			if (products.containsKey(id))
				list.add(products.get(id));
		return list;
	}

	/**
	 * null for a product the store does not know.
	 */
	public synchronized Purchase purchase(String productId, int quantity, String hubuid) {
		if (!products.containsKey(productId))
			return null;
		if (!answerPaid)
			return new Purchase(productId, quantity, hubuid, null);
		Purchase p = new Purchase(productId, quantity, hubuid, "ORDER-" + (++orders));
		bought.add(p);
		return p;
	}

	public synchronized List<Purchase> getPurchases() {
		return new ArrayList<Purchase>(bought);
	}
}
