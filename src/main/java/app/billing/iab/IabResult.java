/*
 * Pairs a billing response code with a message, and both constructor branches name the code
 * through IabHelper.getResponseDesc. Only code 0 counts as success.
 */
package app.billing.iab;

public class IabResult {
   public int responseCode;
   public String message;

   public IabResult(int responseCode, String message) {
      this.responseCode = responseCode;
      // A null, empty or whitespace-only message is replaced by the description alone. Otherwise,
      // for a message x the stored text becomes "x (response: description)".
      if(message != null && message.trim().length() != 0) {
         this.message = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
      } else {
         this.message = IabHelper.getResponseDesc(responseCode);
      }

   }

   public String getMessage() {
      return this.message;
   }

   public int getResponseCode() {
      return this.responseCode;
   }

   public boolean isFailure() {
      return !this.isSuccess();
   }

   public boolean isSuccess() {
      return this.responseCode == 0;
   }

   @Override
   public String toString() {
      return "IabResult: " + this.getMessage();
   }
}
