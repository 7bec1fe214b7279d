// Stand-in for the MyCard payment SDK's MyCardSDK (tw.com.mycard.paymentsdk): starts the pay screen for result (request code 9999).
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {

	public static final int REQUEST_CODE = 9999;

	static boolean paid;

	private final Activity activity;

	/** Test hook: later pay screens complete the payment (true) or leave it unpaid (false, the default). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public MyCardSDK(Activity activity) {
		this.activity = activity;
	}

	public void StartPayActivityForResult(boolean sandBoxMode, String authCode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(PayActivity.SANDBOX, sandBoxMode);
		intent.putExtra(PayActivity.AUTH_CODE, authCode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
