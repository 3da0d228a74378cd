/*
 * Stand-in for the store's in-app billing: a purchase. Its text, the receipt
 * that the app sends to the publisher's server, is the purchase's data as JSON.
 */
package com.raldavia.hifi.billing;

import com.google.gson.Gson;

public class Purchase {
	final String sku;
	private final String orderId;
	private final String purchaseToken;

	public Purchase(String sku, String orderId, String purchaseToken) {
		this.sku = sku;
		this.orderId = orderId;
		this.purchaseToken = purchaseToken;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
