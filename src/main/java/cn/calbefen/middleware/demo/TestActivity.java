/*
 * A second activity, which the platform can use as an ActivityListener, wiring the shared
 * CalbefenPlatform object. onCreate registers a login callback before calling init, the reverse of
 * MainActivity's order. Small methods wrap single platform calls. login, pay and exit are posted
 * through runOnMainThread, while userCenter and setExtData call directly. Each lifecycle override
 * forwards to the platform before the superclass.
 */
package cn.calbefen.middleware.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.calbefen.common.type.MoneyType;
import cn.calbefen.middleware.ActivityListener;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.model.LoginResult;

public class TestActivity extends Activity implements ActivityListener {

	private CalbefenPlatform calbefen = CalbefenPlatform.getInstance();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册登陆回调
		calbefen.setLoginCallback(new CalbefenCallback<LoginResult>() {
			@Override
			public void callback(LoginResult result, boolean isSuccess) {
				// Branches on isSuccess: a success shows the user id, and a failure shows getMsg,
				// the only field set on FaceBookPlatform's failure results.
				if(isSuccess) {
					Toast.makeText(TestActivity.this, "登录成功，sid:" + result.getUserId(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(TestActivity.this, "登录失败，sid:" + result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		//初始化
		calbefen.init(this);
	}

	public void userCenter(){
		// Delegates straight to the platform. FaceBookPlatform's userCenter does nothing and it
		// reports hasUserCenter as false.
		calbefen.userCenter();
	}

	public void login() {
		calbefen.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				calbefen.login();
			}
		});
	}

	private void pay(){
		calbefen.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				// Same argument order as MainActivity's pay, but with fixed server strings and
				// amount 10 in CNY.
				calbefen.pay("serverId", "serverName", "extInfo", 
						10, MoneyType.CNY, 2, "itemName", 
						"roleId", "roleName", "roleLevel", "vipLevel", 
						"union", "balance", null);
			}
		});
	}

	public void setExtData() {
		// Fixed server and role strings with no extra map. FaceBookPlatform's uploadGameData
		// ignores all of them.
		calbefen.uploadGameData("serverId", "serverName", 
				"roleId", "roleName", "roleLevel", 
				"union", "vipLevel", "balance", null);
	}

	public void exit(){
		calbefen.runOnMainThread(new Runnable(){
			@Override
			public void run() {
				calbefen.exit();
			}
		});
	}

	/**
	 * Same forwarding pattern as MainActivity: platform first, then the superclass, for each
	 * lifecycle event.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		calbefen.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult( requestCode, resultCode, data);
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
	public void onNewIntent(Intent newIntent) {
		calbefen.onNewIntent(newIntent);
		super.onNewIntent(newIntent);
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
	public void onRestart() {
		calbefen.onRestart();
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		calbefen.onBackPressed();
		super.onBackPressed();
	}
}
