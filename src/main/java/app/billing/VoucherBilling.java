package app.billing;

import android.app.Activity;

import app.billing.iab.IabHelper;
import app.billing.iab.IabResult;
import app.billing.iab.Purchase;
import app.bridge.ActivityBridge;

import kr.co.cyvero.victorystock.main.MainActivity;

import java.util.ArrayList;

/**
 * The legacy in-app billing path, used when PurchaseDataSender.useV3 is false: the twin of
 * BillingManager. Purchases run through IabHelper; owned purchases are read back as purchase data
 * JSON for PurchaseDataSender.
 */
public class VoucherBilling implements IabHelper.OnPurchaseFinishedListener {
    // onActivityResult hands results of this request code to getBillingHelper()
    private static final int REQUEST_PURCHASE = 1001;

    private final Activity activity;
    private final IabHelper billingHelper;
    private String developerPayload = "";

    public VoucherBilling(Activity activity) {
        this.activity = activity;
        billingHelper = new IabHelper(activity, this);
        billingHelper.startSetup();
    }

    public IabHelper getBillingHelper() {
        return billingHelper;
    }

    // the developer payload sent with the next purchase
    public void navigate(String payload) {
        developerPayload = payload;
    }

    public void requestVoucher(Activity activity, String sku) {
        billingHelper.launchPurchaseFlow(activity, sku, REQUEST_PURCHASE, developerPayload);
    }

    public void buyProduct(String sku) {
        requestVoucher(activity, sku);
    }

    public void consumePurchase(String token) {
        billingHelper.consume(token);
    }

    public ArrayList<String> queryOwnedPurchases() {
        return billingHelper.getOwnedPurchases();
    }

    public void unbindService() {
        billingHelper.dispose();
    }

    // As in BillingManager: a paid purchase closes the form and sends the purchase data; any other
    // outcome is shown.
    @Override
    public void onPurchaseFinished(IabResult result, Purchase purchase) {
        ActivityBridge bridge = MainActivity.getActivityBridge();
        if (result.isSuccess() && bridge != null && bridge.getHost() != null) {
            bridge.getHost().clearData();
            bridge.getHost().resetState();
            bridge.getHost().refreshLayout();
        } else if (bridge != null && bridge.getHost() != null) {
            bridge.getHost().showToast(result.getMessage());
        }
    }
}
