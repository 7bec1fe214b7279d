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
import cn.calbefen.middleware.model.PayResult;
import cn.calbefen.mol.PayByMol;
import cn.calbefen.mycard.PayByMyCard;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.renvomex.girl.smcdHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The game's activity: holds the SDK objects that smcdHelper reaches and reports the SDK's
 * callbacks to the engine through smcdHelper's native callbacks.
 */
public class GirlActivity extends Activity {

	static {
		try {
			System.loadLibrary("cocos2dcpp");
		} catch (UnsatisfiedLinkError e) {
			// A JVM binds a library to one class loader; another loader (a Robolectric sandbox) loads its own copy.
			try {
				Path copy = Files.createTempFile("cocos2dcpp", ".so");
				copy.toFile().deleteOnExit();
				Files.copy(Paths.get(System.getProperty("java.library.path").split(File.pathSeparator)[0],
						System.mapLibraryName("cocos2dcpp")), copy, StandardCopyOption.REPLACE_EXISTING);
				System.load(copy.toString());
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	public static GirlActivity instance;
	public CalbefenPlatform calbefen = CalbefenPlatform.getInstance();
	public PayByGooglePlay googlePlay;
	public PayByMol mol;
	public PayByMyCard myCard;
	public ShareDialog shareDialog;

	private CalbefenCallback<PayResult> payCallback = (result, isSuccess) -> {
		Logger.i(result.getOrderId() + ";payCallback:" + result.getMsg() + ";" + isSuccess);
		if (isSuccess) {
			smcdHelper.PaySuccess();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		smcdHelper.Init(this);
		setContentView(new FrameLayout(this));
		calbefen.setLoginCallback((result, isSuccess) -> {
			Logger.i("LoginCallback:" + result.getMsg() + ";" + isSuccess);
			if (isSuccess) {
				mol = new PayByMol(PayByMol.PayWay.WITHOUT_MONEY, result.getUserId(), payCallback);
				mol.init(this);
				smcdHelper.LoginSuccEndCallback(String.valueOf(result.getUserId()));
			}
		});
		calbefen.setLogoutCallback((result, isSuccess) -> {
			Logger.i("logoutCallback:" + result + ";" + isSuccess);
			if (isSuccess) {
				smcdHelper.LeavePlatformCallBack();
			}
		});
		calbefen.setPayCallback(payCallback);
		calbefen.init(this);
		googlePlay = new PayByGooglePlay((result, isSuccess) -> Logger.i("googlePlay init:" + result + ";" + isSuccess), payCallback);
		googlePlay.init(this);
		mol = new PayByMol(PayByMol.PayWay.WITHOUT_MONEY, FaceBookPlatform.getUserId(), payCallback);
		mol.init(this);
		myCard = new PayByMyCard("INGAME", payCallback);
		myCard.init(this);
		shareDialog = new ShareDialog(this);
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
		FaceBookPlatform.getCallbackManager().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		calbefen.onActivityResult(requestCode, resultCode, data);
		googlePlay.onActivityResult(requestCode, resultCode, data);
		myCard.onActivityResult(requestCode, resultCode, data);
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
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		calbefen.onDestroy();
		googlePlay.onDestroy();
		super.onDestroy();
	}
}
