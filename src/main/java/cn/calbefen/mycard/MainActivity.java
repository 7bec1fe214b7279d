/*
 * Collects payment fields from a form, posts them with a SHA-256 hash to an authorization endpoint
 * on a background thread, and on success opens the payment SDK's activity with the returned auth
 * code. When that activity returns under request code 9999 with a qualifying result, it posts the
 * stored auth code to a trade-result endpoint and shows the raw reply in a dialog. The outer
 * fields TradeSeq, Key, AuthCode and SandBoxMode carry state between these steps. Key must be
 * captured and TradeSeq generated before the hash is built, and AuthCode must arrive before the
 * trade query.
 */
package cn.calbefen.mycard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.honorato.multistatetogglebutton.ToggleButton;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;
import tw.com.mycard.paymentsdk.baseLib.DeviceInformation;

public class MainActivity extends Activity implements View.OnClickListener {

	private Activity act;
	//SandBoxMode
	private int sandboxIndex = 0;
	/**
	 * Read-only labels; each shows a caption from string resources followed by a value colored red
	 * by setTextView.
	 */
	private TextView sandBoxMode, customerId, facTradeSeq, facServiceId,
			paymentType, itemCode, productName, amount, currency;
	private EditText facServiceId_input, paymentType_input, itemCode_input,
			productName_input, amount_input, key_input,currency_input;
	/**
	 * Two-state switch: position 0 selects the test server and position 1 the real server, through
	 * ChangeSandBoxModeTitle.
	 */
	private MultiStateToggleButton sandBoxButton;
	private Button paybtn;
	
	/**
	 * Written by GetAuthCode.onPostExecute after a successful auth reply, then read by
	 * makePostDataByTradeQuery for the second POST.
	 */
	private String AuthCode = "";
	/**
	 * Regenerated on every pay click. It is sent as FacTradeSeq and also goes into the hash, so it
	 * must be set before getHashKey runs.
	 */
	private String TradeSeq = "";
	/**
	 * Sent in both POST bodies, hashed as "true" or "false", and passed to the SDK when the
	 * payment activity starts.
	 */
	private boolean SandBoxMode = true;
	/**
	 * Secret taken from key_input on each click. It only goes into the hash and is never added to
	 * a POST body.
	 */
	private String Key = "";
	private DeviceInformation deviceInfo;
	/**
	 * Holds the most recently started auth task; each click replaces it with a new task.
	 */
	private GetAuthCode dosync;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		act = this;
		deviceInfo = new DeviceInformation(act);
		initControl();
		Log.e("MainActivity", "onCreate");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Log.e("MainActivity", "onRestart");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("MainActivity", "onStart");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("MainActivity", "onDestroy");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void initControl() {
		sandBoxMode = (TextView) findViewById(R.id.sandBoxMode);
		customerId = (TextView) findViewById(R.id.customerId);
		facTradeSeq = (TextView) findViewById(R.id.facTradeSeq);
		facServiceId = (TextView) findViewById(R.id.facServiceId);
		paymentType = (TextView) findViewById(R.id.paymentType);
		itemCode = (TextView) findViewById(R.id.itemCode);
		productName = (TextView) findViewById(R.id.productName);
		amount = (TextView) findViewById(R.id.amount);
		currency = (TextView) findViewById(R.id.currency);

		facServiceId_input = (EditText) findViewById(R.id.facServiceId_input);
		paymentType_input = (EditText) findViewById(R.id.paymentType_input);
		itemCode_input = (EditText) findViewById(R.id.itemCode_input);
		productName_input = (EditText) findViewById(R.id.productName_input);
		amount_input = (EditText) findViewById(R.id.amount_input);
		key_input = (EditText) findViewById(R.id.key_input);		
		currency_input = (EditText) findViewById(R.id.currency_input);

		sandBoxButton = (MultiStateToggleButton) findViewById(R.id.sandBoxButton);
		// Runs before setElements so the flag and label already match element 0, which setElements
		// selects next.
		ChangeSandBoxModeTitle(sandboxIndex);
		sandBoxButton.setElements(R.array.planets_array, 0);
		sandBoxButton.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
			@Override
			public void onValueChanged(int value) {
				ChangeSandBoxModeTitle(value);
			}
		});

		paybtn = (Button) findViewById(R.id.paybtn);
		paybtn.setOnClickListener(this);
		
		// The device ID shown here is the same value later sent as CustomerId and mixed into the
		// hash.
		customerId.setText(setTextView(getString(R.string.customerId), deviceInfo.getDeviceID()));
	}
	
	public String Random_FacTradeSeq()
	{
        // The result is "FacTradeSeq", then the constant 1, then a number from 0 to 9999. For
        // example, Math.random() = 0.42317 gives 4231, so the result is "FacTradeSeq14231", which
        // is 13 to 16 characters long.
        final int minimum = 1;
        final int maximum = 10000;	
        String pre = "FacTradeSeq";
        String suf = String.valueOf((int) (Math.random()*maximum));
        return pre + minimum + suf;
	}

	@Override
	public void onClick(View v) {
		// Service ID, product name, amount, key and currency are required; payment type and item
		// code are optional and are sent only when filled.
		if (!(facServiceId_input.getText().toString().trim().isEmpty()
				|| productName_input.getText().toString().trim().isEmpty()
				|| amount_input.getText().toString().trim().isEmpty()
				|| key_input.getText().toString().trim().isEmpty()
				|| currency_input.getText().toString().trim().isEmpty()
				)) {

			// Key must be read before makePostDataByGetAuthCode is called, because getHashKey
			// folds it into the hash.
			Key = key_input.getText().toString().trim();

			dosync = new GetAuthCode(SandBoxMode);
			// The POST data is built here on the UI thread, which also refreshes the summary
			// labels. Only the network call runs in doInBackground.
			dosync.execute(makePostDataByGetAuthCode());

		} else {
			Toast.makeText(act, "\u749c\ufffd\u6753\u7a3f\ufffd\u30e4\u6c26\ufffd\ufffd\ufffd\u74a9\ufffd\ufffd\ufffd\ufffd!", Toast.LENGTH_SHORT ).show();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("mycardsdksample onActivityResult", "Start");
		// Results with any other request code skip the handling and only reach the end log.
		if (requestCode == 9999) {
			if (Activity.RESULT_OK == resultCode) {
				Log.e("mycardsdksample onActivityResult", "Activity.RESULT_OK");
				JSONObject js;
				try {
					js = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
					// Only returnCode "1" together with payResult "3" leads to the trade query;
					// any other pair shows a toast with returnMsg. A JSON parse failure only
					// prints the stack trace.
					if ("1".equals(js.optString("returnCode"))
							&& "3".equals(js.optString("payResult"))) {
						TradeResult task = new TradeResult(SandBoxMode);
						task.execute(makePostDataByTradeQuery());

					} else {
						Toast.makeText(act,
								"SDK\u6d5c\u3086\ufffd\ufffd\u6fb6\u8fa8\ufffd\ufffd\u951b\ufffdreturnMsg\u951b\ufffd" + js.optString("returnMsg"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "\ufffd\ufffd\ufffd\u5a11\ufffd\u6d5c\u3086\ufffd\ufffd!", Toast.LENGTH_LONG).show();
			}
		}
		Log.e("mycardsdksample onActivityResult", "End");
	}

	private void ChangeSandBoxModeTitle(int index) {

		// Indexes other than 0 and 1 leave both the flag and the label unchanged.
		switch (index) {
		case 0:
			SandBoxMode = true;
			sandBoxMode.setText(setTextView(
					getString(R.string.sandBoxMode),
					"Connected to Test Server"));
			break;
		case 1:
			SandBoxMode = false;
			sandBoxMode.setText(setTextView(
					getString(R.string.sandBoxMode),
					"Connected to Real Server"));
			break;
		}
	}

	private SpannableStringBuilder setTextView(String text, String content) {
		SpannableStringBuilder style = new SpannableStringBuilder(new StringBuilder(String.valueOf(text)).append(content).toString());
		// The red span starts at the first occurrence of content in the combined string. For
		// example, label "Amount:" with content "100" gives red on positions 7 to 10.
		// SPAN_EXCLUSIVE_INCLUSIVE lets text appended at the end take the color.
		style.setSpan(new ForegroundColorSpan(android.graphics.Color.RED),new StringBuilder(String.valueOf(text)).append(content).toString().indexOf(content),new StringBuilder(String.valueOf(text)).append(content).toString().indexOf(content) + content.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}

	private void ShowPayInfo() {

		facTradeSeq.setText(setTextView(getString(R.string.facTradeSeq),
				TradeSeq));
		facServiceId.setText(setTextView(getString(R.string.facServiceId),
				facServiceId_input.getText().toString().trim()));
		productName.setText(setTextView(getString(R.string.productName),
				productName_input.getText().toString().trim()));
		amount.setText(setTextView(getString(R.string.amount), amount_input
				.getText().toString().trim()));
		currency.setText(setTextView(getString(R.string.currency), currency_input
				.getText().toString().trim().toUpperCase()));

		// Optional rows are updated only when filled, so a blank input leaves the label's previous
		// text in place.
		if (!paymentType_input.getText().toString().trim().isEmpty()) {
			paymentType.setText(setTextView(getString(R.string.paymentType),
					paymentType_input.getText().toString().trim()));
		}

		if (!itemCode_input.getText().toString().trim().isEmpty()) {
			itemCode.setText(setTextView(getString(R.string.itemCode),
					itemCode_input.getText().toString().trim()));
		}
	}

	// 第一組POST
	private List<NameValuePair> makePostDataByGetAuthCode() {
		// 產生Post 用的資料
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// A new sequence value is made on each call; it must exist before getHashKey is called
		// below.
		TradeSeq = Random_FacTradeSeq();	
		Log.e("Random_FacTradeSeq", TradeSeq);
		if(TradeSeq.length() > 30)
		{
			Log.e("Random_FacTradeSeq", "> 30");
		}		
		else
		{
			Log.e("Random_FacTradeSeq", "<= 30");
		}
		data.add(new BasicNameValuePair("FacServiceId", facServiceId_input
				.getText().toString().trim()));
		data.add(new BasicNameValuePair("FacTradeSeq", TradeSeq));
		data.add(new BasicNameValuePair("CustomerId", deviceInfo
				.getDeviceID()));
		data.add(new BasicNameValuePair("ProductName", productName_input
				.getText().toString().trim()));
		data.add(new BasicNameValuePair("Amount", amount_input.getText()
				.toString().trim()));
		data.add(new BasicNameValuePair("Currency", currency_input.getText()
				.toString().trim().toUpperCase()));		
		// TradeType "1" here matches the literal "1" that getHashKey places right after TradeSeq.
		data.add(new BasicNameValuePair("TradeType", "1"));
		data.add(new BasicNameValuePair("SandBoxMode", String.valueOf(SandBoxMode)));
		// The hash is computed before the optional fields are added, yet it already includes their
		// trimmed text, where an empty field contributes nothing.
		data.add(new BasicNameValuePair("Hash", getHashKey()));

		if (!paymentType_input.getText().toString().trim().isEmpty()) {
			data.add(new BasicNameValuePair("PaymentType", paymentType_input
					.getText().toString().trim()));
		}

		if (!itemCode_input.getText().toString().trim().isEmpty()) {
			data.add(new BasicNameValuePair("ItemCode", itemCode_input
					.getText().toString().trim()));
		}

		// Refreshes the summary labels with the same values that were just put in the POST data.
		ShowPayInfo();
		Log.e("makePostDataByGetAuthCode", data.toString());
		return data;
	}

	private List<NameValuePair> makePostDataByTradeQuery() {
		// 產生Post 用的資料
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Sends only the auth code and sandbox flag; the trade sequence and key are not repeated.
		data.add(new BasicNameValuePair("AuthCode", AuthCode));
		data.add(new BasicNameValuePair("SandBoxMode", String
				.valueOf(SandBoxMode)));
		Log.e("makePostDataByTradeQuery", data.toString());
		return data;
	}

	private String getHashKey() {
		// The fields are joined with no separators in this fixed order: service ID, sequence, "1",
		// device ID, payment type, item code, product name, amount, upper-cased currency, "true"
		// or "false", then key. For example,
		// "S1"+"FacTradeSeq14231"+"1"+D+""+""+"Gem"+"100"+"TWD"+"true"+K.
		String preHashValue = facServiceId_input.getText().toString().trim()
				+ TradeSeq + "1" + deviceInfo.getDeviceID()
				+ paymentType_input.getText().toString().trim()
				+ itemCode_input.getText().toString().trim()
				+ productName_input.getText().toString().trim()
				+ amount_input.getText().toString().trim()
				+ currency_input.getText().toString().trim().toUpperCase()
				+ SandBoxMode + Key;

		return Encrypt(preHashValue).toLowerCase();
	}

	// 加密
	public String Encrypt(String strSrc) {
		// The bytes come from getBytes() with the platform default charset. The 32-byte SHA-256
		// digest becomes a 64-character hex string, and NoSuchAlgorithmException yields null.
		MessageDigest md = null;
		String strDes = null;
		byte[] bt = strSrc.getBytes();
		try {
			md = MessageDigest.getInstance("SHA-256"); // SHA-256 加密演算法
			md.update(bt);
			strDes = bytes2Hex(md.digest()); // to HexString
		} catch (NoSuchAlgorithmException e) {
			return null;
		}

		if (strDes != null) {
			Log.e("Encrypt", strDes);
		} else {
			Log.e("Encrypt", "NULL");
		}

		return strDes;
	}

	public String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			// Masking with 0xFF turns the signed byte into 0 to 255, so byte -1 becomes "ff". A
			// single digit such as "a" for 10 is padded to "0a", which keeps every byte at exactly
			// two characters.
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	// Dialog
	private void ShowAlertDialog(String message) {
		// The button listener is empty, so pressing it only closes the dialog.
		new AlertDialog.Builder(this).setTitle("MyCard S2S API")
				.setMessage(message)
				.setPositiveButton("\u7eb0\u54c4\ufffd\ufffd", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	// 實作 ASyncTask 送出第一組POST
	class GetAuthCode extends AsyncTask<List<NameValuePair>, Integer, String> {

		/**
		 * Endpoint that issues the auth code; this task is built from the form's POST data.
		 */
		String Url = "https://pay-test.example/MyBillingPaySampleCode/Auth.aspx";

		/*** 建構子 ***/
		public GetAuthCode(boolean isTest) {
		}

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			Log.e("URL", Url);
			String strResult = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(Url);
				// The fields are URL-encoded as UTF-8 form data, whatever charset Encrypt used for
				// the hash input.
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params[0],HTTP.UTF_8);
				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);
				strResult = EntityUtils.toString(responsePOST.getEntity());
				client.getConnectionManager().shutdown();
				Log.e("strResult", strResult);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return strResult;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				JSONObject js;
				try {
					js = new JSONObject(result);
					// Runs on the UI thread, so it can store AuthCode and start the SDK activity
					// directly. A reply that is not JSON only prints a stack trace and shows
					// nothing.
					if (js.optInt("ReturnCode") == 1) {
						AuthCode = js.optString("AuthCode");
						Log.e("AuthCode", AuthCode);
						MyCardSDK sdk = new MyCardSDK(act);
						sdk.StartPayActivityForResult(SandBoxMode, AuthCode);

					} else {
						ShowAlertDialog("\ufffd\ufffd\ufffd\u5bf0\ufffdAuthCode\u6fb6\u8fa8\ufffd\ufffd\n \ufffd\ufffd\ufffd\u747e\u308f\ufffd\ufffd" + js.optString("ReturnMsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				ShowAlertDialog("\ufffd\ufffd\ufffd\u5bf0\ufffdAuthCode\u6fb6\u8fa8\ufffd\ufffd\n \ufffd\ufffd\ufffd\u747e\u308f\ufffd\ufffd\u7f0d\u8336\u77fe\ufffd\ufffd\uff47\ufffd\ufffd\u6fb6\u8fa8\ufffd\ufffd");
			}
		}
	}

	// 實作 ASyncTask 送出第二組POST
	class TradeResult extends AsyncTask<List<NameValuePair>, Integer, String> {

		/**
		 * Endpoint queried after the payment activity returns, using the AuthCode kept from the
		 * first request.
		 */
		String Url = "https://pay-test.example/MyBillingPaySampleCode/TradeResult.aspx";

		/*** 建構子 ***/
		public TradeResult(boolean isTest) {
		}

		@Override
		protected String doInBackground(List<NameValuePair>... params) {
			Log.e("URL", Url);
			String strResult = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(Url);
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params[0],HTTP.UTF_8);
				post.setEntity(ent);
				HttpResponse responsePOST = client.execute(post);
				strResult = EntityUtils.toString(responsePOST.getEntity());
				client.getConnectionManager().shutdown();
				Log.e("strResult", strResult);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			return strResult;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			// The raw response body is shown unparsed; null from a failed request gets its own
			// message.
			if (result != null) {
				ShowAlertDialog("TradeResult\ufffd\ufffd\ufffdAPI\n \u7ef2\ufffd\ufffd\ufffd\ufffd\u951b\ufffd" + result);
			} else {
				ShowAlertDialog("TradeResult API\n \ufffd\ufffd\ufffd\u747e\u308f\ufffd\ufffd\u7f0d\u8336\u77fe\ufffd\ufffd\uff47\ufffd\ufffd\u6fb6\u8fa8\ufffd\ufffd");
			}
		}
	}
}
