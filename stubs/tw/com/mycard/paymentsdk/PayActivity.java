// Stand-in for the MyCard payment SDK's pay screen, a billing service: returns an unpaid result unless a test calls MyCardSDK.setPaid(true).
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Finishes at once with RESULT_OK; payResult is "3" only if paid is set and authCode is non-empty,
 * else "0".
 */
public class PayActivity extends Activity {

	static final String SANDBOX = "sandBoxMode";
	static final String AUTH_CODE = "authCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String authCode = in.getStringExtra(AUTH_CODE);
		JSONObject js = new JSONObject();
		try {
			boolean ok = MyCardSDK.paid && authCode != null && authCode.length() > 0;
			js.put("returnCode", "1");
			js.put("payResult", ok ? "3" : "0");
			js.put("returnMsg", ok ? "Payment completed" : "Payment not completed");
			js.put("authCode", authCode);
			js.put("sandBoxMode", in.getBooleanExtra(SANDBOX, false));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Log.i("MyCardSDK", "pay result " + js);
		setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, js.toString()));
		finish();
	}
}
