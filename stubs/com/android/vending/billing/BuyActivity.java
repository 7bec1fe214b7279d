// Stand-in for the Google Play billing service's buy screen: returns InAppBillingService's answer to the request it was started with.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

public class BuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, InAppBillingService.buy(getIntent()));
		finish();
	}
}
