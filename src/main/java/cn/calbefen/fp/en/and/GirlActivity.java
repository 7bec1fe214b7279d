/*
 * Loads the native game library, gives itself to smcdHelper, then sets up the Calbefen platform,
 * three pay channels and a Facebook share dialog in onCreate. A channel's payment result goes
 * through platformPayCallback to the platform, which reaches payCallback. Only successes reach the
 * engine, as PaySuccess. Login, logout and share outcomes reach the engine the same way, on
 * success only. Activity results and lifecycle events are forwarded to the platform and some of
 * the channels.
 */
package cn.calbefen.fp.en.and;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import cn.calbefen.common.util.Logger;
import cn.calbefen.googleplay.PayByGooglePlay;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.facebook.FaceBookPlatform;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.model.PayResult;
import cn.calbefen.mol.PayByMol;
import cn.calbefen.mycard.PayByMyCard;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.renvomex.girl.smcdHelper;

/**
 * The game's activity: holds the SDK objects that smcdHelper reaches and reports the SDK's
 * callbacks to the engine through smcdHelper's native callbacks.
 */
public class GirlActivity extends Activity {

	static {
		// A static block runs before any instance exists, so the native library is loaded before
		// onCreate calls into smcdHelper.
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Holds the most recently created GirlActivity. It is assigned in onCreate.
	 */
	public static GirlActivity instance;
	public CalbefenPlatform calbefen = CalbefenPlatform.getInstance();
	public PayByGooglePlay googlePlay;
	public PayByMol mol;
	public PayByMyCard myCard;
	public ShareDialog shareDialog;

	/**
	 * Every result is logged, but only a success calls the engine. Failed or cancelled payments
	 * produce no engine call.
	 */
	private CalbefenCallback<PayResult> payCallback = new CalbefenCallback<PayResult>() {
		@Override
		public void callback(PayResult result, boolean isSuccess) {
			Logger.i(result.getOrderId() + ";payCallback:" + result.getMsg() + ";" + isSuccess);
			if (isSuccess) {
				smcdHelper.PaySuccess();
			}
		}
	};

	/** 支付渠道的结果经平台交给上面注册的支付回调与追踪器 */
	private CalbefenCallback<PayResult> platformPayCallback = new CalbefenCallback<PayResult>() {
		@Override
		public void callback(PayResult result, boolean isSuccess) {
			calbefen.payCallback(result, isSuccess);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		smcdHelper.Init(this);
		setContentView(new FrameLayout(this));
		// After a successful login, the mol field is replaced by a MOL channel built with the
		// logged-in user's id. This replaces the one onCreate creates at startup. The engine then
		// gets the id as a string.
		calbefen.setLoginCallback(new CalbefenCallback<LoginResult>() {
			@Override
			public void callback(LoginResult result, boolean isSuccess) {
				Logger.i("LoginCallback:" + result.getMsg() + ";" + isSuccess);
				if (isSuccess) {
					mol = new PayByMol(PayByMol.PayWay.WITHOUT_MONEY, result.getUserId(), platformPayCallback);
					mol.init(GirlActivity.this);
					smcdHelper.LoginSuccEndCallback(String.valueOf(result.getUserId()));
				}
			}
		});
		calbefen.setLogoutCallback(new CalbefenCallback<String>() {
			@Override
			public void callback(String result, boolean isSuccess) {
				Logger.i("logoutCallback:" + result + ";" + isSuccess);
				if (isSuccess) {
					smcdHelper.LeavePlatformCallBack();
				}
			}
		});
		// All three platform callbacks are set before calbefen.init, so a result delivered during
		// init already finds them in place.
		calbefen.setPayCallback(payCallback);
		calbefen.init(this);
		// The first callback only logs how Google Play's setup went. Purchases report through
		// platformPayCallback.
		googlePlay = new PayByGooglePlay(new CalbefenCallback<String>() {
			@Override
			public void callback(String result, boolean isSuccess) {
				Logger.i("googlePlay init:" + result + ";" + isSuccess);
			}
		}, platformPayCallback);
		googlePlay.init(this);
		// Until a login succeeds, MOL uses whatever user id FaceBookPlatform reports at this
		// point.
		mol = new PayByMol(PayByMol.PayWay.WITHOUT_MONEY, FaceBookPlatform.getUserId(), platformPayCallback);
		mol.init(this);
		myCard = new PayByMyCard("INGAME", platformPayCallback);
		myCard.init(this);
		shareDialog = new ShareDialog(this);
		// Share results arrive through Facebook's CallbackManager, which onActivityResult feeds.
		// Only onSuccess reaches the engine.
		shareDialog.registerCallback(FaceBookPlatform.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Logger.i("share onSuccess!");
				smcdHelper.ShareSuccess();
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
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The same result goes to Facebook, the platform, Google Play and MyCard, with no
		// requestCode filtering here. MOL gets no activity results.
		FaceBookPlatform.getCallbackManager().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		calbefen.onActivityResult(requestCode, resultCode, data);
		googlePlay.onActivityResult(requestCode, resultCode, data);
		myCard.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		// In each lifecycle override, the platform hears the event before the framework's own
		// handling runs.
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
	public void onBackPressed() {
		calbefen.onBackPressed();
		// super.onBackPressed still runs after the platform, so by default the activity finishes
		// whatever the platform did.
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Only the platform and Google Play are told of destruction. MOL, MyCard and the share
		// dialog get no call here.
		calbefen.onDestroy();
		googlePlay.onDestroy();
		super.onDestroy();
	}
}
