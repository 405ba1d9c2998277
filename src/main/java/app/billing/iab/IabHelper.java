package app.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs the legacy in-app purchases of VoucherBilling over the billing client. The developer
 * payload given with a purchase is kept per purchase token and put back into the purchase data
 * that getOwnedPurchases returns.
 */
public class IabHelper implements PurchasesUpdatedListener {
   public static final String ITEM_TYPE_INAPP = "inapp";

   private static final String[] RESPONSE_DESC = {
         "0:OK", "1:User Canceled", "2:Service Unavailable", "3:Billing Unavailable",
         "4:Item unavailable", "5:Developer Error", "6:Error", "7:Item Already Owned",
         "8:Item not owned"};

   public interface OnPurchaseFinishedListener {
      void onPurchaseFinished(IabResult result, Purchase purchase);
   }

   private BillingClient billingClient;
   private final OnPurchaseFinishedListener listener;
   private final HashMap<String, String> payloads = new HashMap<>();
   private int requestCode = -1;
   private String pendingPayload = "";

   public IabHelper(Context context, OnPurchaseFinishedListener listener) {
      this.listener = listener;
      billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
   }

   public static String getResponseDesc(int code) {
      if (code >= 0 && code < RESPONSE_DESC.length) {
         return RESPONSE_DESC[code];
      }
      return code + ":Unknown";
   }

   public void startSetup() {
      billingClient.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult billingResult) {
         }

         @Override
         public void onBillingServiceDisconnected() {
         }
      });
   }

   public void launchPurchaseFlow(final Activity activity, String sku, int requestCode, String payload) {
      if (billingClient == null) {
         return;
      }
      this.requestCode = requestCode;
      this.pendingPayload = payload != null ? payload : "";
      List<String> skus = new ArrayList<>();
      skus.add(sku);
      SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.INAPP).build();
      billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
         @Override
         public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
               listener.onPurchaseFinished(new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage()), null);
               return;
            }
            billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
         }
      });
   }

   /**
    * True when the result belongs to the purchase flow started here; the purchase itself is
    * reported through onPurchasesUpdated.
    */
   public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode != this.requestCode) {
         return false;
      }
      this.requestCode = -1;
      return true;
   }

   @Override
   public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
      IabResult result = new IabResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
      Purchase purchase = null;
      if (result.isSuccess() && purchases != null && !purchases.isEmpty()) {
         com.android.billingclient.api.Purchase bought = purchases.get(0);
         payloads.put(bought.getPurchaseToken(), pendingPayload);
         purchase = new Purchase(ITEM_TYPE_INAPP, withPayload(bought));
      }
      pendingPayload = "";
      listener.onPurchaseFinished(result, purchase);
   }

   public void consume(String token) {
      if (billingClient == null) {
         return;
      }
      billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
         @Override
         public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
               payloads.remove(purchaseToken);
            }
         }
      });
   }

   /**
    * The purchase data of every owned item, with its developer payload.
    */
   public ArrayList<String> getOwnedPurchases() {
      ArrayList<String> result = new ArrayList<>();
      if (billingClient == null) {
         return result;
      }
      List<com.android.billingclient.api.Purchase> owned = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
      if (owned != null) {
         for (com.android.billingclient.api.Purchase p : owned) {
            result.add(withPayload(p));
         }
      }
      return result;
   }

   public void dispose() {
      if (billingClient != null) {
         billingClient.endConnection();
         billingClient = null;
      }
   }

   private String withPayload(com.android.billingclient.api.Purchase p) {
      try {
         JSONObject json = new JSONObject(p.getOriginalJson());
         String payload = payloads.get(p.getPurchaseToken());
         json.put("developerPayload", payload != null ? payload : "");
         return json.toString();
      } catch (JSONException e) {
         return p.getOriginalJson();
      }
   }
}
