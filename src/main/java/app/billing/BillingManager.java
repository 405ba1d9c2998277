/*
 * Wraps a Google Play Billing client for one-time in-app products. The constructor builds the
 * client and starts a connection. buyVoucher looks up one product and opens the purchase screen,
 * and the client then reports the outcome to onPurchasesUpdated, which refreshes the host screen
 * on success or shows a toast on failure. confirmPurchase consumes a bought item by its token. A
 * shared retry counter links the disconnect and setup callbacks. The developer payload is kept in
 * preferences reached through the current activity's application context.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import axis.common.util.axStorage;

import app.prefs.PrefDefaults;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kr.co.cyvero.victorystock.main.MainActivity;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Set by startConnect, which the constructor calls, and kept for every later call; the null
     * checks return early or empty instead of throwing.
     */
    private BillingClient billingClient;
    private String developerPayload = "";
    /**
     * Built once and reused, so connect() can restart the connection with the same retry logic.
     */
    private BillingClientStateListener stateListener;
    /**
     * Counts reconnect attempts since the last successful setup or the last time retrying gave up.
     */
    private int m_RetryCnt = 0;

    public BillingManager(Context context) {
        startConnect(context);
    }

    /**
     * Only called from the disconnect callback, by which point stateListener has been assigned.
     */
    private void connect() {
        billingClient.startConnection(stateListener);
    }

    /**
     * Two asynchronous steps: the product lookup, then launchBillingFlow inside its callback; the
     * purchase result arrives through onPurchasesUpdated, not here.
     */
    public void buyVoucher(final Activity activity, String sku) {
        if (billingClient == null) {
            return;
        }
        Log.d("Billing", "BuyVoucher : " + sku);

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        Log.d("Billing", "BuyVoucher billingResult : " + billingResult.getResponseCode() + " MSG: " + billingResult.getDebugMessage());
                        // An empty or null result, such as an unknown sku, launches nothing and
                        // leaves only the log line; otherwise the first entry is used, the only
                        // one possible for a one-sku query.
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            // The payload is read here just for this log line.
                            Log.d("Billing", "BuyVoucher skuDetailsList : " + skuDetailsList.size() + " token : " + getDeveloperPayload());
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetailsList.get(0))
                                    .build();
                            billingClient.launchBillingFlow(activity, flowParams);
                        }
                    }
                });

    }

    /**
     * Expects the client to exist, since consumeAsync is called without a null check; the outcome
     * goes to the caller's listener.
     */
    public void confirmPurchase(Purchase purchase, ConsumeResponseListener listener) {
        Log.d("Billing", "confirmPurchase");

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Rereads preferences on every call, so the field only mirrors the last stored value; needs
     * axStorage.getActivity() to return an activity.
     */
    public String getDeveloperPayload() {
        developerPayload = PrefDefaults.getValue(axStorage.getActivity().getApplicationContext(), "BILLING", "DEVELOPERPAYLOAD");
        return developerPayload;
    }

    /**
     * Returns the client's purchase list for in-app products, or a new empty list when there is no
     * client.
     */
    public List<Purchase> getPurchases() {
        if (billingClient == null) {
            return new ArrayList<>();
        }

        return billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
    }

    public boolean isReady() {
        if (billingClient == null) {
            return false;
        }

        return billingClient.isReady();
    }

    /**
     * Updates both the field and preferences, and the getter reads preferences, so the stored
     * value wins.
     */
    public void setDeveloperPayload(String developerPayload) {
        Log.d("Billing", "setDeveloperPayload : " + developerPayload);
        this.developerPayload = developerPayload;
        PrefDefaults.putValue(axStorage.getActivity().getApplicationContext(), "BILLING", "DEVELOPERPAYLOAD", this.developerPayload);
    }

    /**
     * Builds the client only once and starts a connection only when it is not ready, so calling
     * again while connected just logs.
     */
    public void startConnect(Context context) {
        Log.d("Billing", "BillingManager startConnect");
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }

        if (billingClient != null && !billingClient.isReady()) {
            if (stateListener == null) {
                stateListener = new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        Log.d("Billing", "onBillingServiceDisconnected m_RetryCnt : " + m_RetryCnt);
                        // Retry the connection up to twice, then give up
                        if (m_RetryCnt < 2) {
                            m_RetryCnt++;
                            connect();
                        } else {
                            // Resetting here gives a later startConnect a fresh two retries.
                            m_RetryCnt = 0;
                            billingClient.endConnection();
                        }
                    }

                    @Override
                    public void onBillingSetupFinished(@NonNull @NotNull BillingResult billingResult) {
                        Log.d("Billing", "onBillingSetupFinished Code : " + billingResult.getResponseCode());
                        // Zero is the library's OK code; clearing the count lets future
                        // disconnects retry again.
                        if (billingResult.getResponseCode() == 0) {
                            m_RetryCnt = 0;
                        }
                    }
                };
            }

            billingClient.startConnection(stateListener);
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // On success the purchases list is not read here; the host screen is reset and redrawn
        // instead.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            MainActivity.getActivityBridge().getHost().resetState();
            MainActivity.getActivityBridge().getHost().refreshLayout();
        } else  {
            // Known failure codes map to Korean user messages; any other code leaves this empty.
            String m_errorMessage = "";
            int code = billingResult.getResponseCode();
            if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
                m_errorMessage = "구글 오류메시지: 사용자가 뒤로 버튼을 누르거나 대화상자를 취소함";
            } else if (code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                m_errorMessage = "구글 오류메시지: 네트워크 연결이 다운됨";
            } else if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
                m_errorMessage = "구글 오류메시지: 요청한 유형에 대해 지원되는 Billing API 버전이 아님";
            } else if (code == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                m_errorMessage = "구글 오류메시지: 요청한 제품을 구매할 수 없음";
            } else if (code == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                m_errorMessage = "구글 오류메시지: API에 잘못된 인수가 제공됨";
            } else if (code == BillingClient.BillingResponseCode.ERROR) {
                m_errorMessage = "구글 오류메시지: API 작업 중의 심각한 오류";
            } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                m_errorMessage = "구글 오류메시지: 아이템을 이미 소유하고 있으므로 구매에 실패함";
            } else if (code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                m_errorMessage = "구글 오류메시지: 아이템을 이미 소유하고 있지 않으므로 소비에 실패함";
            }

            // A cancel shows only its own short message; every other code gets a payment-failed
            // prefix asking the user to contact support, so an unlisted code shows the prefix
            // alone.
            if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
                m_errorMessage = "아래와 같은 사유로 결제 실패하였습니다.\n" +
                        "고객센터로 문의해주세요.(02-0000-0000)\n" +
                        m_errorMessage;
            }
            MainActivity.getActivityBridge().getHost().showToast(m_errorMessage);
        }
    }

    /**
     * The client reference is kept, so a later startConnect skips building and calls
     * startConnection on the same client.
     */
    public void disconnect() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }
}
