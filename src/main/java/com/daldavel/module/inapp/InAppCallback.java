/*
 * Receives each InApp outcome through a method named for it. All the methods share one signature:
 * product, quantity, user, order key and a stateValue whose type varies by event.
 */
package com.daldavel.module.inapp;

/**
 * One method for each purchase event that InApp reports.
 */
public interface InAppCallback {
	void GET_ITEM_LIST(String pid, int quantity, String hubuid, String orderKey, Object stateValue);

	void BUY_SUCCESS(String pid, int quantity, String hubuid, String orderKey, Object stateValue);

	void BUY_FAILED(String pid, int quantity, String hubuid, String orderKey, Object stateValue);

	void BUY_CANCELED(String pid, int quantity, String hubuid, String orderKey, Object stateValue);

	void RESTORE_SUCCESS(String pid, int quantity, String hubuid, String orderKey, Object stateValue);
}
