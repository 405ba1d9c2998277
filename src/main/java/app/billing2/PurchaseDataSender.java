/*
 * Sends owned-purchase data through the wizard as a count-prefixed packet of fixed-width fields,
 * then parses a reply packet to finish those purchases. The static useV3 flag chooses both the
 * source and the finishing path. When it is true, billing-library Purchase objects are confirmed
 * through the host's overlay manager. When it is false, purchase JSON strings are used and their
 * tokens are consumed through the app context. loadPurchases fills the purchases or purchaseJsons
 * field, which the send methods and parseResponse read later, so a load must come before
 * parseResponse works on the same purchases. Parsed reply records collect in packetRecords.
 */
package app.billing2;

import android.os.Message;

import axis.common.AxisEvents;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.util.ObjectUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import app.bridge.ActivityBridge;
import app.billing.VoucherBilling;
import app.util.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.cyvero.victorystock.main.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseDataSender {

    // true: Purchase objects from the billing library, false: purchase JSON strings
    public static boolean useV3 = true;

    /**
     * Filled only when useV3 is true; loadPurchases sets it to null first in that mode.
     */
    private List<Purchase> purchases = null;
    /**
     * Filled only when useV3 is false, yet sendPurchaseData reads it in either mode, so in V3 mode
     * it holds whatever an earlier load or call left.
     */
    private ArrayList<String> purchaseJsons = null;

    private ActivityBridge billingManager = null;
    /**
     * Receives each 26-byte record parsed by parseResponse; nothing in this class removes entries,
     * so records from earlier replies stay and are walked again in the non-V3 path.
     */
    private ArrayList<String> packetRecords = new ArrayList<String>();
    private AxisFormInterface formInterface = null;
    /**
     * Holds the product id of the last record handled in the non-V3 path of parseResponse.
     */
    private String currentProductId = "";

    /**
     * Passed to confirmPurchase for each purchase in V3 mode.
     */
    public ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            // consume result is ignored
        }
    };

    /**
     * Takes the activity bridge at construction; loadPurchases fetches it again if it is still
     * null.
     */
    public PurchaseDataSender() {
        billingManager = MainActivity.getActivityBridge();
    }

    private String findPurchaseToken(String productId) {

        try {
            // Returns the token of the first JSON entry whose trimmed productId equals the
            // argument. It returns "" when the list is null, when nothing matches, or when an
            // entry lacks a key, since that JSONException ends the search.
            if (this.purchaseJsons == null) {
                return "";
            }
            StringBuffer strBuf = new StringBuffer();
            strBuf.append(String.format("%04d", this.purchaseJsons.size()));

            for (int i = 0; i < purchaseJsons.size(); i++) {
                String jsonValue = purchaseJsons.get(i);

                JSONObject jsonObject = new JSONObject(jsonValue);
                String productIdValue = jsonObject.getString("productId");

                if (productIdValue != null && productIdValue.trim().equals(productId)) {
                    String purchaseToken = jsonObject.getString("purchaseToken");
                    return purchaseToken;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    private String readField(byte[] packetData, int start, int length) {
        // Returns null when the range runs past the array or when length is below 1. Example:
        // readField(data, 81, 4) copies bytes 81..84, so data must be at least 85 bytes long.
        if (packetData.length < (start + length) || length < 1) {
            return null;
        }

        int i = 0;
        byte[] fieldData = new byte[length];
        for (i = start; i < (start + length); i++) {
            fieldData[i - start] = packetData[i];
        }

        try {
            // The bytes are decoded as MS949; if the platform lacks that charset, the method
            // returns null.
            return new String(fieldData, "MS949");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        return null;
    }

    public void parseResponse(byte[] packetData) {

        try {

            if (packetData == null || packetData.length < 1) {
                return;
            }

            int length = 0;
            int start = 0;
            int count = 0;
            String status = null;
            String countStr = null;

            int i = 0;


            // Reply layout: byte 0 is the status, bytes 1..80 are read and discarded, bytes 81..84
            // hold a decimal record count, and that many 26-byte records follow from offset 85.
            status = readField(packetData, 0, 1);
            // Field 80byte (skipped)
            readField(packetData, 1, 80);
            countStr = readField(packetData, 81, 4);

            // A missing or non-numeric count throws here, and the outer catch ends parsing before
            // any record is read.
            count = Integer.parseInt(countStr);

            // Example: a count of "0002" reads records at 85..110 and 111..136. Each record is 1 +
            // 9 + 16 bytes, the same widths as the leading state, order number and product id
            // fields the send methods write.
            start = 85;
            length = 26;

            for (i = 0; i < count; i++) {
                String historyData = readField(packetData, start, length);
                packetRecords.add(historyData);

                start += length;
            }

            if (countStr == null || countStr.trim().length() < 1) {
                return;
            }

            // V3 mode confirms every purchase from the last loadPurchases, whatever the records
            // contain, so purchases must have been loaded before this call.
            if (useV3) {
                for (i = 0; i < purchases.size(); i++) {

                    Purchase purchase = purchases.get(i);
                    billingManager.getHost().getOverlayManager().confirmPurchase(purchase, consumeListener);
                }
            } else {
                for (i = 0; i < packetRecords.size(); i++) {
                    // Each record is trimmed before slicing, so the positions below count from its
                    // first non-space character.
                    String tmpData = packetRecords.get(i).trim();

                    if (tmpData == null || tmpData.isEmpty()) {
                        continue;
                    }

                    // Field 1byte
                    String strStatus = tmpData.substring(0, 1).trim();

                    if (strStatus == null || strStatus.trim().length() < 1) {
                        continue;
                    }

                    // Only records whose first character is 4 go on to be consumed; all other
                    // statuses are skipped.
                    if (!strStatus.trim().equals("4")) {
                        continue;
                    }

                    // Field 9byte, 주문번호
                    String strOrderNumber = tmpData.substring(1, 10).trim();

                    // Characters 1..9 hold the order number, which must be non-blank but is not
                    // used after this check.
                    if (strOrderNumber == null || strOrderNumber.trim().length() < 1) {
                        continue;
                    }

                    // Field 16 byte , Product Id
                    String strProductId = tmpData.substring(10).trim();

                    // Everything from character 10 on is the product id. Example:
                    // "4000000123item01" gives order number 000000123 and product id item01.
                    if (strProductId == null || strProductId.trim().length() < 1) {
                        continue;
                    }

                    currentProductId = strProductId.trim();
                    // The token is looked up in purchaseJsons, so this path needs an earlier
                    // non-V3 load; a record with no matching purchase is skipped.
                    String strToken = findPurchaseToken(currentProductId);

                    if (strToken == null || strToken.trim().length() < 1) {
                        continue;
                    }

                    VoucherBilling appContext = billingManager.getHost().getAppContext();
                    if (strProductId.trim() != null) {
                        // Consumption goes through the app context using the token, not through
                        // consumeListener.
                        appContext.consumePurchase(strToken);
                    }
                }
            }

            if (status.trim().equals("0")) {
            }

        } catch (Exception e1) {
            // Any exception ends parsing; records already added stay in packetRecords.
            e1.printStackTrace();
        }
    }

    public void loadPurchases() {

        // Only the list for the current mode is reset, so the other mode's list keeps its old
        // contents.
        if (useV3) {
            purchases = null;
        } else {
            purchaseJsons = null;
        }

        if (billingManager == null) {
            billingManager = MainActivity.getActivityBridge();
        }

        if (useV3) {
            // With no overlay manager, purchases stays null, and sendPurchaseDataListV3 then
            // reports nothing to send.
            if (billingManager.getHost().getOverlayManager() == null) {
                return;
            }

            purchases = billingManager.getHost().getOverlayManager().getPurchases();
        } else {
            // With no app context, purchaseJsons stays null and the send path treats it as empty.
            if (billingManager.getHost().getAppContext() != null) {
                purchaseJsons = billingManager.getHost().getAppContext().queryOwnedPurchases();
            }
        }

    }

    public boolean sendPurchaseData(piAxisWizard wizard) {
        // Reads purchaseJsons afterwards; in V3 mode loadPurchases leaves that list untouched.
        loadPurchases();

        try {
            if (purchaseJsons == null) {
                purchaseJsons = new ArrayList<String>();
            }
            // Returns false only when the list is empty; every other outcome returns true,
            // including a JSON error that stops before anything is sent.
            if (purchaseJsons.size() == 0) {
                return false;
            }

            StringBuffer strBuffer = new StringBuffer();
            // The packet starts with the purchase count as four zero-padded digits, for example 3
            // becomes 0003, followed by one block of fields per purchase.
            strBuffer.append(String.format("%04d", purchaseJsons.size()));

            for (int i = 0; i < purchaseJsons.size(); i++) {
                String jsonValue = purchaseJsons.get(i);

                JSONObject jsonObject = new JSONObject(jsonValue);

                String purchaseState = jsonObject.getString("purchaseState");
                // The purchase state is shifted up by one (0 becomes 1, 1 becomes 2, 2 becomes 3);
                // any other value is sent as read.
                if (purchaseState.equals("0")) {
                    purchaseState = "1";
                } else if (purchaseState.equals("1")) {
                    purchaseState = "2";
                } else if (purchaseState.equals("2")) {
                    purchaseState = "3";
                }

                if (purchaseState == null || purchaseState.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 1, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(purchaseState.trim(), 1, true));
                }

                String strDeveloperPayLoad = jsonObject.getString("developerPayload");

                if (strDeveloperPayLoad == null || strDeveloperPayLoad.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 9, true));
                } else {

                    // Only the part of the payload before the first underscore is sent, in the
                    // 9-wide order-number field; for example, 12345_x gives 12345.
                    String[] values = strDeveloperPayLoad.split("_");

                    if (values == null || values.length <= 0) {
                        strBuffer.append(ObjectUtils.convertStringToNString("", 9, true));
                    } else {

                        String strOrderNumber = values[0];

                        if (strOrderNumber == null || strOrderNumber.trim().length() <= 0) {
                            strBuffer.append(ObjectUtils.convertStringToNString("", 9, true));
                        } else {
                            strBuffer.append(ObjectUtils.convertStringToNString(strOrderNumber.trim(), 9, true));
                        }
                    }
                }

                String strProductId = jsonObject.getString("productId");
                if (strProductId == null || strProductId.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 16, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(strProductId.trim(), 16, true));
                }

                String strOrderId = null;

                // orderId is the only optional key and is sent blank when absent; the other keys
                // are read with getString, which throws JSONException if a key is missing.
                if (jsonObject.has("orderId")) {
                    strOrderId = jsonObject.getString("orderId");
                }

                if (strOrderId == null || strOrderId.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 37, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(strOrderId.trim(), 37, true));
                }

                String strPurchaseTime = jsonObject.getString("purchaseTime");
                // purchaseTime is read as milliseconds since the epoch and formatted as
                // yyMMddHHmmss in the default time zone; for example, 0 under UTC gives
                // 700101000000.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
                String date = mSimpleDateFormat.format(new Date(Long.parseLong(strPurchaseTime)));

                if (date != null && date.trim().length() > 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString(date.trim(), 12, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 12, true));
                }

                String strToken = jsonObject.getString("purchaseToken");

                if (strToken == null || strToken.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 1024, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(strToken.trim(), 1024, true));
                }
            }

            // String.getBytes encodes with the platform default charset.
            byte[] sendData = strBuffer.toString().getBytes();

            // When wizard is null nothing is sent, and the method still returns true.
            if (wizard != null) {
                wizard.sendPacket("PIBOGPAY", 10, sendData, sendData.length, 0, 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds the same packet layout as sendPurchaseData, but from each Purchase's original JSON
     * instead of purchaseJsons, and returns false only when no purchases were loaded.
     */
    public boolean sendPurchaseDataListV3(piAxisWizard wizard) {
        StringBuffer strBuffer = new StringBuffer();

        try {
            loadPurchases();

            if (purchases == null) {
                purchases = new ArrayList<Purchase>();
            }
            if (purchases.size() == 0) {
                return false;
            }

            strBuffer.append(String.format("%04d", purchases.size()));

            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);

                JSONObject pJSONObject = new JSONObject(purchase.getOriginalJson());

                // Every field, including the purchase token, is written to the debug log.
                Logger.debug("Billing", "requestPurchaseDataListV3 pJSONObject: " + pJSONObject.toString());

                String strPurchaseState = pJSONObject.getString("purchaseState");

                if (strPurchaseState.equals("0")) {
                    strPurchaseState = "1";
                } else if (strPurchaseState.equals("1")) {
                    strPurchaseState = "2";
                } else if (strPurchaseState.equals("2")) {
                    strPurchaseState = "3";
                }

                Logger.debug("Billing", "requestPurchaseDataListV3 strPurchaseState: " + strPurchaseState);

                if (strPurchaseState == null || strPurchaseState.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 1, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(strPurchaseState.trim(), 1, true));
                }

                String strDeveloperPayLoad = "";

                // The developer payload comes from the overlay manager rather than from the
                // purchase JSON, and the call does not refer to the purchase being encoded.
                if (billingManager.getHost().getOverlayManager() != null) {
                    strDeveloperPayLoad = billingManager.getHost().getOverlayManager().getDeveloperPayload();
                }

                Logger.debug("Billing", "requestPurchaseDataListV3 strDeveloperPayLoad: " + strDeveloperPayLoad);

                if (strDeveloperPayLoad == null || strDeveloperPayLoad.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 9, true));
                } else {
                    String[] values = strDeveloperPayLoad.split("_");

                    if (values == null || values.length <= 0) {
                        strBuffer.append(ObjectUtils.convertStringToNString("", 9, true));
                    } else {
                        String strOrderNumber = values[0];

                        if (strOrderNumber == null || strOrderNumber.trim().length() <= 0) {
                            strBuffer.append(ObjectUtils.convertStringToNString("", 9, true));
                        } else {
                            strBuffer.append(ObjectUtils.convertStringToNString(strOrderNumber.trim(), 9, true));
                        }
                        Logger.debug("Billing", "requestPurchaseDataListV3 strOrderNumber: " + strOrderNumber);
                    }
                }

                String strProductId = pJSONObject.getString("productId");

                if (strProductId == null || strProductId.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 16, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(strProductId.trim(), 16, true));
                }

                Logger.debug("Billing", "requestPurchaseDataListV3 strProductId: " + strProductId);

                String strOrderId = null;

                if (pJSONObject.has("orderId")) {
                    strOrderId = pJSONObject.getString("orderId");
                }

                if (strOrderId == null || strOrderId.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 37, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(strOrderId.trim(), 37, true));
                }

                Logger.debug("Billing", "requestPurchaseDataListV3 strOrderId: " + strOrderId);

                String strPurchaseTime = pJSONObject.getString("purchaseTime");
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
                String date = mSimpleDateFormat.format(new Date(Long.parseLong(strPurchaseTime)));

                if (date != null && date.trim().length() > 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString(date.trim(), 12, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 12, true));
                }

                Logger.debug("Billing", "requestPurchaseDataListV3 strPurchaseTime: " + date);

                String strToken = pJSONObject.getString("purchaseToken");

                if (strToken == null || strToken.trim().length() <= 0) {
                    strBuffer.append(ObjectUtils.convertStringToNString("", 1024, true));
                } else {
                    strBuffer.append(ObjectUtils.convertStringToNString(strToken.trim(), 1024, true));
                }

                Logger.debug("Billing", "requestPurchaseDataListV3 strToken: " + strToken);
            }

            byte[] sendData = strBuffer.toString().getBytes();
            if (wizard != null) {
                wizard.sendPacket("PIBOGPAY", 10, sendData, sendData.length, 0, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Puts the form id, head and packet into a six-slot event argument and passes it straight to
     * the form's OnMessage; slot 0 is left unset.
     */
    public void notifyForm(int FormID, String head, byte[] packet, int length) {
        Message msg = new Message();
        msg.what = 134;
        AxisEvents.evArgs evtArgs = new AxisEvents.evArgs();

        evtArgs.m_countObj = 6;
        evtArgs.m_obj = new Object[evtArgs.m_countObj];

        evtArgs.m_obj[1] = FormID;
        evtArgs.m_obj[2] = head;
        evtArgs.m_obj[3] = packet;
        // Slot 4 holds the array's own length and slot 5 the caller's length argument, and the two
        // may differ.
        evtArgs.m_obj[4] = packet.length;
        evtArgs.m_obj[5] = length;

        msg.obj = evtArgs;

        formInterface.m_FormInterface.OnMessage(msg);
    }
}
