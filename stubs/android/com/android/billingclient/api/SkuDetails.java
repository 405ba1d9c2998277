// Stand-in for the Play billing client's product details (see BillingClient).
package com.android.billingclient.api;

public class SkuDetails {
	final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}
}
