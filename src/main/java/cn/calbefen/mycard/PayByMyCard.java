/*
 * Runs one in-game MyCard payment as a chain of asynchronous steps. pay creates an order on the
 * backend. getAuthCode then asks the backend for an auth code, and AuthCodeCallback uses it to
 * launch the MyCard SDK payment activity. onActivityResult reads the SDK's answer and, on a
 * completed trade, queries the backend through TradeResultCallback, which reports to payCallback.
 * The steps share orderId, amount and the paying flag, so init must run before pay, and the host
 * activity must forward its results to onActivityResult.
 */
package cn.calbefen.mycard;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.HttpMethodType;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.HttpUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.IPay;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.model.PayResult;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class PayByMyCard implements IPay {

	private static final PayChannelType payChannel = PayChannelType.MY_CARD;
	/**
	 * Passed both to the auth request and to the SDK launch, so the backend and the SDK agree on
	 * the mode.
	 */
	private boolean sandBoxMode = false;
	private String paymentType = "INGAME";
	private Activity context;
	private CalbefenCallback<PayResult> payCallback;

	private MoneyType moneyType = MoneyType.TWD;
	private String orderId;
	/**
	 * Saved by pay so TradeResultCallback can report the amount after the SDK activity returns.
	 */
	private Integer amount;
	/**
	 * Set while a payment chain is in progress; each path that ends the chain with a callback
	 * clears it so the next pay can start.
	 */
	private boolean paying = false;

	public PayByMyCard(String paymentType, CalbefenCallback<PayResult> payCallback) {
		this.paymentType = paymentType;
		// A null payment type becomes an empty string, so the auth request always carries a
		// PaymentType value.
		if (this.paymentType == null) {
			this.paymentType = "";
		}
		this.payCallback = payCallback;
	}

	@Override
	public void init(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(String serverId, String serverName,
			String extInfo, Integer amount, MoneyType moneyType, Integer exchangeRate, String productName,
			String roleId, String roleName, String roleLevel, String vipLevel,
			String union, String blance, Map<String, String> otherParams) {
		//暂时写死台币
		if (moneyType != MoneyType.TWD) {
			// Only TWD is accepted; any other currency shows a short toast and returns without
			// calling payCallback.
			Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + MoneyType.TWD.getName() + "\ufffd\ufffd\ufffd\u6d60\ufffd", Toast.LENGTH_SHORT).show();
			return;
		}
		// A second pay while one is in progress is logged and dropped, so orderId and amount are
		// not overwritten mid-chain.
		if (paying) {
			Logger.e("PayByMyCard.pay Last request is doing!");
			return;
		}
		paying = true;
		OtherOrderTO order = new OtherOrderTO();
		// serverId must be numeric text, because it is parsed to a long.
		order.setGameServerId(Long.parseLong(serverId));
		order.setExtInfo(extInfo);
		order.setAmount(amount);
		//暂时写死脉卡
		order.setPayChannel(payChannel);
		this.amount = amount;
		CommonUtil.showLoadingDialog(context);
		OpenApiService.getInstance(context).createOtherOrder(order, new JoyCallbackHandler() {

			@Override	
			public void onSuccess(String rspContent, int statusCode) {
				// A null response is treated like a failure, in the else branch below.
				ResponseTO<OtherOrderTO> response = ClientUtil.getResponseTO(rspContent, new TypeReference<ResponseTO<OtherOrderTO>>(){});
				PayResult payResult = new PayResult();
				payResult.setMsg("\ufffd\ufffd\ufffd\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\u7248\ufffd\ufffd");
				if (response != null) {
					if (response.isSuccess()) {
						OtherOrderTO result = response.getBusinessResult();
						// Kept in the field because onActivityResult later sends it to the trade
						// result query.
						orderId = result.getOrderId();
						//获取鉴权码并跳转到脉卡支付窗口
						getAuthCode(orderId, productName, amount, moneyType, serverId, new AuthCodeCallback());
					}
					else {
						// The loading dialog stays open on the success branch and is closed by
						// AuthCodeCallback instead.
						paying = false;
						CommonUtil.closeLodingDialog();
						payResult.setMsg(response.getErrorCode().getMsg());
						payCallback.callback(payResult, false);
					}
				}
				else {
					CommonUtil.closeLodingDialog();
					paying = false;
					payCallback.callback(payResult, false);
				}
			}

			@Override
			public void onFailure(JoyCallbackException exp) {
				CommonUtil.closeLodingDialog();
				PayResult payResult = new PayResult();
				payResult.setMsg("\ufffd\ufffd\ufffd\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\u7248\ufffd\ufffd");
				paying = false;
				payCallback.callback(payResult, false);
			}});
	}


	/**
	 * Builds the query for the backend's auth endpoint from the order and product data and sends
	 * it as an async GET. The result goes to handler. Currency is the enum name, for example
	 * "TWD", and TradeType is fixed at "1".
	 */
	public void getAuthCode(String orderId, String productName, Integer amount, MoneyType moneyType, String serverid, JoyCallbackHandler handler)
	{
		String itemCode = "";
		//request auth code
		Map<String,String> params = new HashMap<String,String>();
		params.put("serverid", serverid);
		params.put("FacTradeSeq", orderId);
		params.put("ProductName", productName);
		params.put("Amount", String.valueOf(amount));
		params.put("Currency", moneyType.name());
		params.put("TradeType", "1");
		params.put("SandBoxMode", String.valueOf(sandBoxMode));
		params.put("PaymentType", paymentType);
		params.put("ItemCode", itemCode);

		String url = ClientUtil.getPayOrderUrl() + "mycard/auth.html";
		HttpUtil.getInstance().httpAsynSend(url, HttpMethodType.GET, params, handler);

	}

	/**
	 * Returns true only for request code 9999, so the host can tell whether the result belonged to
	 * this payment. Any other code returns false untouched.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e("PayByMyCard.onActivityResult.Start");
		if (requestCode == 9999) {
			if(Activity.RESULT_OK == resultCode) {
				Logger.e("PayByMyCard.onActivityResult.Activity.RESULT_OK");
				try {
					// The SDK result arrives as a JSON string stored in the intent extra under
					// Config.PaySDK_Result.
					JSONObject js = new JSONObject(data.getStringExtra(Config.PaySDK_Result));

					// Only returnCode "1" together with payResult "3" counts as a completed trade.
					// For example, returnCode "1" with payResult "0" takes the else branch and
					// reports returnMsg as a failure.
					if("1".equals(js.optString("returnCode")) && "3".equals(js.optString("payResult"))) { //交易成功
						Map<String,String> params = new HashMap<String,String>();
						params.put("orderId", orderId);

						String url = ClientUtil.getPayOrderUrl() + "mycard/tradeResult.html";
						HttpUtil.getInstance().httpAsynSend(url, HttpMethodType.GET, params, new TradeResultCallback());
					}
					else {
						paying = false;
						PayResult payResult = new PayResult();
						payResult.setMsg(js.optString("returnMsg"));
						payCallback.callback(payResult, false);
					}
				} catch (JSONException e) {
					Logger.e(e);
				}
			} else {
				// A result other than RESULT_OK clears the flag without calling payCallback.
				paying = false;
			}
			Logger.d("PayByMyCard.onActivityResult.End");
			return true;
		}
		return false;
	}

	/**
	 * Handles the backend's reply to getAuthCode and closes the loading dialog opened in pay.
	 */
	class AuthCodeCallback implements JoyCallbackHandler {

		@Override
		public void onFailure(JoyCallbackException ex) {
			CommonUtil.closeLodingDialog();
			PayResult payResult = new PayResult();
			payResult.setMsg(ex.getMessage());
			paying = false;
			payCallback.callback(payResult, false);
		}

		@Override
		public void onSuccess(String rspContent, int statusCode) {
			CommonUtil.closeLodingDialog();
			ResponseTO<HashMap<String, String>> response = ClientUtil.getResponseTO(rspContent, new TypeReference<ResponseTO<HashMap<String, String>>>(){});
			PayResult payResult = new PayResult();
			payResult.setMsg("\ufffd\ufffd\ufffd\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\u7248\ufffd\ufffd");
			if (response != null) {
				HashMap<String, String> result = response.getBusinessResult();
				// Both the wrapper success flag and a business ReturnCode of "1" are needed before
				// the SDK is started.
				if (response.isSuccess() && "1".equals(result.get("ReturnCode"))){
					MyCardSDK sdk = new MyCardSDK(context);
					// The SDK's answer comes back later through the host activity's
					// onActivityResult.
					sdk.StartPayActivityForResult(sandBoxMode, result.get("AuthCode"));
				}
				else {
					paying = false;
					payResult.setMsg(result.get("ReturnMsg"));
					payCallback.callback(payResult, false);
				}
			}
			else {
				paying = false;
				payCallback.callback(payResult, false);
			}
		}
	}

	/**
	 * Handles the reply to the trade result query and reports the payment to the caller with its
	 * orderId, channel, currency and amount.
	 */
	class TradeResultCallback implements JoyCallbackHandler {

		@Override
		public void onFailure(JoyCallbackException ex) {
			// Reports success true here as well, with the same fields that onSuccess fills.
			PayResult payResult = new PayResult();
			payResult.setMsg("\ufffd\ufffd\ufffd\u6d60\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			payResult.setOrderId(orderId);
			payResult.setPayChannel(payChannel);
			// The stored amount is multiplied by 100 before reporting, so 150 is reported as
			// 15000.
			payResult.setAmount(amount * 100);
			payResult.setMoneyType(moneyType);
			paying = false;
			payCallback.callback(payResult, true);
		}

		@Override
		public void onSuccess(String rspContent, int statusCode) {
			// The parsed response is discarded. The report below is built only from the fields
			// stored by pay.
			ClientUtil.getResponseTO(rspContent, new TypeReference<ResponseTO<HashMap<String, String>>>(){});
			PayResult payResult = new PayResult();
			payResult.setMsg("\ufffd\ufffd\ufffd\u6d60\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			payResult.setOrderId(orderId);
			payResult.setPayChannel(payChannel);
			payResult.setAmount(amount * 100);
			payResult.setMoneyType(moneyType);
			paying = false;
			payCallback.callback(payResult, true);
		}
	}
}
