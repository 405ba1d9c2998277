// Stand-in for the Play billing client (com.android.billingclient.api), not served outside
// Google's repository. A plain stand-in with no store behind it: it connects, owns no purchases
// and answers every purchase flow as not paid (the user leaves the flow, USER_CANCELED). Only
// test code may set testPaid; the app never does. Callbacks arrive later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

	/** Set by tests only: a purchase flow then ends paid and the purchase is owned until consumed. */
	public static boolean testPaid = false;

	/** Purchases the account owns, shared by every client as the store account would be. */
	private static final List<Purchase> owned = new ArrayList<>();

	public interface SkuType {
		String INAPP = "inapp";
	}

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int SERVICE_UNAVAILABLE = 2;
		int BILLING_UNAVAILABLE = 3;
		int ITEM_UNAVAILABLE = 4;
		int DEVELOPER_ERROR = 5;
		int ERROR = 6;
		int ITEM_ALREADY_OWNED = 7;
		int ITEM_NOT_OWNED = 8;
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready = false;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		ready = true;
		handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
	}

	public boolean isReady() {
		return ready;
	}

	public void endConnection() {
		ready = false;
	}

	/** Every asked product is offered; whether it is paid is decided in the purchase flow. */
	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
		final List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skus)
			details.add(new SkuDetails(sku));
		handler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final String sku = params.skuDetails.sku;
		handler.post(() -> {
			if (!testPaid) {
				listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "purchase not paid"), null);
				return;
			}
			Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), System.currentTimeMillis());
			List<Purchase> bought = new ArrayList<>();
			bought.add(purchase);
			synchronized (owned) {
				owned.add(purchase);
			}
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
		});
		return new BillingResult(BillingResponseCode.OK, "");
	}

	public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
		final String token = params.purchaseToken;
		boolean found = false;
		synchronized (owned) {
			for (int i = 0; i < owned.size(); i++) {
				if (owned.get(i).getPurchaseToken().equals(token)) {
					owned.remove(i);
					found = true;
					break;
				}
			}
		}
		final int code = found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
		handler.post(() -> consumeListener.onConsumeResponse(new BillingResult(code, ""), token));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		synchronized (owned) {
			return new Purchase.PurchasesResult(new ArrayList<>(owned));
		}
	}
}
