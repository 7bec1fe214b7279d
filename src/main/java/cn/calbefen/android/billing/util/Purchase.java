/*
 * Holds one purchase: the raw JSON, its signature, and the parsed object. The constructor parses
 * the JSON, so a Purchase always holds valid JSON, and invalid text throws JSONException instead.
 * Every getter reading a field uses optString, so a missing key yields "" rather than null.
 */
package cn.calbefen.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it: its purchase data JSON and the signature over it.
 */
public class Purchase {

	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mData;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mData = new JSONObject(jsonPurchaseInfo);
	}

	public String getOrderId() {
		// optString returns "" when the key is absent.
		return mData.optString("orderId");
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	public String getDeveloperPayload() {
		return mData.optString("developerPayload");
	}

	String getSku() {
		return mData.optString("productId");
	}

	String getToken() {
		return mData.optString("purchaseToken");
	}

	@Override
	public String toString() {
		return "Purchase: " + mOriginalJson;
	}
}
