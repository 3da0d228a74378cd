/*
 * Stand-in for the store's in-app billing: the prices and purchases the store
 * answered. The stand-in's store answers none; only a test's own call adds one.
 */
package com.raldavia.hifi.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	public void addSkuDetails(SkuDetails details) {
		mSkuMap.put(details.sku, details);
	}

	public void addPurchase(Purchase purchase) {
		mPurchaseMap.put(purchase.sku, purchase);
	}
}
