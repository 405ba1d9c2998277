/*
 * Forwards any broadcast it receives to the single PurchaseListener given at construction.
 * onReceive ignores the intent's action and extras, and a null listener turns it into a no-op.
 */
package app.billing.iab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseUpdateReceiver extends BroadcastReceiver {

    public static final String PURCHASES_UPDATED_ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface PurchaseListener {
        void onPurchasesUpdated();
    }

    private final PurchaseListener listener;

    public PurchaseUpdateReceiver(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null)
            listener.onPurchasesUpdated();
    }
}
