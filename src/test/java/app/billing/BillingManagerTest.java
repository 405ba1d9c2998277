package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import axis.common.util.axStorage;

/** On the billing stand-in the manager connects, owns nothing, and a purchase flow ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

	@Test
	public void purchaseFlowEndsNotPaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		axStorage.initStorage(activity);
		final List<Integer> results = new ArrayList<>();
		BillingManager billing = new BillingManager(activity) {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
				// Not handed on: the app's message goes through MainActivity, which this test has not.
				results.add(billingResult.getResponseCode());
			}
		};
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(billing.isReady());
		assertTrue(billing.getPurchases().isEmpty());

		billing.buyVoucher(activity, "voucher_1m");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList(BillingClient.BillingResponseCode.USER_CANCELED), results);
		assertTrue(billing.getPurchases().isEmpty());
	}
}
