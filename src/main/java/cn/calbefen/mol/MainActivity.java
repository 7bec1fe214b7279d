/*
 * Demo screen that starts MOL payments in test mode from two buttons and shows whatever the
 * payment library returns in an alert dialog. onCreate builds a scrolling vertical list of
 * buttons: one starts a fixed-amount USD payment through onPay, the other starts a payment without
 * an amount through onPayWithOutAmount. Both create a fresh MOLPayment from the class constants
 * and send a Bundle whose reference id comes from makeReferenceId. They then report either the
 * listener's output bundle or a thrown exception's message through showInfo.
 */
package cn.calbefen.mol;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;

public class MainActivity extends Activity {

	private static final String Secret_Key = "YOUR_SECRET_KEY";
	private static final String Application_Code = "YOUR_APPLICATION_CODE";
	
	/**
	 * Appends a wrap-content button to the given layout, so buttons stack top to bottom in the
	 * order this is called.
	 */
	private void addButton(LinearLayout lp,String text,OnClickListener onClickListener){
		Button btn = new Button(this);
		btn.setText(text);
		btn.setOnClickListener(onClickListener);
		btn.setEnabled(true);
		btn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lp.addView(btn);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView below, because Android rejects window features that are
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout lp = new LinearLayout(this);
		lp.setOrientation(LinearLayout.VERTICAL);

		ScrollView sv = new ScrollView(this);
		sv.addView(lp);
		setContentView(sv);

		// Puts the payment library in test mode before any button can start a payment.
		MOLPayment.setTestMode(true);
		
		addButton(lp, "\ufffd\ufffd\ufffd\u6d60\ufffd", new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPay();
			}
		});
		
		addButton(lp, "PayWithOutAmount2", new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPayWithOutAmount();
			}
		});
	}

	private void onPay() {
		MOLPayment molPayment = new MOLPayment(this, Secret_Key,
				Application_Code);

		Bundle inputBundle = new Bundle();

		inputBundle.putString("referenceId", makeReferenceId());
		inputBundle.putLong("amount", 5000);
		inputBundle.putString("currencyCode", "USD");
		inputBundle.putString("description", "50000 Diamond");
		inputBundle.putString("customerId", "12321144221");
		try {
			molPayment.pay(MainActivity.this, inputBundle, new PaymentListener() {

				@Override
				public void onBack(int action, Bundle outputBundle) {
					String result = (String) outputBundle.get("result");
					String resultInfo = (String) outputBundle.get("resultInfo");
					// Both branches fall through to showing the whole output bundle below.
					if ("A10000".equals(result)) {
						// transaction succeeded
					} else {
					}

					showInfo(outputBundle.toString());
				}
			});
		} catch (Exception e) {
			showInfo(e.getMessage());
		}

	}

	private void onPayWithOutAmount() {
		MOLPayment molPayment = new MOLPayment(this, Secret_Key,
				Application_Code);
		Bundle inputBundle = new Bundle();
		// Amount and currency are left out here, and a virtual currency name is sent instead.
		inputBundle.putString("referenceId", makeReferenceId());
		inputBundle.putString("virtualCurrencyName", "Diamond");
		inputBundle.putString("description", "Diamond");
		inputBundle.putString("customerId", "12321144221");
		try {
			molPayment.pay(MainActivity.this, inputBundle, new PaymentListener() {

				@Override
				public void onBack(int action, Bundle outputBundle) {
					showInfo(outputBundle.toString());
				}
			});
		} catch (Exception e) {
			showInfo(e.getMessage());
		}
	}

	private void showInfo(String message) {
		new AlertDialog.Builder(MainActivity.this)
				.setTitle("Payment Result").setMessage(message)
		        .setPositiveButton("OK", null).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public String makeReferenceId() {
		// Keeps only the low 32 bits of the current time in milliseconds, so ids wrap and can
		// repeat; for example, a time of 4294967301 gives RID5.
		return "RID" + (System.currentTimeMillis() & 0xFFFFFFFFL);
	}
}
