/*
 * Wraps the client's HTTP calls to the platform, pay-order, common and CDN servers behind one
 * shared singleton. Each method builds a string parameter map, appends a fixed path to a base URL
 * from ClientUtil, and hands the request to HttpUtil, either asynchronously with a
 * JoyCallbackHandler or synchronously with the raw or parsed response returned. Login and
 * registration methods clear the stored ticket before sending, and heartBeat only contacts the
 * server while a ticket is present. Input checks that fail show an alert through the shared static
 * context instead of sending anything. Payment methods differ in whether the caller or the service
 * itself handles the server's answer.
 */
package cn.calbefen.common.service;

import android.content.Context;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.ChargeLogTO;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.PromptChannelTO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.type.HttpMethodType;
import cn.calbefen.common.util.AccountUtil;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.HttpUtil;
import cn.calbefen.common.util.JsonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.ParameterUtil;
import cn.calbefen.middleware.ConfigData;
import cn.calbefen.middleware.CalbefenPlatform;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

/**
 * 客户端服务器交互类
 */
public class OpenApiService {
	/**
	 * Static and shared by every caller; the last non-null context passed to getInstance wins, and
	 * the alert and loading dialogs throughout the class are shown on it.
	 */
	private static Context context;
	/**
	 * Created lazily once by getInstance and then reused for the life of the process.
	 */
	private static OpenApiService instance;

	private OpenApiService() {
	}

	/**
	 * The context is replaced on every call that passes a non-null ctx, even after the instance
	 * already exists, so getInstance(null) keeps whatever context was stored last. Creation uses a
	 * second null check inside the class lock so that two threads racing on the first call still
	 * build only one instance.
	 */
	public static OpenApiService getInstance(Context ctx) {
		if (ctx != null) {
			context = ctx;
		}
		if (instance == null) {
			synchronized (OpenApiService.class) {
				if (instance == null) {
					instance = new OpenApiService();
				}
			}
		}
		return instance;
	}

	/**
	 * Logs a missing context but still returns null, so the dialog helpers called with it receive
	 * null whenever getInstance was never given a context.
	 */
	public Context getContext() {
		if (context == null) {
			Logger.e("OpenApiService context is null");
		}
		return context;
	}

	/**
	 * Sends a synchronous GET and blocks the calling thread until the server answers. The response
	 * is parsed into a ResponseTO and then discarded, so the call only keeps the session alive and
	 * reports nothing back.
	 */
	public void heartBeat() {
		Logger.i("hearBeat");
		String ticket = ClientUtil.getTicket();
		// A null or empty ticket means nobody is logged in; because the login methods set the
		// ticket to "" before their request, a heartbeat fired between a login call and its reply
		// is skipped.
		if (ticket != null && ticket.length() > 0) {
			final String HEART_BEAT_URL = ClientUtil.getServiceUrl()
					+ "heartbeat.html";
			String rspContent = HttpUtil.getInstance().httpSynSend(
					HEART_BEAT_URL, HttpMethodType.GET, null);
			Logger.i(rspContent);
			ClientUtil.<String> getResponseTO(rspContent, new TypeReference<ResponseTO<String>>() {
			});

		}
	}

	/**
	 * 获取渠道SDK依赖库版本号
	 */
	public boolean getSDKResources(int type, JoyCallbackHandler h) {
		String url = null;
		// Type 2 selects sdkresources.html; any other value, including 0 or negative, falls
		// back to sdklibrarys.html.
		if (type == 2) {
			url = ClientUtil.getServiceUrl()
					+ "sdkresources.html";
		} else {
			url = ClientUtil.getServiceUrl()
					+ "sdklibrarys.html";
		}
		// Returns whatever HttpUtil reports for queuing the request; the resource list itself
		// arrives only through h.
		return HttpUtil.getInstance().httpAsynSend(url, HttpMethodType.GET,
				null, h);

	}

	/**
	 * 获取渠道SDK依赖库版本号
	 */
	public List<ResourceTO> getSDKResources(int type) {
		String url = null;
		if (type == 2) {
			url = ClientUtil.getServiceUrl()
					+ "sdkresources.html";
		} else {
			url = ClientUtil.getServiceUrl()
					+ "sdklibrarys.html";
		}
		String rspContent = HttpUtil.getInstance().httpSynSend(url,
				HttpMethodType.GET, null);
		// A null or empty response body skips parsing, so the caller gets an empty list rather
		// than null in that case.
		List<ResourceTO> businessResult = Collections.emptyList();
		if (rspContent != null && rspContent.length() > 0) {
			ResponseTO<List<ResourceTO>> res = ClientUtil
					.<List<ResourceTO>> getResponseTO(rspContent,
							new TypeReference<ResponseTO<List<ResourceTO>>>() {
							});
			businessResult = res.getBusinessResult();
		}
		return businessResult;
	}

	/**
	 * 创建其他充值订单
	 * 
	 * @param order
	 * @param h
	 */
	public void createOtherOrder(final OtherOrderTO order,
			final JoyCallbackHandler h) {
		// Every value is sent as text, so numeric ids and amounts are turned into strings with
		// String.valueOf.
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("spid", String.valueOf(order.getSpId()));
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));
		// The pay channel is optional here; when absent, no payChannel parameter is sent at all.
		if (order.getPayChannel() != null) {
			params.put("payChannel", String.valueOf(order.getPayChannel().getId()));
		}
		final String CREATE_PAY_ORDER_URL = ClientUtil.getPayOrderUrl()
				+ "order/create.html";
		HttpUtil.getInstance().httpAsynSend(CREATE_PAY_ORDER_URL,
				HttpMethodType.GET, params, h);
	}
	
	/**
	 * 记录订单异常信息
	 * @param orderid
	 * @param tradeno
	 * @param msg
	 */
	public void orderErrorMsg(final String orderid,final String tradeno,final String msg) {
		// Runs on its own thread so the caller never waits; the server's reply is ignored and no
		// callback exists, so a failed report is silent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderid", orderid);
				params.put("tradeno", tradeno);
				params.put("msg", msg);
				
				final String ORDER_ERROR_URL = ClientUtil.getPayOrderUrl()
						+ "order/error_msg.html";
				HttpUtil.getInstance().httpSynSend(ORDER_ERROR_URL, HttpMethodType.GET, params);
			}
		}).start();
	}

	/**
	 * 创建多酷订单
	 * 
	 * @param order
	 * @param h
	 */
	public void duokuCreateOtherOrder(final OtherOrderTO order,
			final JoyCallbackHandler h) {
		// Sends the same extinfo, spid, serverid and amount fields as createOtherOrder, but never
		// a pay channel, and posts them to a separate order path.
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("spid", String.valueOf(order.getSpId()));
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));
		final String DUOKU_CREATE_ORDER_URL = ClientUtil.getPayOrderUrl()
				+ "duoku/createorder.html";
		HttpUtil.getInstance().httpAsynSend(DUOKU_CREATE_ORDER_URL,
				HttpMethodType.GET, params, h);
	}

	/**
	 * 创建CHARGE订单
	 * 
	 * @param order
	 * @param h
	 */
	public void createChargeLog(final ChargeLogTO order, JoyCallbackHandler h) {
		// Unlike the other order calls this one identifies the channel as pid and carries no spid.
		Map<String, String> params = new HashMap<String, String>();
		params.put("extinfo", order.getExtInfo());
		params.put("serverid", String.valueOf(order.getGameServerId()));
		params.put("amount", String.valueOf(order.getAmount()));
		params.put("pid", String.valueOf(order.getPayChannelId()));

		final String CREATE_CHARGE_LOG_URL = ClientUtil.getPayOrderUrl()
				+ "order/createchargelog.html";

		HttpUtil.getInstance().httpAsynSend(CREATE_CHARGE_LOG_URL,
				HttpMethodType.GET, params, h);
	}

	/**
	 * 当乐登录接口
	 * 
	 * @param memberId
	 * @param memberToken
	 * @param h
	 */
	public void downjoyLogin(String memberId, String memberToken,
			JoyCallbackHandler h) {

		// The ticket is reset before the asynchronous request is sent, so the previous session
		// counts as ended as soon as this method returns, whatever the server later answers.
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", memberId);
		params.put("token", memberToken);
		// The device model name is sent as ua with every login and registration request.
		params.put("ua", android.os.Build.MODEL);

		final String DOWNJOY_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/downjoylogin.html";
		HttpUtil.getInstance().httpAsynSend(DOWNJOY_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}

	/**
	 * 安智登录接口
	 * 
	 * @param type
	 * @param sid
	 * @param account
	 * @param h
	 */
	public void anzhiLogin(String type, String sid, String account,
			JoyCallbackHandler h) {

		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("account", account);
		params.put("sid", sid);
		params.put("ua", android.os.Build.MODEL);

		final String ANZHI_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/anzhicheckuser.html";
		HttpUtil.getInstance().httpAsynSend(ANZHI_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}

	/**
	 * 登录游戏服务器
	 * 
	 * @param gameServerSeqNum
	 * @throws Exception
	 */
	public void loginGameServer(final Long gameServerSeqNum) throws Exception {
		// The throws clause has no effect in practice: the request runs on a new thread, so any
		// exception it raises stays on that thread and never reaches the caller, and the reply is
		// ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> params = new HashMap<String, String>();
				// String.valueOf on a null Long yields the text "null", which is what the server
				// would receive.
				params.put("gameserverid", String.valueOf(gameServerSeqNum));
				final String LOGIN_GAME_SERVER = ClientUtil.getServiceUrl()
						+ "loginserver.html";
				HttpUtil.getInstance().httpSynSend(LOGIN_GAME_SERVER,
						HttpMethodType.GET, params);
			}
		}).start();
	}

	/**
	 * 登录游戏服务器(阻塞直到服务器返回)
	 * 
	 * @param gameServerSeqNum
	 * @throws Exception
	 */
	public void loginSyncGameServer(final Long gameServerSeqNum)
			throws Exception {
		// Same request as loginGameServer but sent on the calling thread, which blocks until the
		// server returns; the response is not inspected.
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameserverid", String.valueOf(gameServerSeqNum));
		final String LOGIN_GAME_SERVER = ClientUtil.getServiceUrl()
				+ "loginserver.html";
		HttpUtil.getInstance()
				.httpSynSend(LOGIN_GAME_SERVER, HttpMethodType.GET, params);
	}

	/**
	 * 注销平台账号
	 * 
	 * @param h
	 */
	public void logout(JoyCallbackHandler h) {
		// Nothing is sent and h is never called when the client is not logged in.
		if (ClientUtil.isLogin()) {
			// The game-server logout is queued before the platform logout, but both are
			// asynchronous, so their completion order is not guaranteed.
			logoutServer();

			final String LOGOUT_URL = ClientUtil.getServiceUrl()
					+ "logout.html";
			HttpUtil.getInstance().httpAsynSend(LOGOUT_URL, HttpMethodType.GET, null,
					h);
		}
	}

	/**
	 * 登出游戏服务器
	 */
	public void logoutServer() {

		final String LOGOUT_GAME_SERVER = ClientUtil.getServiceUrl()
				+ "logoutserver.html";
		// The null handler means the outcome of this request is never reported to anyone.
		HttpUtil.getInstance().httpAsynSend(LOGOUT_GAME_SERVER,
				HttpMethodType.GET, null, null);
	}

	/**
	 * 第三方登录接口
	 * 
	 * @param tid
	 * @param nickname
	 * @param h
	 */
	public void thirdUserCommonLogin(String tid, String nickname,
			JoyCallbackHandler h) {
		// Clears the ticket before the async request, like the other third-party logins, without
		// validating tid or nickname.
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("nickname", nickname);
		params.put("ua", android.os.Build.MODEL);

		final String THRID_USER_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/newlogin.html";
		HttpUtil.getInstance().httpAsynSend(THRID_USER_LOGIN_URL,
				HttpMethodType.GET, params, h);
	}

	/**
	 * 平台登录接口
	 * 
	 * @param account
	 * @param password
	 * @param h
	 */
	public void login(String account, String password, JoyCallbackHandler h) {
		// Checks run in order: the account must map to a known account type, then the password
		// must pass AccountUtil's rule; the first failure shows one alert and sends nothing.
		AccountUtil.AccountType type = AccountUtil.getAccountType(account);
		if (type == null) {
			CommonUtil.showAlertDialog(getContext(), "请输入正确的账号！");
		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(getContext(), "请输入正确的密码！");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			params.put("password", password);
			params.put("ua", android.os.Build.MODEL);
			// The ticket is cleared only once validation passes, so a rejected input leaves the
			// current session intact.
			ClientUtil.setTicket("");

			final String LOGIN_INTERFACR_URL = ClientUtil.getServiceUrl()
					+ "login.html";
			// Credentials go by POST, unlike the channel logins, which use GET.
			HttpUtil.getInstance().httpAsynSend(LOGIN_INTERFACR_URL,
					HttpMethodType.POST, params, h);
		}
	}

	/**
	 * 游客登陆接口
	 * 
	 * @param clientKey
	 * @param clientSecret
	 * @param h
	 */
	public void guessLogin(String clientKey, String clientSecret,
			JoyCallbackHandler h) {
		// No validation here: the client key and secret are sent under the same account and
		// password keys as a normal login.
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", clientKey);
		params.put("password", clientSecret);
		params.put("ua", android.os.Build.MODEL);
		ClientUtil.setTicket("");
		final String GUESSLOGIN_URL = ClientUtil.getServiceUrl()
				+ "guestlogin.html";
		HttpUtil.getInstance().httpAsynSend(GUESSLOGIN_URL, HttpMethodType.POST,
				params, h);
	}

	/**
	 * 游客注册接口
	 * 
	 * @param h
	 */
	public void guessregister(JoyCallbackHandler h){

		// Only the device model is sent; h receives whatever guest account the server creates.
		Map<String, String> params = new HashMap<String, String>();
		params.put("ua", android.os.Build.MODEL);
		ClientUtil.setTicket("");
		final String GUESSREGISTER = ClientUtil.getServiceUrl()
				+ "guestregister.html";
		HttpUtil.getInstance().httpAsynSend(GUESSREGISTER,
				HttpMethodType.GET, params, h);
	}

	/**
	 * 绑定账户信息接口
	 * 
	 * @param accountold
	 * @param account
	 * @param password
	 * @param repassword
	 * @param h
	 */
	public void bindingAccount(String accountold, String account,
			String password, String repassword, JoyCallbackHandler h) {
		// Only the new account is validated; accountold is passed through unchecked.
		AccountUtil.AccountType type = AccountUtil.getAccountType(account);
		if (type == null) {
			CommonUtil.showAlertDialog(getContext(), "请输入正确的账号！");
		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(getContext(), "请输入正确的密码！");
		} else if (!password.equals(repassword)) {
			CommonUtil.showAlertDialog(getContext(), "两次输入的密码不一致，请核对！");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("accountold", accountold);
			params.put("account", account);
			params.put("password", password);
			params.put("repassword", repassword);
			params.put("ua", android.os.Build.MODEL);
			ClientUtil.setTicket("");
			final String BINDINGACCOUNT_URL = ClientUtil.getServiceUrl()
					+ "bindingaccount.html";
			HttpUtil.getInstance().httpAsynSend(BINDINGACCOUNT_URL,
					HttpMethodType.POST, params, h);
		}

	}

	/**
	 * 平台注册接口
	 * 
	 * @param account
	 * @param password
	 * @param repassword
	 * @param h
	 */
	public void register(String account, String password, String repassword,
			JoyCallbackHandler h) {
		// Same three checks, in the same order, as bindingAccount, then a POST to the registration
		// path.
		AccountUtil.AccountType type = AccountUtil.getAccountType(account);
		if (type == null) {
			CommonUtil.showAlertDialog(getContext(), "请输入正确的账号！");
		} else if (!AccountUtil.isAvailablePassword(password)) {
			CommonUtil.showAlertDialog(getContext(), "请输入正确的密码！");
		} else if (!password.equals(repassword)) {
			CommonUtil.showAlertDialog(getContext(), "两次输入的密码不一致，请核对！");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			params.put("password", password);
			params.put("repassword", repassword);
			params.put("ua", android.os.Build.MODEL);
			ClientUtil.setTicket("");
			final String REGISTER_URL = ClientUtil.getServiceUrl()
					+ "register.html";
			HttpUtil.getInstance().httpAsynSend(REGISTER_URL, HttpMethodType.POST,
					params, h);
		}
	}

	/**
	 * 充值卡支付接口
	 * 
	 * @param payChannel
	 * @param amount
	 * @param cardno
	 * @param cardpwd
	 * @param serverid
	 * @param extinfo
	 */
	public void payWithCard(PayChannelType payChannel, Integer amount,
			String cardno, String cardpwd, Long serverid, String extinfo) {

		Map<String, String> params = new HashMap<String, String>();
		// payChannel is dereferenced before any input check, so it must be non-null even when the
		// card number turns out to be missing.
		params.put("pid", String.valueOf(payChannel.getId()));

		// The card number is checked before the password, and each empty or null value gets its
		// own alert; no request is sent until both are present.
		if (cardno == null || cardno.length() == 0) {
			CommonUtil.showAlertDialog(getContext(), "请输入充值卡卡号！");
		} else if (cardpwd == null || cardpwd.length() == 0) {
			CommonUtil.showAlertDialog(getContext(), "请输入充值卡密码！");
		} else {
			params.put("cardno", cardno);
			params.put("cardpwd", cardpwd);
			params.put("amount", String.valueOf(amount));
			// extinfo is mandatory for card payments; serverid is added only when present, and
			// only once extinfo has passed.
			if (extinfo != null && extinfo.length() > 0) {
				params.put("extinfo", extinfo);
				if (serverid != null) {
					params.put("serverid", String.valueOf(serverid));
				}
				// A loading dialog is shown before the request and closed in both the success and
				// failure callbacks, so every path that sends also dismisses it.
				String loadingTxt = getContext().getString(
						CommonUtil.getResourceId(getContext(), "string",
								"requesting_load_txt"));
				CommonUtil.showLoadingDialog(getContext(), loadingTxt);

				final String PAY_SHENZHOUFU_URL = ClientUtil.getPayOrderUrl()
						+ "szf/dopay.html";
				HttpUtil.getInstance().httpAsynSend(PAY_SHENZHOUFU_URL,
						HttpMethodType.POST, params,new JoyCallbackHandler() {
							@Override
							public void onSuccess(String rspContent, int statusCode) {
								// The body is parsed before the loading dialog closes; a
								// successful reply shows the business result text, an unsuccessful
								// one shows the message of its error code.
								ResponseTO<String> response = ClientUtil
										.<String> getResponseTO(rspContent,
												new TypeReference<ResponseTO<String>>() {
												});
								CommonUtil.closeLodingDialog();
								if (response.isSuccess()) {
									String res = response.getBusinessResult();
									CommonUtil.showAlertDialog(OpenApiService.this.getContext(), res);
								} else {
									String msg = response.getErrorCode().getMsg();
									CommonUtil.showAlertDialog(OpenApiService.this.getContext(), msg);
								}
							}
							
							@Override
							public void onFailure(JoyCallbackException exp) {
								CommonUtil.closeLodingDialog();
								CommonUtil.showAlertDialog(OpenApiService.this.getContext(), exp.getErrorMessage());
							}
						});
			} else {
				CommonUtil.showAlertDialog(getContext(), "参数错误，扩展字段为空！");
			}
		}
	}

	/**
	 * 支付宝、财付通WAP充值地址，充值不能小于1元
	 * 
	 * @param payChannel
	 * @param amount
	 * @param serverid
	 * @param extinfo
	 * @return 充值地址，金额不合法时为null
	 */
	public String getWapPayUrl(PayChannelType payChannel, Integer amount,
			Long serverid, String extinfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(payChannel.getId()));
		// The lower bound is inclusive: amount 1 passes, while 0, negative values or null show an
		// alert and return null, so callers must check for null before opening the URL.
		if (amount == null || amount < 1) {
			CommonUtil.showAlertDialog(getContext(), "请输入大于1元的金额！");
			return null;
		} else {
			params.put("amount", String.valueOf(amount));
		}
		// extinfo and serverid are optional and simply left out of the query when empty or null.
		if (extinfo != null && extinfo.length() > 0) {
			params.put("extinfo", extinfo);
		}
		if (serverid != null) {
			params.put("serverid", String.valueOf(serverid));
		}
		String url = "";
		// Only TENPAY_MOBILE selects the tenpay path; every other channel, whatever its type, gets
		// the alipay path.
		if (payChannel == PayChannelType.TENPAY_MOBILE) {
			url = ClientUtil.getPayOrderUrl()
					+ "tenpay/dopay.html";
		} else {
			url = ClientUtil.getPayOrderUrl()
					+ "alipay/dopay.html";
		}
		// The URL is built locally and no request is sent. For example, with a pay base of B and
		// amount 5, the result is B + "alipay/dopay.html?" followed by the pid and amount pairs,
		// in whatever order ParameterUtil produces from the map.
		String paramString = ParameterUtil.generateQueryString(params);
		url = new StringBuilder(url).append("?").append(paramString)
				.toString();
		return url;

	}

	/**
	 * 获取支付宝plugin充值订单信息
	 * 
	 * @param payChannel
	 * @param amount
	 * @param serverid
	 * @param extinfo
	 * @param h
	 */
	public void getAliPayOrderInfo(PayChannelType payChannel, Integer amount,
			Long serverid, String extinfo, JoyCallbackHandler h) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("pid", String.valueOf(payChannel.getId()));
		// Same amount rule as getWapPayUrl, but on failure the method just returns, so h is never
		// called and the caller receives no signal besides the alert.
		if (amount == null || amount < 1) {
			CommonUtil.showAlertDialog(getContext(), "请输入大于1元的金额！");
			return;
		} else {
			params.put("amount", String.valueOf(amount));
		}
		if (extinfo != null && extinfo.length() > 0) {
			params.put("extinfo", extinfo);
		}
		if (serverid != null) {
			params.put("serverid", String.valueOf(serverid));
		}

		final String ALIPAY_PLUGIN_URL = ClientUtil.getPayOrderUrl()
				+ "alipay/paywithplugin.html";
		HttpUtil.getInstance().httpAsynSend(ALIPAY_PLUGIN_URL,
				HttpMethodType.GET, params, h);
	}

	/**
	 * SDK检修公告检测
	 * 
	 * @param h
	 */
	public void checkRepair(JoyCallbackHandler h) {
		// This check uses the common base URL, not the service or pay-order base used by the other
		// endpoints.
		final String CHECK_REPAIR_URL = ClientUtil.getCommonUrl()
				+ "checkrepair.html";
		HttpUtil.getInstance().httpAsynSend(CHECK_REPAIR_URL, HttpMethodType.GET,
				null, h);
	}

	/**
	 * 检测渠道提示信息状态
	 */
	public ResponseTO<PromptChannelTO> checkPromptChannelStatus() {

		// Blocking request; the reply is parsed straight into a ResponseTO holding a
		// PromptChannelTO and returned without any null or empty check of the body.
		final String CHECK_PROMPT_CHANNEL_STATUS_URL = ClientUtil
				.getServiceUrl() + "promptchannel.html";
		String rspContent = HttpUtil.getInstance().httpSynSend(
				CHECK_PROMPT_CHANNEL_STATUS_URL, HttpMethodType.GET, null);
		return ClientUtil
				.<PromptChannelTO> getResponseTO(rspContent,
						new TypeReference<ResponseTO<PromptChannelTO>>() {
						});
	}

	/**
	 * 检测渠道提示信息状态(asyn)
	 * 
	 * @param h
	 */
	public void checkPromptChannelStatus(JoyCallbackHandler h) {
		// Same endpoint as the blocking overload, but the raw reply is delivered to h unparsed.
		final String CHECK_PROMPT_CHANNEL_STATUS_URL = ClientUtil
				.getServiceUrl() + "promptchannel.html";
		HttpUtil.getInstance().httpAsynSend(CHECK_PROMPT_CHANNEL_STATUS_URL,
				HttpMethodType.GET, null, h);
	}

	/**
	 * 检测渠道提示信息状态
	 * @param h
	 */
	public void checkPromptChannel(JoyCallbackHandler h){
		// The URL is built from platform config rather than from request parameters, so the
		// platform config must already be available when this is called.
		ConfigData configData = CalbefenPlatform.getInstance().getConfigData();
		int cpId=configData.getCpId();
		int gameSeq=configData.getGameSeqNum();
		int channelId=configData.getChannelId();
		
		StringBuilder url = new StringBuilder();
		// The path is CDN base, cpId, game sequence number and channel id, ending in .txt; for
		// example cpId 12, game 3 and channel 7 give base + "12/3/7.txt".
		url.append(ClientUtil.getResCDNUrl())
			.append(cpId).append("/")
			.append(gameSeq).append("/")
			.append(channelId).append(".txt");
		Logger.d(url.toString());
		// Sent through the direct send path with an empty string where other calls pass a
		// parameter map.
		HttpUtil.getInstance().httpAsynDirectSend(url.toString(), HttpMethodType.GET, "", h);
	}
	
	/**
	 * GOOGLE订单校验
	 * 
	 * @param p
	 * @param h
	 */
	public void googleConfirmOrder(Map<String, String> p, JoyCallbackHandler h) {
		// The caller's map is sent as the query parameters unchanged, so the caller decides every
		// field.
		final String GOOGLE_CONFIRM_URL = ClientUtil.getPayOrderUrl()
				+ "order/billingupdateandverify.html";
		HttpUtil.getInstance().httpAsynSend(GOOGLE_CONFIRM_URL,
				HttpMethodType.GET, p, h);
	}

	/**
	 * Google Play 批量更新订单信息
	 * 
	 * @param data
	 */
	public String googleUpdateOrder(List<Map<String, String>> data) {
		// The whole list is serialized to JSON and sent as the single POST field data, so one
		// request covers every order in the list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", JsonUtil.Object2Json(data));
		final String GOOGLE_BATCH_CONFIRM = ClientUtil.getPayOrderUrl()
				+ "order/batchupdateandverify.html";
		// Blocks until the server answers and returns the raw response text for the caller to
		// parse.
		return HttpUtil.getInstance().httpSynSend(GOOGLE_BATCH_CONFIRM,
				HttpMethodType.POST, params);

	}

	/**
	 * play168订单确认
	 * 
	 * @param p
	 * @param h
	 */
	public void play168ConfirmOrder(Map<String, String> p, JoyCallbackHandler h) {
		// The caller's map is forwarded unchanged as GET parameters.
		final String PALY168_CONFIRM_URL = ClientUtil.getPayOrderUrl()
				+ "play168/dopay.html";
		HttpUtil.getInstance().httpAsynSend(PALY168_CONFIRM_URL,
				HttpMethodType.GET, p, h);

	}

	/**
	 * 360手机账号 登陆
	 * 
	 * @param token
	 * @param h
	 */
	public void qihooLogin(String token, JoyCallbackHandler h) {
		// Each channel login below follows the same order: clear the ticket, fill the
		// channel-specific fields plus ua, then send an async GET whose reply goes to h.
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", token);
		params.put("ua", android.os.Build.MODEL);
		final String QIHOO_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/qihoologin.html";
		HttpUtil.getInstance().httpAsynSend(QIHOO_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}
	
	/**
	 * Identical to qihooLogin except for the server path, so the token is sent under the same code
	 * key.
	 */
	public void qihooNewLogin(String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", token);
		params.put("ua", android.os.Build.MODEL);
		final String QIHOO_NEW_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/qihoologinnew.html";
		HttpUtil.getInstance().httpAsynSend(QIHOO_NEW_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}

	/**
     * 37wan 登录
     * @param token
     * @param h
     */
	public void wan37Login(String token, JoyCallbackHandler h) {
		// The token is sent under the key code, the same key the two preceding logins use.
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", token);
		params.put("ua", android.os.Build.MODEL);
		final String WAN37_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/wan37login.html";
		HttpUtil.getInstance().httpAsynSend(WAN37_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}

	/**
	 * 豌豆荚登录
	 * @param tid
	 * @param token
	 * @param h
	 */
	public void wandoujiaLogin(String tid, String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		// The caller's tid and token are renamed to wandoujia_uid and wandoujia_token on the wire.
		params.put("wandoujia_uid", tid);
		params.put("wandoujia_token", token);
		params.put("ua", android.os.Build.MODEL);

		final String WANDOUJIA_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/wandoujialogin.html";
		HttpUtil.getInstance().httpAsynSend(WANDOUJIA_LOGIN_URL,
				HttpMethodType.GET, params, h);
	}

	/**
	 * 多酷登录
	 * @param dkId
	 * @param dkUsername
	 * @param h
	 */
	public void duokuLogin(String dkId, String dkUsername,JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		// dkId and dkUsername keep their Java names as parameter keys, unlike most logins here,
		// which use lowercase keys.
		params.put("dkId", dkId);
		params.put("dkUsername", dkUsername);
		params.put("ua", android.os.Build.MODEL);
		final String DUOKU_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/login_baidu_duoku.html";
		HttpUtil.getInstance().httpAsynSend(DUOKU_LOGIN_URL,
				HttpMethodType.GET, params, h);
	}

	/**
	 * UC渠道登录
	 * @param sid
	 * @param h
	 */
	public void ucLogin(String sid, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", sid);
		// 客户端为ANDROID平台
		params.put("platform", "0");
		params.put("ua", android.os.Build.MODEL);
		final String UC_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/uclogin.html";
		HttpUtil.getInstance().httpAsynSend(UC_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}
	
	/**
	 * OPPO渠道登录
	 * @param oauthToken
	 * @param oauthTokenSecret
	 * @param oppoId
	 * @param h
	 */
	public void oppoLogin(String oauthToken, String oauthTokenSecret,String oppoId, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		// The two OAuth values and the channel id are sent as plain GET parameters with underscore
		// keys.
		params.put("oauth_token", oauthToken);
		params.put("oauth_token_secret", oauthTokenSecret);
		params.put("oppoid", oppoId);
		params.put("ua", android.os.Build.MODEL);
		final String OPPO_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/oppologin.html";
		HttpUtil.getInstance().httpAsynSend(OPPO_LOGIN_URL,
				HttpMethodType.GET, params, h);
	}
	
	/**
	 * 百纳登陆
	 * 
	 * @param sessionId
	 * @param comeFrom
	 * @param h
	 */
	public void bainaLogin(String sessionId, String comeFrom, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		// These keys are capitalized, ComeFrom and SID, and must be kept exactly as written.
		params.put("ComeFrom", comeFrom);
		params.put("SID", sessionId);
		params.put("ua", android.os.Build.MODEL);
		final String BAINA_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/bainalogin.html";
		HttpUtil.getInstance().httpAsynSend(BAINA_LOGIN_URL,
				HttpMethodType.GET, params, h);
	}

    /**
     * T store支付订单确认
     * @param h
     */
	public void tstoreConfirm(String appId, String txid, String orderId,
			String signData, JoyCallbackHandler h) {
		// Does not touch the ticket; it only forwards the four confirmation fields to the
		// pay-order server and lets h handle the reply.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", appId);
		params.put("txid", txid);
		params.put("orderId", orderId);
		params.put("signdata", signData);
		final String TSTORE_ORDER_CONFIRM_URL = ClientUtil.getPayOrderUrl()
				+ "tstore/confirm.html";
		HttpUtil.getInstance().httpAsynSend(TSTORE_ORDER_CONFIRM_URL,
				HttpMethodType.GET, params, h);
	}
	
	/**
     * 联想渠道登录
     */
	public void lenovoLogin(String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		// Sends the token only; the reply, including any session ticket, is left to h.
		params.put("token", token);
		params.put("ua", android.os.Build.MODEL);
		final String LANOVO_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/lenovologin.html";
		HttpUtil.getInstance().httpAsynSend(LANOVO_LOGIN_URL,
				HttpMethodType.GET, params, h);
	}


	/**
	 * G3登陆
	 * @param token
	 * @param signType
	 * @param h
	 */
	public void g3Login(String token, String signType, JoyCallbackHandler h) {
		ClientUtil.setTicket("");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		// The signType argument is sent under the key sid.
		params.put("sid", signType);
		params.put("ua", android.os.Build.MODEL);
		final String G3_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/g3login.html";
		HttpUtil.getInstance().httpAsynSend(G3_LOGIN_URL,
				HttpMethodType.GET, params, h);
	}
	

	/**
	 * 拇指游戏登陆
	 * @param token
	 * @param h
	 */
	public void muzhiLogin(String token, JoyCallbackHandler h) {
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		// Sends the token and device model, the same fields lenovoLogin sends, to a separate path.
		params.put("token", token);
		params.put("ua", android.os.Build.MODEL);
		final String MUZHI_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/muzhiwanlogin.html";
		HttpUtil.getInstance().httpAsynSend(MUZHI_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}

	/**
     * 小米登录
     * @param h
     */
	public void xiaomiLogin(String uid, String sessionId,
			JoyCallbackHandler h) {
		ClientUtil.setTicket("");

		Map<String, String> params = new HashMap<String, String>();
		// uid is sent under the key tid and sessionId under sessionid.
		params.put("tid", uid);
		params.put("sessionid", sessionId);
		params.put("ua", android.os.Build.MODEL);
		final String XIAOMI_LOGIN_URL = ClientUtil.getServiceUrl()
				+ "thirduser/xiaomilogin.html";
		HttpUtil.getInstance().httpAsynSend(XIAOMI_LOGIN_URL, HttpMethodType.GET,
				params, h);
	}
}
