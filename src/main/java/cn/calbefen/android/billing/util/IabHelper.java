/*
 * Wraps an InAppBillingService for one app context. startSetup stores the service only when it
 * reports in-app billing supported, so startSetup must have succeeded before queryPurchases,
 * launchPurchaseFlow or consume run. A purchase spans two calls: launchPurchaseFlow saves the
 * request code and listener, and handleActivityResult, which the activity must forward its results
 * to, matches the code, clears the listener and turns the returned intent into an IabResult and a
 * Purchase. dispose drops the service and the pending listener. After that, queryPurchases and
 * launchPurchaseFlow throw IllegalStateException, and consume calls fail with
 * IABHELPER_NOT_SET_UP.
 */
package cn.calbefen.android.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.calbefen.common.util.Logger;

import com.android.vending.billing.InAppBillingService;

import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Google Play billing service: setup, owned purchases, the purchase flow through the
 * activity result, consumption. startSetup and consumeAsync call their listeners later on the main
 * thread; launchPurchaseFlow calls its listener from handleActivityResult, or at once when the
 * purchase cannot start.
 */
public class IabHelper {

	/**
	 * 0 is the service's success value; the negative codes are produced by this helper itself and
	 * reach callers inside an IabResult.
	 */
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	private static final int IABHELPER_NOT_SET_UP = -1008;

	private final Context mContext;
	/**
	 * startSetup and consumeAsync post their work here, so it and their listeners run on the main
	 * thread after the posting method has returned, even when that method was called from the main
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog;
	/**
	 * Set only by a successful startSetup and cleared by dispose; null means not set up.
	 */
	private InAppBillingService mService;
	/**
	 * Request code and listener of the purchase in flight; a second launchPurchaseFlow before the
	 * result arrives overwrites both.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx) {
		// Keeps the application context, so the helper does not hold on to the Activity it was
		// created with.
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// If billing is unsupported this service object is dropped and mService keeps
				// whatever value it had before.
				InAppBillingService service = new InAppBillingService(mContext);
				int response = service.isBillingSupported("inapp");
				if (response == BILLING_RESPONSE_RESULT_OK) {
					mService = service;
				}
				logDebug("Setup finished, response " + response);
				listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Billing not supported."));
			}
		});
	}

	/** Adds the owned purchases of itemType to inv; returns the service's response code. */
	public int queryPurchases(Inventory inv, String itemType) throws JSONException {
		// service() throws IllegalStateException when setup has not succeeded.
		Bundle b = service().getPurchases(itemType);
		int response = b.getInt(InAppBillingService.RESPONSE_CODE);
		List<String> data = b.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
		List<String> sigs = b.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
		// A non-zero service code is returned as is, before the lists are looked at.
		if (response != BILLING_RESPONSE_RESULT_OK) {
			return response;
		}
		// A missing list gives IABHELPER_BAD_RESPONSE, and nothing is added to inv.
		if (data == null || sigs == null) {
			return IABHELPER_BAD_RESPONSE;
		}
		// Data and signature are paired by index. If one entry's JSON fails to parse, the
		// JSONException ends the loop, and the entries before it stay in inv.
		for (int i = 0; i < data.size(); i++) {
			inv.addPurchase(new Purchase(data.get(i), sigs.get(i)));
		}
		logDebug("Owned purchases: " + data.size());
		return BILLING_RESPONSE_RESULT_OK;
	}

	/** Starts the buy screen for result; extraData comes back as the purchase's developer payload. */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		Bundle b = service().getBuyIntent(sku, itemType, extraData);
		int response = b.getInt(InAppBillingService.RESPONSE_CODE);
		// The failure is reported at once with a null purchase, and no request code or listener is
		// stored.
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
			return;
		}
		logDebug("Launching buy intent for " + sku);
		// Stored before the activity starts so that handleActivityResult can match the result to
		// this purchase.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		act.startActivityForResult((Intent) b.getParcelable(InAppBillingService.BUY_INTENT), requestCode);
	}

	/** Hands the buy screen's result to the purchase listener; false when it is not that result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The listener is read and then cleared, so each purchase reports once; a repeated result,
		// or one arriving after dispose, returns false.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (requestCode != mRequestCode || listener == null) {
			return false;
		}
		mPurchaseListener = null;
		// A null intent counts as IABHELPER_BAD_RESPONSE, while an intent without a RESPONSE_CODE
		// extra counts as 0 (success).
		int response = data == null ? IABHELPER_BAD_RESPONSE
				: data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		logDebug("Purchase result " + resultCode + ", response " + response);
		// resultCode is checked before the response code. RESULT_CANCELED reports the user cancel
		// whatever the extra says, and RESULT_OK with response 7 reports "Problem purchasing
		// item." with code 7.
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		} else if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
		} else {
			String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
			String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
			Purchase purchase = null;
			// Missing data or a missing signature, or JSON that fails to parse, leaves purchase
			// null and gives IABHELPER_BAD_RESPONSE; the parse error is only logged.
			try {
				purchase = purchaseData == null || signature == null ? null : new Purchase(purchaseData, signature);
			} catch (JSONException e) {
				Logger.e(e);
			}
			listener.onIabPurchaseFinished(purchase == null ? new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.")
					: new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		// True for any matching request code, whatever the purchase outcome.
		return true;
	}

	/** Consumes the purchase so that its item can be bought again; throws when the service refuses. */
	public void consume(Purchase purchase) {
		// Runs on the caller's thread and blocks until the service answers.
		IabResult result = consumeResult(purchase);
		if (result.isFailure()) {
			throw new IllegalStateException(result.getMessage());
		}
	}

	/**
	 * Failures reach the listener as an IabResult and are never thrown.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onConsumeFinished(purchase, consumeResult(purchase));
			}
		});
	}

	private IabResult consumeResult(Purchase purchase) {
		// Checks mService directly instead of calling service(), so a missing setup gives an
		// IABHELPER_NOT_SET_UP result, not an exception. The token is the purchase JSON's
		// purchaseToken, or "" when it is absent.
		int response = mService == null ? IABHELPER_NOT_SET_UP : mService.consumePurchase(purchase.getToken());
		logDebug("Consume " + purchase.getSku() + ", response " + response);
		return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ")
				+ purchase.getSku());
	}

	/**
	 * Runnables already posted by startSetup or consumeAsync stay queued on the handler.
	 */
	public void dispose() {
		logDebug("Disposing.");
		mService = null;
		mPurchaseListener = null;
	}

	private InAppBillingService service() {
		if (mService == null) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
		return mService;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Logger.d("IabHelper: " + msg);
		}
	}
}
