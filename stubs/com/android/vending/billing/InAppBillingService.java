// Stand-in for the Google Play billing service (the Play Store's in-app billing): owns nothing and completes no purchase unless a test calls setPaid(true).
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingService {

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String BUY_INTENT = "BUY_INTENT";
	public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	public static final int RESULT_OK = 0, RESULT_NOT_COMPLETED = 1, BILLING_UNAVAILABLE = 3,
			ITEM_UNAVAILABLE = 4, ERROR = 6, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	private static boolean paid;
	private static int orders;
	private static KeyPair keys;
	/** purchase token -> {sku, purchase data, signature} */
	private static final Map<String, String[]> owned = new LinkedHashMap<>();

	/** Test hook: later buy screens complete the purchase (true) or leave it not completed (false, the default). */
	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The key whose private half signs the purchase data (SHA1withRSA, Base64). */
	public static synchronized PublicKey getPublicKey() throws Exception {
		// The key pair is made once per process on first use, whereas Google Play signs purchase
		// data with the app's licensing key from the Play Console.
		if (keys == null) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(2048);
			keys = g.generateKeyPair();
		}
		return keys.getPublic();
	}

	private final Context context;

	public InAppBillingService(Context context) {
		this.context = context;
	}

	public int isBillingSupported(String type) {
		// In this stub "subs" always gets BILLING_UNAVAILABLE, while Play billing supports
		// subscriptions on devices that allow them.
		return "inapp".equals(type) ? RESULT_OK : BILLING_UNAVAILABLE;
	}

	public Bundle getPurchases(String type) {
		ArrayList<String> data = new ArrayList<>(), sigs = new ArrayList<>();
		synchronized (InAppBillingService.class) {
			// Every owned purchase is returned whatever the type, unlike Play, which lists only
			// purchases of the requested type.
			for (String[] p : owned.values()) {
				data.add(p[1]);
				sigs.add(p[2]);
			}
		}
		Bundle b = new Bundle();
		b.putInt(RESPONSE_CODE, isBillingSupported(type));
		b.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
		b.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, sigs);
		return b;
	}

	/** BUY_INTENT starts BuyActivity for result; it answers with RESPONSE_CODE, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE. */
	public Bundle getBuyIntent(String sku, String type, String developerPayload) {
		int code = sku == null || sku.isEmpty() ? ITEM_UNAVAILABLE : isBillingSupported(type);
		synchronized (InAppBillingService.class) {
			for (String[] p : owned.values()) {
				if (p[0].equals(sku)) {
					code = ITEM_ALREADY_OWNED;
				}
			}
		}
		Bundle b = new Bundle();
		b.putInt(RESPONSE_CODE, code);
		if (code == RESULT_OK) {
			b.putParcelable(BUY_INTENT, new Intent(context, BuyActivity.class).putExtra("sku", sku)
					.putExtra("developerPayload", developerPayload).putExtra("packageName", context.getPackageName()));
		}
		return b;
	}

	public int consumePurchase(String purchaseToken) {
		synchronized (InAppBillingService.class) {
			return owned.remove(purchaseToken) != null ? RESULT_OK : ITEM_NOT_OWNED;
		}
	}

	/** The buy screen's answer to its request: a purchase of the sku, owned until consumed, only when paid. */
	static synchronized Intent buy(Intent request) {
		Intent result = new Intent();
		String sku = request.getStringExtra("sku");
		// Whether the purchase completes depends only on the paid hook, not on any user action as
		// in Play's buy flow.
		if (!paid) {
			Log.i("InAppBillingService", "purchase of " + sku + " not completed");
			return result.putExtra(RESPONSE_CODE, RESULT_NOT_COMPLETED);
		}
		try {
			String token = UUID.randomUUID().toString();
			String data = new JSONObject().put("orderId", "GPA." + (++orders) + "-" + System.currentTimeMillis())
					.put("packageName", request.getStringExtra("packageName")).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", request.getStringExtra("developerPayload"))
					.put("purchaseToken", token).toString();
			getPublicKey();
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(keys.getPrivate());
			s.update(data.getBytes("UTF-8"));
			String sig = Base64.getEncoder().encodeToString(s.sign());
			owned.put(token, new String[] { sku, data, sig });
			Log.i("InAppBillingService", "purchased " + data);
			return result.putExtra(RESPONSE_CODE, RESULT_OK).putExtra(INAPP_PURCHASE_DATA, data)
					.putExtra(INAPP_DATA_SIGNATURE, sig);
		} catch (Exception e) {
			Log.e("InAppBillingService", "purchase failed", e);
			return result.putExtra(RESPONSE_CODE, ERROR);
		}
	}
}
