/*
 * Stand-in for the store's in-app billing: a product and its price.
 */
package com.raldavia.hifi.billing;

public class SkuDetails {
	final String sku;
	private final String price;

	public SkuDetails(String sku, String price) {
		this.sku = sku;
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
