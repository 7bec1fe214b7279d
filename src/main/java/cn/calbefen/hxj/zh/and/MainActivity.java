/*
 * Builds a test screen for the CalbefenPlatform SDK. onCreate selects the AWS environment,
 * registers the init, login, logout, pay and exit callbacks, and only then calls init. It then
 * lays out a scrolling column of buttons, and each button's listener makes one SDK call with fixed
 * sample values. The login and logout callbacks share the button fields through buttonEnable, so
 * the account-dependent buttons start disabled and follow login and logout results. Lifecycle,
 * back-press, new-intent and activity-result events go to the SDK, and activity results also go to
 * the share dialog's callback manager.
 */
package cn.calbefen.hxj.zh.and;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.ActivityListener;
import cn.calbefen.middleware.EnvironmentType;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.facebook.FaceBookPlatform;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.model.PayResult;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;
import java.util.Map;

/**
 * Demo screen that drives the CalbefenPlatform SDK: it registers the SDK callbacks, builds one button
 * per SDK call, and forwards lifecycle events to the SDK.
 */
public class MainActivity extends Activity implements ActivityListener {
	
	/**
	 * One shared SDK instance used by every listener and lifecycle hook; onCreate registers all
	 * callbacks on it before calling init.
	 */
	private CalbefenPlatform calbefen = CalbefenPlatform.getInstance();
	/**
	 * Kept as fields, unlike the always-enabled buttons, so buttonEnable can switch them from the
	 * SDK callbacks.
	 */
	private Button payBtn = null;
	private Button switchAccountbtn = null;
	private Button selectServerBtn;
	private Button logoutbtn;
	private Button uploadGameDataBtn;
	/**
	 * The activity itself, captured so the login task's background thread can hand a Context to
	 * AdvertisingIdClient.
	 */
	private Context ctx;
	/**
	 * Registered in onCreate with FaceBookPlatform's callback manager, which onActivityResult
	 * feeds, so the share callbacks fire when the share flow returns.
	 */
	private ShareDialog shareDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		ctx = this;
		// joy2u环境设置
		calbefen.setEnvironment(EnvironmentType.AWS);
		// 接口回调
		calbefen.setInitCallback(new CalbefenCallback<String>() {
			public void callback(String result, boolean isSuccess) {
				Logger.i("initCallback:" + result + ";" + isSuccess);
			}
		});
		calbefen.setLoginCallback(new CalbefenCallback<LoginResult>() {
			public void callback(LoginResult result, boolean isSuccess) {
				Logger.i("LoginCallback:" + result.getMsg() + ";" + isSuccess);
				// The buttons follow the login result, so a failed login sets the account buttons
				// to disabled.
				buttonEnable(isSuccess);
			}
		});

		calbefen.setLogoutCallback(new CalbefenCallback<String>() {
			public void callback(String result, boolean isSuccess) {
				Logger.i("initCallback:" + result + ";" + isSuccess);
				// Inverted on purpose relative to login: a successful logout disables the account
				// buttons, and a failed one enables them.
				buttonEnable(!isSuccess);
			}
		});

		calbefen.setPayCallback(new CalbefenCallback<PayResult>() {
			public void callback(PayResult result, boolean isSuccess) {
				// Only failed payments reach the user as a dialog; successes are only logged.
				if(isSuccess==false){
					alert("payCallback:" + result.getMsg());
				}
				Logger.i(result.getOrderId()+";payCallback:" + result.getMsg() + ";" + isSuccess);
			}
		});
		
		//退出时回调
		calbefen.setExitCallback(new CalbefenCallback<String>() {
			public void callback(String result, boolean isSuccess) {
				Logger.i("exitCallback:" + result + ";" + isSuccess);
				// Only a successful exit closes the activity; a refused or failed exit keeps it
				// open.
				if (isSuccess) {
					MainActivity.this.finish();
				}
			}
		});
		// calbefen SDK初始化
		calbefen.init(this);
		// The splash is shown only when the SDK reports that it has one.
		if(calbefen.hasSplash()){
			calbefen.splash();
		}
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(FaceBookPlatform.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Logger.i("share onSuccess!");
			}

			@Override
			public void onCancel() {
				Logger.i("share onCancel!");
			}
			
			@Override
			public void onError(FacebookException error) {
				Logger.i("share onError!" + error.getMessage());
			}
		});
		Intent it = new Intent();
		// Android accepts window features only before content is set, so this precedes
		// setContentView at the end of onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 布局
		LinearLayout lp = new LinearLayout(this);
		lp.setOrientation(LinearLayout.VERTICAL);
		// 创建登陆按钮
		Button loginBtn = new Button(this);
		loginBtn.setText("\ufffd\ufffd\u5a5a\ufffd\ufffd");
		loginBtn.setOnClickListener(new LoginListener());
		loginBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 创建登陆后选择服务器按钮
		selectServerBtn = new Button(this);
		selectServerBtn.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u2542\ufffd\ufffd\ufffd\ufffd\u2033\ufffd\ufffd");
		// Stays disabled until the login callback reports success.
		selectServerBtn.setEnabled(false);
		selectServerBtn.setOnClickListener(new SelectServerListener());
		selectServerBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 创建支付按钮
		payBtn = new Button(this);
		payBtn.setText("\ufffd\ufffd\ufffd\u6d60\ufffd");
		payBtn.setOnClickListener(new PayListener());
		payBtn.setEnabled(false);
		payBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 创建切换账号
		switchAccountbtn = new Button(this);
		switchAccountbtn.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\u3223\u5904\ufffd\ufffd\ufffd");
		switchAccountbtn.setEnabled(false);
		switchAccountbtn.setOnClickListener(new SwitchAccountListener());
		switchAccountbtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 用户中心
		Button userCenterBtn = new Button(this);
		userCenterBtn.setText("\ufffd\ufffd\u3126\ufffd\u8702\u8151\u8e47\ufffd");
		userCenterBtn.setOnClickListener(new UsercenterListener());
		userCenterBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 数据上传
		uploadGameDataBtn = new Button(this);
		uploadGameDataBtn.setText("\ufffd\ufffd\ufffd\u6d5c\u3086\ufffd\u7248\ufffd\ufffd");
		uploadGameDataBtn.setEnabled(false);
		uploadGameDataBtn.setOnClickListener(new UploadGamedataListener());
		uploadGameDataBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 注销
		logoutbtn = new Button(this);
		logoutbtn.setText("\ufffd\ufffd\u8bf2\ufffd\ufffd");
		logoutbtn.setEnabled(false);
		logoutbtn.setOnClickListener(new LogoutListener());
		logoutbtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 退出游戏
		Button exitBtn = new Button(this);
		exitBtn.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		exitBtn.setOnClickListener(new ExitListener());
		exitBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 分享
		Button shareBtn = new Button(this);
		shareBtn.setText("\ufffd\ufffd\ufffd\u6d5c\ufffd");
		shareBtn.setOnClickListener(new ShareListener());
		shareBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 创建角色
		Button createRoleBtn = new Button(this);
		createRoleBtn.setText("\ufffd\ufffd\ufffd\u5be4\u9e3f\ufffd\ufffd\ufffd\ufffd\ufffd");
		createRoleBtn.setOnClickListener(new CreateRoleListener());
		createRoleBtn.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		lp.addView(loginBtn);
		lp.addView(selectServerBtn);
		lp.addView(payBtn);
		lp.addView(switchAccountbtn);
		lp.addView(logoutbtn);
		// The user-center button is always created, but it is added to the layout only when the
		// SDK offers a user center.
		if(calbefen.hasUserCenter()){
			lp.addView(userCenterBtn);
		}
		lp.addView(uploadGameDataBtn);
		lp.addView(exitBtn);
		lp.addView(shareBtn);
		lp.addView(createRoleBtn);
		// Wrapped in a ScrollView so the column can still be reached when the buttons are taller
		// than the screen.
		ScrollView sv = new ScrollView(this); 
		sv.addView(lp);
		setContentView(sv);
		it.putExtras(new Bundle());
	}

	/**
	 * Toggles the five buttons that need a logged-in account. Login, user center, exit, share and
	 * create-role are never touched here.
	 */
	private void buttonEnable(boolean isEnable) {
		selectServerBtn.setEnabled(isEnable);
		payBtn.setEnabled(isEnable);
		switchAccountbtn.setEnabled(isEnable);
		logoutbtn.setEnabled(isEnable);
		uploadGameDataBtn.setEnabled(isEnable);
	}

	@Override
	public void onPause() {
		calbefen.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		calbefen.onResume();
		super.onResume();
	}

	@Override
	public void onRestart() {
		calbefen.onRestart();
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the default back behaviour of finishing the activity does not
		// run; the SDK alone decides what back does.
		calbefen.onBackPressed();
	}

	@Override
	public void onNewIntent(Intent intent) {
		calbefen.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onStop() {
		calbefen.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		calbefen.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Facebook callback manager sees the result first so the share callbacks run. Then the
		// SDK gets it, and finally its extras are logged.
		FaceBookPlatform.getCallbackManager().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		calbefen.onActivityResult(requestCode, resultCode, data);
		print(data);
	}
	
	private void alert(String message) {
	    // The dialog is built on the context returned by the SDK rather than on this activity.
	    AlertDialog.Builder bld = new AlertDialog.Builder(calbefen.getContext());
	    bld.setMessage(message);
	    bld.setNeutralButton("OK", null);
	    bld.create().show();
	}
	
	/**
	 * Logs all extras as one line. For example, extras {a=1, b=x} log "Key=a, content=1;Key=b,
	 * content=x;" in the Bundle's key order. A null intent logs nothing, and an intent without
	 * extras logs an empty string.
	 */
	private void print(Intent intent){
		if(intent != null){
			Bundle b = intent.getExtras();
			StringBuilder bs = new StringBuilder();
			if(b != null){
				for(String k: b.keySet()){
					bs.append("Key="+k+", content="+b.get(k)+";");
				}
			}
			Logger.i(bs.toString());
		}
	}

	class LoginListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// getAdvertisingIdInfo blocks and may not run on the main thread, so the ID is fetched
			// in doInBackground. The result is only logged.
			AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String advertId = null;
					try {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient
								.getAdvertisingIdInfo(ctx);
						advertId = adInfo.getId();
					} catch (IOException e) {
						// Unrecoverable error connecting to Google Play
						// services (e.g.,
						// the old version of the service doesn't support
						// getting AdvertisingId).
						e.printStackTrace();
					} catch (GooglePlayServicesNotAvailableException e) {
						// Google Play services is not available entirely.
						e.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Stays null if any exception was caught, so onPostExecute then logs "null".
					return advertId;
				}

				@Override
				protected void onPostExecute(String AdId) {
					Log.i("Adjust", "retrieved AdId:" + AdId);
				}
			};

			// The ID lookup and login start together; login does not wait for the ID.
			task.execute();
			calbefen.login();
		}
	}

	class SelectServerListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// A fixed sample server; the result comes back through whatever the SDK reports, with
			// no callback registered here for it.
			long serverId = 1;
			calbefen.loginGameServer(serverId);
		}
	}

	class PayListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			String serverId = "1";
			String serverName = "TestServerName";
			String cpOrderNo = "testExtInfo";
			// Sample order of 150 with TWD and an exchange rate of 2. referData is passed as null.
			Integer priceUsd = 150;
			MoneyType moneyType = MoneyType.TWD;
			Integer exchangeRate = 2;
			String productName = "\ufffd\ufffd\ufffd   \ufffd\ufffd\ufffd";
			String gamerId = "122111afaa";
			String gamerName = "roleName";
			String gamerLevel = "2";
			String gamerVipLevel = "1";
			String sociatiyName = "\u74d2\uff46\u6df3";
			String extroInfo = "0";
			Map<String, String> referData = null;
			// All arguments are positional strings and integers, so the order here must match the
			// pay signature exactly.
			calbefen.pay(serverId, serverName,cpOrderNo, priceUsd, moneyType,
					exchangeRate, productName, gamerId, gamerName, gamerLevel,
					gamerVipLevel, sociatiyName, extroInfo, referData);
		}
	}


	class SwitchAccountListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			calbefen.switchAccount();
		}
	}

	class LogoutListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Its outcome arrives in the logout callback, which disables the account buttons on
			// success.
			calbefen.logout();
		}
	};
	
	class UsercenterListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Rechecked on click; when the SDK has no user center this listener does nothing.
			if(calbefen.hasUserCenter()){
				calbefen.userCenter();
			}
		}
	};

	class UploadGamedataListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			String serverId = "1";
			String serverName = "TestServerName";
			String gamerId = "122111afaa";
			String gamerName = "roleName";
			String gamerLevel = "2";
			String gamerVipLevel = "1";
			String sociatiyName = "\u74d2\uff46\u6df3";
			String extroInfo = "10";
			Map<String, String> referData = null;
			// Positional like pay, but here the society name comes before the VIP level, which
			// differs from pay's argument order.
			calbefen.uploadGameData(serverId, serverName, gamerId, gamerName,
					gamerLevel, sociatiyName, gamerVipLevel, extroInfo,
					referData);
		}
	};

	class ExitListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// The result arrives in the exit callback, which finishes the activity only on
			// success.
			calbefen.exit();
		}
	};

	class ShareListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			try {
				ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentTitle("\u74d2\ufffd\u7efe\u0443\u30bd\ufffd\ufffd\ufffd")
							.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=cn.calbefen.hxj.zh.and"))
							.setContentDescription("\ufffd\ufffd\ufffd\u7039\u7845\ufffd\u5b58\ufffd\ufffd!")
							.build();
				// Shown only if the dialog can handle this content in WEB mode; otherwise the
				// click silently does nothing.
				if (shareDialog.canShow(content, ShareDialog.Mode.WEB)) {
					shareDialog.show(content, ShareDialog.Mode.WEB);
				}
			} catch (Exception e) {
				// Any failure while building or showing the share is printed and swallowed, so the
				// user gets no feedback.
				e.printStackTrace();
			}
		}
	};

	class CreateRoleListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			String roleId = "\u7459\ufffd\ufffd\ufffd\ufffdID";
			String roleName = "\u7459\ufffd\ufffd\ufffd\u63d2\ufffd\ufffd\u7ec9\ufffd";
			// Sample role data; the button is always enabled, so this can run before any login.
			calbefen.createRole(roleId, roleName);
		}
	};
}
