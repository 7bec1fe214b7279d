// Stand-in for the MOL payment SDK's MOLPayment (com.mol.payment), a billing service: it answers unpaid unless a test calls setPaid(true).
package com.mol.payment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MOLPayment {

	public static final String PAID = "A10000";
	public static final String UNPAID = "A10001";

	private static boolean testMode;
	private static boolean paid;
	private static long chosenAmount;
	private static String chosenCurrency;

	/** Test hook: later payments complete (true) or are left unpaid (false, the default). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Test hook: the amount and currency the user picks in a payment without amount. */
	public static void setChosenAmount(long amount, String currencyCode) {
		chosenAmount = amount;
		chosenCurrency = currencyCode;
	}

	public static void setTestMode(boolean mode) {
		testMode = mode;
	}

	public MOLPayment(Context context, String secretKey, String applicationCode) {
	}

	public void pay(Context context, Bundle input, final PaymentListener listener) {
		final Bundle out = new Bundle();
		out.putString("referenceId", input.getString("referenceId"));
		out.putString("customerId", input.getString("customerId"));
		boolean withAmount = input.containsKey("amount");
		long amount = withAmount ? input.getLong("amount") : chosenAmount;
		String currency = withAmount ? input.getString("currencyCode") : chosenCurrency;
		Log.i("MOLPayment", (testMode ? "test pay " : "pay ") + input);
		if (paid && amount > 0 && currency != null) {
			out.putString("result", PAID);
			out.putString("resultInfo", "Payment completed");
			out.putInt("amount", (int) amount);
			out.putString("currencyCode", currency);
		} else {
			out.putString("result", UNPAID);
			out.putString("resultInfo", "Payment not completed");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onBack(0, out);
			}
		});
	}
}
