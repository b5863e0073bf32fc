package com.daldavel.module.inapp;

public class DefaultBilling {
	/**
	 * One item of the store's list, as GET_ITEM_LIST reports it.
	 */
	public static class ItemList {
		public String productID;
		/**
		 * The store's price text, for example "$0.99".
		 */
		public String formattedString;
		public String localizedTitle;
		public String localizedDescription;
	}
}
