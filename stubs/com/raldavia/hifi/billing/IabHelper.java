/*
 * Stand-in for the store's in-app billing helper, which can't be had here.
 * The store is never reached: the user is unpaid, a purchase flow finishes
 * with a failure and the inventory holds no purchase and no price.
 */
package com.raldavia.hifi.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	private static final String ACTION_PURCHASE = "com.raldavia.hifi.billing.PURCHASE";

	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context context) {
	}

	public boolean subscriptionsSupported() {
		return true;
	}

	/** The inventory the store answers: no purchase, no price */
	public void queryInventoryAsync(List<String> moreSubsSkus, QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
				new Inventory());
	}

	/** Opens the store's purchase screen; its answer comes back through handleActivityResult */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, List<String> oldSkus,
			int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
			throws IabAsyncInProgressException {
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
	}

	/** Finishes the pending purchase flow: unpaid, whatever the store's screen answered */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
				"The store was not reached; nothing was paid."), null);
		return true;
	}
}
