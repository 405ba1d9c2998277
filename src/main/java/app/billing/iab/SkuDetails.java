package app.billing.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product offered on the legacy in-app billing path, read from its details JSON.
 */
public class SkuDetails {
   private final String itemType;
   private final String sku;

   public SkuDetails(String itemType, String jsonSkuDetails) {
      this.itemType = itemType;
      String id = "";
      try {
         id = new JSONObject(jsonSkuDetails).optString("productId");
      } catch (JSONException e) {
         e.printStackTrace();
      }
      this.sku = id;
   }

   public String getSku() {
      return sku;
   }

   public String getType() {
      return itemType;
   }
}
