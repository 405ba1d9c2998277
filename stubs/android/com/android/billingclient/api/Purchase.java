// Stand-in for the Play billing client's purchase (see BillingClient): its token and its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
	private final String purchaseToken;
	private final String originalJson;

	Purchase(String sku, String purchaseToken, long purchaseTime) {
		this.purchaseToken = purchaseToken;
		JSONObject json = new JSONObject();
		try {
			json.put("productId", sku);
			json.put("purchaseToken", purchaseToken);
			json.put("purchaseState", 0);
			json.put("purchaseTime", purchaseTime);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		this.originalJson = json.toString();
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public static class PurchasesResult {
		private final List<Purchase> purchases;

		PurchasesResult(List<Purchase> purchases) {
			this.purchases = purchases;
		}

		public List<Purchase> getPurchasesList() {
			return purchases;
		}
	}
}
