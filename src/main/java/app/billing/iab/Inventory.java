/*
 * Holds purchases and SKU details in two hash maps keyed by SKU, so adding an entry whose SKU is
 * already present replaces the earlier one. The listing methods return fresh lists in unspecified
 * hash order, and getSkusOfType filters only the details map, never the purchases.
 */
package app.billing.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
   public Map<String, Purchase> purchases = new HashMap<>();
   public Map<String, SkuDetails> skuDetails = new HashMap<>();

   public void addSkuDetails(SkuDetails d) {
      this.skuDetails.put(d.getSku(), d);
   }

   public void addPurchase(Purchase p) {
      this.purchases.put(p.getSku(), p);
   }

   /**
    * Only the details map is touched, so a purchase for the same SKU remains. An absent SKU is a
    * no-op.
    */
   public void removeSkuDetails(String sku) {
      if(this.skuDetails.containsKey(sku)) {
         this.skuDetails.remove(sku);
      }

   }

   public List<String> getSkuNames() {
      return new ArrayList<>(this.skuDetails.keySet());
   }

   public List<String> getSkusOfType(String itemType) {
      List<String> ownedSkus = new ArrayList<>();

      for (SkuDetails d : this.skuDetails.values()) {
         // The type must equal itemType exactly, case included, or the SKU is left out.
         if(d.getType().equals(itemType)) {
            ownedSkus.add(d.getSku());
         }
      }

      return ownedSkus;
   }

   public List<SkuDetails> getAllSkuDetails() {
      return new ArrayList<>(this.skuDetails.values());
   }

   public SkuDetails getSkuDetails(String sku) {
      return this.skuDetails.get(sku);
   }

   public Purchase getPurchase(String sku) {
      return this.purchases.get(sku);
   }

   public boolean hasPurchase(String sku) {
      return this.purchases.containsKey(sku);
   }

   public boolean hasSkuDetails(String sku) {
      return this.skuDetails.containsKey(sku);
   }
}
