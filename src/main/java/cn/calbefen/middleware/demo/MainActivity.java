/*
 * Builds a scrolling column of buttons in code, each driving the shared CalbefenPlatform object:
 * login, pay, server selection, game-data upload, logout and exit. onCreate lays out the buttons,
 * calls init with this activity, then registers five callbacks. Each callback only shows a Toast
 * with the reported value and success flag. Every button handler and lifecycle override forwards
 * to the same platform object, and the lifecycle hooks call it before the superclass. The back key
 * is swallowed on press and turned into a platform exit request on release.
 */
package cn.calbefen.middleware.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.model.PayResult;

public class MainActivity extends Activity {

	/**
	 * Holds this activity so the anonymous platform callbacks can build their Toasts.
	 */
	private Context ctx;
	/**
	 * Obtained once from getInstance when the activity is constructed; every handler in this class
	 * goes through this reference.
	 */
	private CalbefenPlatform calbefen = CalbefenPlatform.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = this;
		// requestWindowFeature must run before setContentView further down; Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout lp = new LinearLayout(this);
		lp.setOrientation(LinearLayout.VERTICAL);

		Button btn1 = new Button(this);
		btn1.setText("闲趣登陆");
		btn1.setOnClickListener(new LoginListener());
		btn1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn2 = new Button(this);
		btn2.setText("闲趣支付");
		btn2.setOnClickListener(new PayListener());
		btn2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn3 = new Button(this);
		btn3.setText("选择服务器");
		btn3.setOnClickListener(new SelectServerListener());
		btn3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


		Button btn8 = new Button(this);
		btn8.setText("提交数据");
		btn8.setOnClickListener(new UploadGamedataListener());
		btn8.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn6 = new Button(this);
		btn6.setText("注销");
		btn6.setOnClickListener(new LogoutListener());
		btn6.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button btn7 = new Button(this);
		btn7.setText("退出");
		btn7.setOnClickListener(new ExitListener());
		btn7.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The add order fixes the on-screen order: login, pay, server, upload, logout, exit. The
		// btn numbers are not positions.
		lp.addView(btn1);
		lp.addView(btn2);
		lp.addView(btn3);
		lp.addView(btn8);
		lp.addView(btn6);
		lp.addView(btn7);

		// A ScrollView takes a single child, so the button column is wrapped whole and stays
		// reachable on short screens.
		ScrollView sv = new ScrollView(this);
		sv.addView(lp);
		sv.setBackgroundColor(Color.CYAN);

		setContentView(sv);
		
		//初始化
		calbefen.init(this);
		//初始化回调
		calbefen.setInitCallback(new CalbefenCallback<String>() {
			// Registered after init has been called on the line above; it shows the platform's
			// init message and flag.
			@Override
			public void callback(String msg, boolean isSuccess) {
				Toast.makeText(ctx, "msg:" + msg + "\n success:" + isSuccess, 
						Toast.LENGTH_SHORT).show();
			}
		});
		//登陆回调
		calbefen.setLoginCallback(new CalbefenCallback<LoginResult>() {
			// loginResult is dereferenced on success and failure alike, so a null result would
			// throw here. On failure FaceBookPlatform passes a result built by the no-arg
			// constructor with only a message set.
			@Override
			public void callback(LoginResult loginResult, boolean isSuccess) {
				Toast.makeText(ctx, "loginResult: userid:" + loginResult.getUserId() + "\n"
    					+ "ticket:" + loginResult.getTicket() + "\n success:" + isSuccess, 
    					Toast.LENGTH_SHORT).show();
			}
		});
		//支付回调
		calbefen.setPayCallback(new CalbefenCallback<PayResult>() {
			// Shows the payment message and order id next to the success flag.
			@Override
			public void callback(PayResult result, boolean isSuccess) {
				Toast.makeText(ctx, "msg:" + result.getMsg() + "\n orderid:" + result.getOrderId() 
    					+ "\n success:" + isSuccess, Toast.LENGTH_SHORT).show();
			}
		});
		//注销回调
		calbefen.setLogoutCallback(new CalbefenCallback<String>() {
			@Override
			public void callback(String msg, boolean isSuccess) {
				Toast.makeText(ctx, "msg:" + msg + "\n success:" + isSuccess, 
						Toast.LENGTH_SHORT).show();
			}
		});
		//退出回调
		calbefen.setExitCallback(new CalbefenCallback<String>() {
			@Override
			public void callback(String result, boolean isSuccess) {
				Toast.makeText(ctx, "msg:" + result + "\n success:" + isSuccess, 
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	class LoginListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The login request is posted through the platform's runOnMainThread rather than
			// called directly from the click.
			calbefen.runOnMainThread(new Runnable(){
				@Override
				public void run() {
					calbefen.login();
				}
			});
		}
	}
	
	class LogoutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			calbefen.logout();
		}
	}

	class PayListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Pay goes ahead only when ClientUtil reports a logged-in user; otherwise the click
			// has no visible effect.
			if(ClientUtil.isLogin()){
				calbefen.runOnMainThread(new Runnable(){
					@Override
					public void run() {
						// Positionally, as FaceBookPlatform.pay names its parameters: server id
						// "3", empty server name, amount 300 in CNY, 2 in the exchange-rate slot,
						// fixed role strings, and a null extra-parameter map.
						calbefen.pay("3", "", "extInfo", 300, 
								MoneyType.CNY, 2, "itemName", 
								"roleId", "roleName", "roleLevel", "vipLevel", 
								"union", "balance", null);
					}
				});
			}
		}
	}

	class SelectServerListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Requests login to game server 3, passed as a long.
			calbefen.loginGameServer(3L);
		}
	}

	class UploadGamedataListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends fixed server and role strings with no extra parameter map.
			calbefen.uploadGameData("serverId", "serverName", 
					"roleId", "roleName", "roleLevel", 
					"union", "vipLevel", "balance", null);
		}
	}
	

	class ExitListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			calbefen.exit();
		}
	}

	/**
	 * From here on each override hands the event to the platform first and then to the superclass.
	 * Forwarding results matters because FaceBookPlatform starts its login and pay screens for
	 * result from the activity given to init, which is this one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		calbefen.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPause(){
		calbefen.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume(){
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

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On release of the back key, exit is posted to the main thread and the event still
		// reaches super.onKeyUp.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			calbefen.runOnMainThread(new Runnable(){
				@Override
				public void run() {
					calbefen.exit();
				}
			});
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false skips super.onKeyDown. In the framework, that is where back-key tracking
		// starts, and the tracking is what lets onKeyUp reach onBackPressed. The exit request in
		// onKeyUp therefore acts as the back action here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
