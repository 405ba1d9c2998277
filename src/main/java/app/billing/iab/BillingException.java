/*
 * Checked exception for billing failures, carrying an optional detail message and no cause.
 */
package app.billing.iab;

public class BillingException extends Exception {
    private static final long serialVersion = 1L;

    public BillingException() {
    }

    public BillingException(String str) {
        super(str);
    }

}
