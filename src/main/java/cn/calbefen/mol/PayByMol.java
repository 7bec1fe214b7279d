/*
 * Implements the IPay channel for MOL: it creates a server-side order, hands it to the MOL payment
 * library and reports the outcome through the CalbefenCallback given to the constructor. init must
 * run first, because it stores the Activity that pay, the loading dialog and each MOLPayment use,
 * and it sets the library's test mode from sandBoxMode. pay only proceeds for USD. It posts an
 * OtherOrderTO to OpenApiService, splits the returned extInfo into an application code and a
 * secret key, then picks onPay or onPayWithOutAmount by payWay. Library result A10002 triggers no
 * callback.
 */
package cn.calbefen.mol;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.IPay;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.model.PayResult;

import com.mol.payment.MOLPayment;
import com.mol.payment.PaymentListener;

import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class PayByMol implements IPay {

	private Activity context;

	/**
	 * Never changed in this class, so init always turns the library's test mode off.
	 */
	private boolean sandBoxMode = false;

	private PayChannelType payChannel = PayChannelType.MOL;

	/**
	 * Set at construction; WITHOUT_MONEY routes to onPayWithOutAmount and any other value routes
	 * to onPay.
	 */
	private PayWay payWay ;
	private Long userId;
	private CalbefenCallback<PayResult> payCallback;

	
	public PayByMol(PayWay payWay, Long userId,CalbefenCallback<PayResult> payCallback) {
		this.payWay = payWay;
		this.userId = userId;
		this.payCallback = payCallback;
	}

	@Override
	public void init(Activity context) {
		this.context = context;
		MOLPayment.setTestMode(this.sandBoxMode);
	}

	public enum PayWay{
		WITH_MONEY,WITHOUT_MONEY;
	}
	
	@Override
	public void pay(String serverId, String serverName, String extInfo,
			Integer amount, MoneyType moneyType,Integer exchangeRate, String productName,
			String roleId, String roleName, String roleLevel, String vipLevel,
			String union, String blance, Map<String, String> otherParams) {

		// Any currency other than USD only shows a toast and returns, without creating an order or
		// calling payCallback.
		if (moneyType != MoneyType.USD) {
			Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + MoneyType.USD.getName()
					+ "\ufffd\ufffd\ufffd\u6d60\ufffd", Toast.LENGTH_SHORT).show();
		} else {
			OtherOrderTO order = new OtherOrderTO();
			// A non-numeric serverId throws NumberFormatException here, before the loading dialog
			// is shown, and this method does not catch it.
			order.setGameServerId(Long.parseLong(serverId));
			order.setExtInfo(extInfo);
			order.setAmount(amount);
			order.setPayChannel(payChannel);
			CommonUtil.showLoadingDialog(context);
			 OpenApiService.getInstance(context).createOtherOrder(order,
				new JoyCallbackHandler() {
					@Override
					public void onSuccess(String rspContent, int statusCode) {
						// The dialog is closed first on both the success and failure paths.
						CommonUtil.closeLodingDialog();
						ResponseTO<OtherOrderTO> response = ClientUtil.getResponseTO(rspContent, new TypeReference<ResponseTO<OtherOrderTO>>(){});
						PayResult payResult =  new PayResult();
						// This preset message stays on the result unless a later branch overwrites
						// it, so a null parsed response reports it unchanged.
						payResult.setMsg("\ufffd\ufffd\ufffd\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\u7248\ufffd\ufffd");
						if(response!=null){
							if(response.isSuccess()){
								OtherOrderTO result = response.getBusinessResult();
								String extInfo = result.getExtInfo();
								String applicationCode = null;
								String secretKey = null;
								if(extInfo!=null){
									// Exactly two parts are required: "abc,xyz" gives code abc and
									// key xyz, but "abc," splits to one part and "a,b,c" to three,
									// so both stay null and are passed to MOLPayment as null.
									String[] parts = extInfo.split(",");
									if(parts!=null && parts.length==2){
										applicationCode = parts[0];
										secretKey = parts[1];
									}
								}
								try{
									// An exception thrown while starting either payment is caught
									// below and turned into a failed callback that carries the
									// exception message.
									switch(payWay){
									case WITHOUT_MONEY:
										onPayWithOutAmount(result.getOrderId(),productName,applicationCode,secretKey);
										break;
									default:
										onPay(result.getOrderId(),amount,productName,moneyType,applicationCode,secretKey);
										break;
									
									}
								}catch (Exception e) {
									payResult.setMsg(e.getMessage());
									payCallback.callback(payResult, false);
								}
							}else{
								// A server-side rejection reports the message of the response's
								// error code.
								payResult.setMsg(response.getErrorCode().getMsg());
								payCallback.callback(payResult, false);
							}
						}else{
							payCallback.callback(payResult, false);
						}
					}

					@Override
					public void onFailure(JoyCallbackException exp) {
						CommonUtil.closeLodingDialog();
						PayResult payResult =  new PayResult();
						payResult.setMsg("\ufffd\ufffd\ufffd\ufffd\ufffd\u5cf0\ufffd\ufffd\ufffd\ufffd\u7248\ufffd\u7248\ufffd\ufffd");
						payCallback.callback(payResult, false);
					}
					 
			});
		}
	}

	/**
	 * Builds the MOL request from the created order: the server order id is the reference id,
	 * amount and currency come from the caller, and the user id becomes customerId.
	 */
	private void onPay(final String orderId,Integer amount,String productName, final MoneyType moneyType,String applicationCode,String secretKey) {
		MOLPayment molPayment = new MOLPayment(context, secretKey,
				applicationCode);

		Bundle inputBundle = new Bundle();

		inputBundle.putString("referenceId", orderId);
		inputBundle.putLong("amount", amount);
		inputBundle.putString("currencyCode", moneyType.name());
		inputBundle.putString("description", productName);
		inputBundle.putString("customerId", String.valueOf(userId));
		try {
			molPayment.pay(context, inputBundle, new PaymentListener() {
				@Override
				public void onBack(int action, Bundle outputBundle) {
					String result = (String) outputBundle.get("result");
					String resultInfo = (String) outputBundle.get("resultInfo");
					PayResult payResult =  new PayResult();
					// Success carries the order id, message, currency and requested amount; A10002
					// leaves payCallback uncalled; any other code is a failure that carries the
					// library's resultInfo.
					if ("A10000".equals(result)) {	
						 payResult.setOrderId(orderId);
						 payResult.setMsg(resultInfo);
						 payResult.setMoneyType(moneyType);
						 payResult.setAmount(amount);
						 payCallback.callback(payResult, true);
				     } else if("A10002".equals(result)){
				     	// no callback for this result
				     }else{
						 payResult.setOrderId(orderId);
						 payResult.setMsg(resultInfo);
						 payCallback.callback(payResult, false);
				     }
				}
			});
		} catch (Exception e) {
			// A synchronous failure of pay gives a result with no order id, only the exception
			// message.
			PayResult payResult =  new PayResult();
			payResult.setMsg(e.getMessage());
			payCallback.callback(payResult, false);
		}

	}

	/**
	 * Sends no amount or currency, and uses the product name as both the virtual currency name and
	 * the description, so the paid amount is read back from the output bundle.
	 */
	private void onPayWithOutAmount(final String orderId,String productName,String applicationCode,String secretKey) {
		MOLPayment molPayment = new MOLPayment(context, secretKey,applicationCode);
		Bundle inputBundle = new Bundle();
		inputBundle.putString("referenceId", orderId);
		inputBundle.putString("virtualCurrencyName", productName);
		inputBundle.putString("description", productName);
		inputBundle.putString("customerId", String.valueOf(userId));
		try {
			molPayment.pay(context, inputBundle, new PaymentListener() {
				@Override
				public void onBack(int action, Bundle outputBundle) {
				     String result = outputBundle.getString("result");
				     String resultInfo = outputBundle.getString("resultInfo");
			         PayResult payResult =  new PayResult();
			         if ("A10000".equals(result)) {
							 payResult.setOrderId(orderId);
							 payResult.setMsg(resultInfo);
							 // Unlike onPay, the success result here also records the pay channel.
							 payResult.setPayChannel(payChannel);
							 try{
							 	// A missing or unknown currency makes MoneyType.valueOf throw.
							 	// Because setAmount runs first, the amount is kept, the error is
							 	// only logged, and the success callback still fires. A missing
							 	// amount key reads as 0.
							 	String currencyCode = outputBundle.getString("currencyCode");
							 	Integer amount = outputBundle.getInt("amount");
							 	payResult.setAmount(amount);
								payResult.setMoneyType(MoneyType.valueOf(currencyCode));
							 }catch (Exception e) {
								 Logger.e(e);
							}
							// callback
					 		payCallback.callback(payResult,true);
					     }else if("A10002".equals(result)){
					     	// no callback for this result
					    }else{
							 payResult.setOrderId(orderId);
							 payResult.setMsg(resultInfo);
							 payCallback.callback(payResult, false);
					    }
				}
			});
		} catch (Exception e) {
			PayResult payResult =  new PayResult();
			payResult.setMsg(e.getMessage());
			payCallback.callback(payResult, false);
		}
	}
}
