/*
 * Implements ThirdChannelApi on top of the Facebook SDK. init initialises the SDK and registers
 * one FacebookCallback on the LoginManager through a lazily created static CallbackManager. login
 * opens LoginActivity for result. A successful Facebook login then flows through getLoginInfo,
 * which reads the Graph "me" data and sets the current Profile, into calbefenLogin. That method
 * trades the Facebook id and token_for_business with the server for a platform user id and ticket,
 * and reports through CalbefenPlatform.loginCallback. Static fields hold the in-progress action
 * and that user id, which pay later hands to PayActivity. logout and pay both require
 * ClientUtil.isLogin; splash, user center, game data and role creation are no-ops here.
 */
package cn.calbefen.middleware.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.HttpMethodType;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.HttpUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.ThirdChannelApi;
import cn.calbefen.middleware.facebook.views.FBXQLoginView;
import cn.calbefen.middleware.facebook.views.LoginActivity;
import cn.calbefen.middleware.facebook.views.PayActivity;
import cn.calbefen.middleware.platform.calbefen.RequestCode;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONObject;

public class FaceBookPlatform implements ThirdChannelApi {
	
	private static CalbefenPlatform calbefen = CalbefenPlatform.getInstance();
	private Activity context;
	private LoginManager loginManager;

	/**
	 * Static and shared by all instances. In this class only login sets it (to LOGINING) and
	 * logout clears it.
	 */
	private static DOING doing = null;
	public static enum DOING {
		LOGINING, PAYING;
	}
	public static DOING getDoing() {
		return doing;
	}
	public static void resetDoing() {
		doing = null;
	}
	
	/**
	 * Server-side user id from the last successful calbefenLogin; pay passes it to PayActivity.
	 */
	private static Long userId;
	public static Long getUserId() {
		return userId;
	}
	public static void setUserId(Long userId) {
		FaceBookPlatform.userId = userId;
	}

	/**
	 * Caches LoginManager.getInstance() on first use, so facebookLogin, switchAccount and logout
	 * work on the object init registered the callback on.
	 */
	private LoginManager getLoginManager() {
		if(loginManager == null) {
			loginManager = LoginManager.getInstance();
		}
		return loginManager;
	}

	private static CallbackManager callbackManager;
	/**
	 * Static and lazily built, so every caller gets the single CallbackManager that init
	 * registered the login callback with.
	 */
	public static CallbackManager getCallbackManager() {
		if(callbackManager == null) {
			callbackManager = CallbackManager.Factory.create();
		}
		return callbackManager;
	}

	@Override
	public void init(Activity context) {
		this.context = context;
		try {
			FacebookSdk.sdkInitialize(context);
			// Facebook login outcomes arrive here. onSuccess continues to getLoginInfo, onError
			// reports a failed login, and onCancel only logs, so a cancelled login produces no
			// loginCallback at all.
			getLoginManager().registerCallback(getCallbackManager(), new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					Logger.d("Facebook callback:onSuccess");
					getLoginInfo();
				}

				@Override
				public void onCancel() {
					Logger.d("Facebook callback:onCancel");
				}

				@Override
				public void onError(FacebookException exception) {
					Logger.d("Facebook callback:onError");
					cn.calbefen.middleware.model.LoginResult result = new cn.calbefen.middleware.model.LoginResult();
					result.setMsg(exception.getMessage());
					calbefen.loginCallback(result, false);
				}
			});
		}catch (Exception ex){
			Logger.e(ex);
			calbefen.initCallback(ex.getMessage(), false);
		}
	}

	@Override
	public void exit() {
		// Reports a successful exit immediately; the Facebook session is not touched.
		calbefen.exitCallback("\ufffd\ufffd\ufffd\ufffd\ufffd\u70d8\ufffd\ufffd\ufffd\ufffd\ufffd", true);
	}

	public void facebookLogin(Activity activity) {
		LoginManager loginManager = getLoginManager();
		// Sets FRIENDS as the audience and uses SUPPRESS_SSO, the web login dialog instead of the
		// installed Facebook app. It asks for public_profile and user_friends, then logs the
		// fb_login_view_usage event with logging_in set to 1, which logout mirrors with 0.
		loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
		loginManager.setLoginBehavior(LoginBehavior.SUPPRESS_SSO);
		loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle parameters = new Bundle();  
        parameters.putInt("logging_in", 1);  
        logger.logSdkEvent("fb_login_view_usage", null, parameters); 
	}

	@Override
	public void login() {
		doing = DOING.LOGINING;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("action", "action_newlogin_view");
		intent.putExtras(bundle);
		// The platform object cannot travel in the Intent, so it is handed to the login view
		// through a static setter before the activity starts.
		FBXQLoginView.setFaceBookPlatform(this);
		intent.setClass(context, LoginActivity.class);
		context.startActivityForResult(intent, RequestCode.REQUEST_CODE_LOGIN);
	}

	@Override
	public void switchAccount() {
		// Signs out of the Facebook SDK only, then reopens the login screen; the server ticket is
		// left as it was.
		getLoginManager().logOut();
		login();
	}

	private void getLoginInfo() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// With no current access token, it only logs and no loginCallback is sent.
		if(accessToken == null){
			Logger.e("AccessToken.getCurrentAccessToken() is null");
		}else {
			Utility.getGraphMeRequestWithCacheAsync(accessToken.getToken(), new Utility.GraphMeRequestWithCacheCallback() {
				@Override
				public void onSuccess(JSONObject userInfo) {
					String id = userInfo.optString("id");
					if (id != null) {
						String link = userInfo.optString("link");
						// Builds a Profile from the Graph fields and makes it current. It then
						// passes the Facebook id, token_for_business and display name on to the
						// server login.
						Profile profile = new Profile(
								id,
								userInfo.optString("first_name"),
								userInfo.optString("middle_name"),
								userInfo.optString("last_name"),
								userInfo.optString("name"),
								link != null ? Uri.parse(link) : null
						);
						Profile.setCurrentProfile(profile);
						String token_for_business = userInfo.optString("token_for_business");
						Logger.d("fbuid:" + id + ";" + token_for_business);
						calbefenLogin(id, token_for_business, profile.getName());
					}
				}

				@Override
				public void onFailure(FacebookException error) {
					Logger.e(error);
					cn.calbefen.middleware.model.LoginResult lresult = new cn.calbefen.middleware.model.LoginResult();
					lresult.setMsg(error.getMessage());
					calbefen.loginCallback(lresult, false);
				}
			});
		}
	}

	private void calbefenLogin(String tid, final String token_for_business, String nickname) {
		// The ticket is cleared before the request, so a failed exchange leaves no stale ticket
		// behind.
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("nickname", nickname);
		params.put("token_for_business", token_for_business);
		params.put("ua", Build.MODEL);

		// Request URL is the configured service URL followed by "thirduser/fblogin.html", sent as
		// an asynchronous GET with the four parameters above.
		final String THRID_USER_LOGIN_URL = new StringBuilder(String.valueOf(ClientUtil.getServiceUrl())).append("thirduser/fblogin.html").toString();
		OpenApiService.getInstance(context);
		HttpUtil.getInstance().httpAsynSend(THRID_USER_LOGIN_URL, HttpMethodType.GET, params, new JoyCallbackHandler() {
			@Override
			public void onSuccess(String rspContent, int statusCode) {
				ResponseTO<String> result = ClientUtil.getResponseTO(rspContent, new TypeReference<ResponseTO<String>>() {
				});
				if (result != null) {
					if (result.isSuccess()) {
						Integer pid = calbefen.getChannelId();
						// The business result is the platform user id as a string, and
						// Long.valueOf throws NumberFormatException if it is not numeric. The
						// account is "<channelId>-<token_for_business>"; for example, channel 7
						// with token "abc" gives "7-abc", and a null channel id gives "null-abc".
						String uid = result.getBusinessResult();
						String account = String.format("%s-%s", pid, token_for_business);
						Long userId = Long.valueOf(uid);
						setUserId(userId);
						cn.calbefen.middleware.model.LoginResult lresult = new cn.calbefen.middleware.model.LoginResult(userId, result.getTicket(), account, "\ufffd\ufffd\u8bf2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						calbefen.loginCallback(lresult, true);
						Logger.d("calbefen uid:" + userId + ";" + token_for_business);
					} else {
						// A response that parsed but was not successful, and a transport failure
						// in onFailure, are both reported with the same message literal. A
						// response that could not be parsed gets a separate message.
						cn.calbefen.middleware.model.LoginResult lresult = new cn.calbefen.middleware.model.LoginResult();
						lresult.setMsg("\ufffd\ufffd\u5a5a\ufffd\ufffd\u6fb6\u8fab\u89e6");
						calbefen.loginCallback(lresult, false);
					}
				} else {
					cn.calbefen.middleware.model.LoginResult lresult = new cn.calbefen.middleware.model.LoginResult();
					lresult.setMsg("\ufffd\ufffd\ufffd\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\u7248\ufffd\ufffd");
					calbefen.loginCallback(lresult, false);
				}
			}

			@Override
			public void onFailure(JoyCallbackException exp) {
				cn.calbefen.middleware.model.LoginResult result = new cn.calbefen.middleware.model.LoginResult();
				result.setMsg("\ufffd\ufffd\u5a5a\ufffd\ufffd\u6fb6\u8fab\u89e6");
				calbefen.loginCallback(result, false);
			}
		});
	}

	private boolean isLogin() {
		return ClientUtil.isLogin();
	}

	@Override
	public void logout() {
		// Without a logged-in user only a Toast is shown, and logoutCallback is not called.
		if(!isLogin()) {
			Toast.makeText(context, "\ufffd\ufffd\ufffd\u7455\ufffd\ufffd\ufffd\u8bf2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u82a5\ufffd\u0446\ufffd\ufffd\u59dd\u3086\ufffd\ufffd\u6d63\ufffd", Toast.LENGTH_SHORT).show();
		}else{
			resetDoing();
			// The Facebook session ends before the server call, whatever that call returns. The
			// ticket is cleared only when the server logout succeeds.
			getLoginManager().logOut();
			//Facebook的统计
			AppEventsLogger logger = AppEventsLogger.newLogger(context);
	        Bundle parameters = new Bundle();  
	        parameters.putInt("logging_in", 0);  
	        logger.logSdkEvent("fb_login_view_usage", null, parameters);
			OpenApiService service = OpenApiService.getInstance(context);
			service.logout(new JoyCallbackHandler(){
				@Override
				public void onFailure(JoyCallbackException exp) {
					calbefen.logoutCallback("\ufffd\ufffd\u8bf2\ufffd\u54c4\u3051\u7490\ufffd", false);
				}

				@Override
				public void onSuccess(String rspContent, int statusCode) {
					ClientUtil.setTicket("");
					calbefen.logoutCallback("\ufffd\ufffd\u8bf2\ufffd\u70d8\ufffd\ufffd\ufffd\ufffd\ufffd", true);
				}
			});
		}
	}

	@Override
	public void pay(String serverId, String serverName, String extInfo, Integer amount, MoneyType moneyType, Integer exchangeRate, String productName, String roleId, String roleName, String roleLevel, String vipLevel, String union, String blance, Map<String, String> otherParams) {
		// Without a logged-in user only a Toast is shown, and no pay callback is sent.
		if(!isLogin()) {
			Toast.makeText(context, "\ufffd\ufffd\ufffd\u7455\ufffd\ufffd\ufffd\u8bf2\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u82a5\ufffd\u0446\ufffd\ufffd\u59dd\u3086\ufffd\ufffd\u6d63\ufffd", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent();
			intent.setClass(context, PayActivity.class);
			boolean useGoogleOnly = false;
			// Passes the static userId and useGoogleOnly=false into PayActivity through its static
			// setter, then starts it. The literal request code 1010 is what any result handler
			// must check, not RequestCode.REQUEST_CODE_LOGIN.
			PayActivity.setPayParams(userId, useGoogleOnly, serverId, serverName, extInfo, amount, moneyType, exchangeRate,
					productName, roleId, roleName, roleLevel, vipLevel, union, blance, otherParams);
			context.startActivityForResult(intent, 1010);
		}
	}

	@Override
	public boolean hasSplash() {
		return false;
	}

	@Override
	public void splash() {}

	@Override
	public boolean hasUserCenter() {
		return false;
	}

	@Override
	public void userCenter() {}

	@Override
	public void uploadGameData(String serverId, String serverName, 
			String roleId, String roleName, String roleLevel, 
			String union, String vipLevel, String balance, Map<String, String> otherParams) {
	}

	@Override
	public void createRole(String roleId, String roleName) {}



}
