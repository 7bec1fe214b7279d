/*
 * Implements the channel API for this platform. init stores the Activity that login, pay and
 * logout later use, so init has to run first. Login and pay open StartupActivity with an "action"
 * extra naming the view to show, and only login asks for a result, which XQActivityListener
 * receives under REQUEST_CODE_LOGIN. Logout goes through the open API service and reports its
 * outcome to CalbefenPlatform's logoutCallback. Splash, user center, account switch, game data
 * upload and role creation do nothing here.
 */
package cn.calbefen.middleware.platform.calbefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.ThirdChannelApi;
import cn.calbefen.middleware.view.StartupActivity;

import java.util.Map;

public class XQPlatform implements ThirdChannelApi {
	/**
	 * Set only by init and null until then; login, pay and logout dereference it.
	 */
	private Activity ctx;

	@Override
	public boolean hasUserCenter() {
		return false;
	}

	@Override
	public boolean hasSplash() {
		return false;
	}

	@Override
	public void init(Activity activity) {
		Logger.i("");
		ctx = activity;
	}

	@Override
	public void login() {
		Logger.i("");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("action", "action_newlogin_view");
		intent.putExtras(bundle);
		intent.setClass(ctx, StartupActivity.class);
		// The request code lets XQActivityListener.onActivityResult recognise this screen's result
		// as a login.
		ctx.startActivityForResult(intent, RequestCode.REQUEST_CODE_LOGIN);
	}

	@Override
	public void splash() {
		//nothing
	}

	@Override
	public void userCenter() {
		//nothing
	}

	@Override
	public void pay(String serverId, String serverName, String extInfo,
			Integer amount, MoneyType moneyType, Integer exchangeRate,
			String productName, String roleId, String roleName,
			String roleLevel, String vipLevel, String union, String balance,
			Map<String, String> otherParams) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("action", "action_pay_view");
		bundle.putString("serverId", serverId);
		// putInt unboxes amount, so a null amount throws NullPointerException. Only serverId,
		// amount and extInfo are passed on; the other arguments are not used.
		bundle.putInt("amount", amount);
		bundle.putString("extInfo", extInfo);
		intent.putExtras(bundle);
		intent.setClass(ctx, StartupActivity.class);
		// Started without a request code, so no payment result comes back through
		// onActivityResult.
		ctx.startActivity(intent);
	}

	@Override
	public void logout() {
		OpenApiService.getInstance(ctx).logout(new JoyCallbackHandler() {
			@Override
			public void onSuccess(String rspContent, int statusCode) {
				// Clears the stored ticket before the success callback runs.
				ClientUtil.setTicket("");
				CalbefenPlatform.getInstance().logoutCallback(rspContent, true);
			}

			@Override
			public void onFailure(JoyCallbackException exp) {
				CalbefenPlatform.getInstance().logoutCallback(
						exp.getErrorMessage(), false);
			}
		});
	}

	@Override
	public void switchAccount() {
	}

	@Override
	public void exit() {
		Logger.i("");
	}

	@Override
	public void uploadGameData(String serverId,
			String serverName, String roleId, String roleName,
			String roleLevel, String union, String vipLevel, String balance,
			Map<String, String> otherParams) {
	}

	@Override
	public void createRole(String roleId, String roleName) {
	}

}
