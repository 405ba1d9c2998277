/*
 * Carries an IabResult alongside a checked exception. Every constructor funnels into the
 * result-and-cause one, which takes the exception message from the result, so that message already
 * includes the response description.
 */
package app.billing.iab;

public class IabException extends Exception {
   public IabResult result;

   public IabException(IabResult r) {
      this(r, null);
   }

   public IabResult getResult() {
      return this.result;
   }

   public IabException(int response, String message) {
      this(new IabResult(response, message));
   }

   public IabException(IabResult r, Exception cause) {
      super(r.getMessage(), cause);
      this.result = r;
   }

   public IabException(int response, String message, Exception cause) {
      this(new IabResult(response, message), cause);
   }
}
