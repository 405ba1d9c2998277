package app.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase of the legacy in-app billing path, read from its purchase data.
 */
public class Purchase {
   private final String itemType;
   private final String originalJson;
   private final String sku;

   public Purchase(String itemType, String jsonPurchaseInfo) {
      this.itemType = itemType;
      this.originalJson = jsonPurchaseInfo;
      String id = "";
      try {
         id = new JSONObject(jsonPurchaseInfo).optString("productId");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      this.sku = id;
   }

   public String getSku() {
      return sku;
   }
}
