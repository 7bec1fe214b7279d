/*
 * Connects a game client to Google Play in-app billing through IabHelper and to a backend order
 * service. init sets up the helper and reports the outcome through the init callback. pay first
 * queries unfinished in-app purchases, has the backend confirm each one and the helper consume it,
 * and only then asks the backend to create an order. The created order's extInfo becomes the
 * product id and its order id becomes the developer payload of the purchase flow, whose result
 * returns through onActivityResult. A successful purchase is confirmed with the backend, consumed,
 * and reported to the pay callback with the amount and currency saved by pay.
 */
package cn.calbefen.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import cn.calbefen.android.billing.util.IabHelper;
import cn.calbefen.android.billing.util.IabResult;
import cn.calbefen.android.billing.util.Inventory;
import cn.calbefen.android.billing.util.Purchase;
import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.LoadingDialog;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.IPay;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.model.PayResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.codehaus.jackson.type.TypeReference;

public class PayByGooglePlay implements IPay {

    // The helper object
    private IabHelper mHelper;
    /**
     * Request code passed to launchPurchaseFlow; the hosting Activity must forward its
     * onActivityResult arguments to onActivityResult below so the helper receives the purchase
     * result.
     */
    private static final int RC_REQUEST = 10001; // 支付界面的requestCode

    private Activity context;
    private static final PayChannelType payChannel = PayChannelType.GOOGLE_PLAY;

    private CalbefenCallback<String> initCallback;
    private CalbefenCallback<PayResult> payCallback;

    /**
     * Shown when pay starts and again while a finished purchase is confirmed; it is closed in the
     * createOrder callbacks, in the failure paths of updateCalbefenPayInfo and in callBackSuccess.
     */
    private LoadingDialog loadingDialog;

    /**
     * Saved by pay and read back only by callBackSuccess, so a success report carries the values
     * of the most recent pay call.
     */
    private Integer amount;
    private MoneyType moneyType;

    public PayByGooglePlay(CalbefenCallback<String> initCallback,
                           CalbefenCallback<PayResult> payCallback) {
        this.initCallback = initCallback;
        this.payCallback = payCallback;
    }

    /**
     * 初始化支付设置
     */
    public void init(final Activity context) {
        // init must run before pay, which relies on the context, loadingDialog and mHelper set
        // here.
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        mHelper = new IabHelper(this.context);
        try {
            // Enable debug logging (for a production application, you should
            // set this to false).
            mHelper.enableDebugLogging(true);
            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Logger.d("Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Logger.d("OnIabSetupFinishedListener.onIabSetupFinished: " + result.getMessage());
                    // A response code of zero is taken as successful setup; any other code shows
                    // the helper's message as a toast and reports failure.
                    if (result.getResponse() == 0) {
                        initCallback.callback("初始化成功", true);

                    } else {
                        // Setup failed
                        Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                        initCallback.callback("初始化失败", false);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting setup are reported through the same init callback,
            // carrying the exception message.
            initCallback.callback(e.getMessage(), false);
        }
    }

    /**
     * 请求支付
     *
     * @param serverId         游戏服务器ID
     * @param serverName       游戏服务器名称
     * @param extInfo          订单扩展信息
     * @param amount           支付金额
     * @param moneyType        支付币种，只支持USD
     * @param exchangeRate     汇率
     * @param productName      商品名称
     * @param roleId           游戏角色ID
     * @param roleName         游戏角色名
     * @param roleLevel        游戏角色等级
     * @param vipLevel         VIP等级
     * @param union            工会
     * @param blance           账户余额
     * @param otherParams      其他参数
     */
    public void pay(String serverId, String serverName,
                    String extInfo, Integer amount, MoneyType moneyType,
                    Integer exchangeRate, String productName,
                    String roleId, String roleName, String roleLevel,
                    String vipLevel, String union, String blance,
                    Map<String, String> otherParams) {
        // Only USD is accepted; any other currency just shows a toast, and neither callback is
        // invoked.
        if (moneyType != MoneyType.USD) {
            Toast.makeText(context, "只支持" + MoneyType.USD.getName() + "支付", Toast.LENGTH_SHORT).show();
        } else {
            OtherOrderTO order = new OtherOrderTO();
            // serverId must parse as a long; otherwise parseLong throws NumberFormatException out
            // of pay before the loading dialog is shown or any field is set.
            order.setGameServerId(Long.parseLong(serverId));
            order.setExtInfo(extInfo);
            order.setAmount(amount);
            order.setPayChannel(payChannel);
            this.amount = amount;
            this.moneyType = moneyType;
            loadingDialog.showLoadingDialog();

            // Unfinished purchases from earlier attempts are settled before a new order is
            // created; a null or empty list creates the order at once on the calling thread.
            List<Purchase> purchases = queryInventory();
            if(purchases == null || purchases.isEmpty()) {
                createOrder(order);
            } else {
                // With leftover purchases the order is created later on the task's own thread,
                // once every consume call has counted down; for example, 2 pending purchases start
                // the count at 2, and the order is created after the second confirmation response
                // or failure.
                CreateOrderTask task = new CreateOrderTask(order, purchases.size());
                new Thread(task).start();
                for(Purchase p : purchases) {
                    consume(p, task);
                }
            }
        }
    }

    /**
     * 创建订单
     *
     * @param order
     */
    private void createOrder(OtherOrderTO order) {
        // On a successful response that carries an order, the order returned by the backend, not
        // the one built in pay, drives the Google Play purchase.
        OpenApiService.getInstance(context).createOtherOrder(order,
            new JoyCallbackHandler() {
                @Override
                public void onSuccess(String rspContent, int rspCode) {
                    loadingDialog.closeLodingDialog();
                    TypeReference<ResponseTO<OtherOrderTO>> typeRef =
                        new TypeReference<ResponseTO<OtherOrderTO>>() {
                        };

                    ResponseTO<OtherOrderTO> result = ClientUtil.getResponseTO(
                        rspContent, typeRef);

                    PayResult payResult = new PayResult();
                    // Default message, kept when the response body cannot be turned into a
                    // ResponseTO.
                    payResult.setMsg("未获取到数据");

                    if (result != null) {
                        OtherOrderTO to = result.getBusinessResult();
                        if (result.isSuccess() && to != null) {
                            try {
                                channelPay(to);
                            } catch (Exception e) {
                                // A failure while launching the purchase flow is reported with the
                                // backend order id, so error also notifies the server.
                                error(to.getOrderId(), null, e.getMessage());
                            }
                        } else {
                            // A parsed but unsuccessful response reports the server's own error
                            // message.
                            payResult.setMsg(result.getErrorCode().getMsg());
                            payCallback.callback(payResult, false);
                        }
                    } else {
                        payCallback.callback(payResult, false);
                    }
                }

                @Override
                public void onFailure(JoyCallbackException exp) {
                    PayResult payResult = new PayResult();
                    payResult.setMsg("未获取到数据");
                    loadingDialog.closeLodingDialog();
                    payCallback.callback(payResult, false);
                }
            }
        );
    }

    /**
     * Always reports failure to the pay callback; the backend is also notified only when a
     * non-empty backend order id is known, and the Google order id is sent only when a purchase is
     * given, otherwise null.
     */
    private void error(String calbefenOrderId, Purchase purchase, String msg) {
        String googleOrderId = null;
        if (purchase != null)
            googleOrderId = purchase.getOrderId();
        if (calbefenOrderId != null && calbefenOrderId.length() > 0)
            OpenApiService.getInstance(context).orderErrorMsg(calbefenOrderId,
                    googleOrderId, msg);
        PayResult payResult = new PayResult();
        payResult.setMsg(msg);
        payResult.setOrderId(calbefenOrderId);
        payCallback.callback(payResult, false);
    }

    /**
     * Returns the purchases only when the query returns code 0 and finds at least one; a non-zero
     * code, no purchases or any exception all give null, which pay treats like an empty list.
     */
    public List<Purchase> queryInventory() {
        try {
            // 查询未处理
            Inventory inv = new Inventory();
            int responseCode = mHelper.queryPurchases(inv, "inapp");
            List<Purchase> purchases = inv.getAllPurchases();
            if (responseCode == 0 && purchases != null
                    && purchases.size() > 0) {
                Logger.d("queryInventoryAsync:size=" + purchases.size());
                return purchases;
            }
        } catch (Exception ex) {
            Logger.e(ex);
            return null;
        }
        return null;
    }

    /**
     * Sends the purchase's original JSON and signature to the backend and consumes the purchase
     * through the helper only when the backend reports success.
     */
    private void consume(final Purchase purchase,
                         final CreateOrderTask createOrderTask) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("signedData", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        OpenApiService.getInstance(context).googleConfirmOrder(params,
            new JoyCallbackHandler() {
                @Override
                public void onSuccess(String rspContent, int rspCode) {
                    TypeReference<ResponseTO<String>> typeRef =
                        new TypeReference<ResponseTO<String>>() {
                        };
                    ResponseTO<String> to = ClientUtil.getResponseTO(rspContent, typeRef);
                    Logger.d("consume " + purchase.getOriginalJson());
                    if (to.isSuccess()) {
                        try {
                            mHelper.consume(purchase);
                        } catch (Exception e) {
                            Logger.e(e);
                        }
                    } else {
                        if (to.getErrorCode() != null)
                            Logger.e("consume error:" + to.getErrorCode().getMsg());
                    }
                    // The task counts down on success, on server rejection and on failure alike,
                    // so the pending order is still created when a leftover purchase cannot be
                    // confirmed; an exception from consume is only logged.
                    createOrderTask.countDown();
                }

                @Override
                public void onFailure(JoyCallbackException exp) {
                    Logger.e(exp);
                    createOrderTask.countDown();
                }
            });
    }

    /**
     * Google自动支付在GooglePlay中进行
     *
     * @param to
     */
    private void channelPay(final OtherOrderTO to) {
        // 開始內購
        String sku = to.getExtInfo();
        // The product id comes from the order's extInfo, and the backend order id travels as the
        // developer payload, which updateCalbefenPayInfo and callBackSuccess later read back as
        // the order id.
        mHelper.launchPurchaseFlow(context,
                sku, "inapp",
                RC_REQUEST, new PurchaseFinishedListener(to),
                to.getOrderId());
    }

    /**
     * 回调函数，在Activity的onActivityResult中调用此方法
     *
     * @param requestCode
     * @param resultCode
     * @param data
     * @return
     */
    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Returns false when init has never run; otherwise the helper decides whether the result
        // belongs to it.
        return (mHelper != null) ? mHelper.handleActivityResult(requestCode,
                resultCode, data) : false;
    }

    /**
     * 释放资源，在Activity的onDestroy中调用此方法
     */
    public void onDestroy() {
        // Does nothing when init never ran.
        if (mHelper != null)
            mHelper.dispose();
    }

    /**
     * GooglePlay 支付后的回调
     */
    class PurchaseFinishedListener implements
            IabHelper.OnIabPurchaseFinishedListener {
        /**
         * Backend order this purchase flow was launched for, used when reporting a failure.
         */
        private OtherOrderTO order;

        public PurchaseFinishedListener(OtherOrderTO order) {
            this.order = order;
        }

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.d("Purchase finished: " + result
                    + ", purchase: " + purchase);
            // Every outcome is ignored when mHelper is null.
            if (mHelper != null) {
                // Failures other than the excluded code go to error with the backend order id;
                // error accepts a null purchase.
                if (result.isFailure()) {
                    // -1005: 用户取消，不回调错误
                    if (-1005 != result
                            .getResponse()) {
                        error(order.getOrderId(), purchase, result.getMessage());
                    }
                    return;
                }
                // 支付成功，调用服务器进行验证，验证成功后消耗product.
                updateCalbefenPayInfo(purchase);
            }
        }
    }

    /**
     * 通知服务器支付成功的信息，并根据服务器的响应，消耗product.
     *
     * @param purchase
     */
    private void updateCalbefenPayInfo(final Purchase purchase) {
        Logger.d("Purchase successful.");
        Map<String, String> params = new HashMap<String, String>();
        params.put("signedData", purchase.getOriginalJson());
        params.put("signature", purchase.getSignature());
        // The dialog is shown again because createOrder closed it before the purchase flow
        // started.
        loadingDialog.showLoadingDialog();
        OpenApiService.getInstance(context).googleConfirmOrder(
            params,
            new JoyCallbackHandler() {
                @Override
                public void onSuccess(String rspContent, int rspCode) {
                    TypeReference<ResponseTO<String>> typeRef =
                        new TypeReference<ResponseTO<String>>() {
                        };
                    ResponseTO<String> to = ClientUtil.getResponseTO(
                        rspContent, typeRef);
                    // After backend confirmation the purchase is consumed asynchronously; if
                    // consumeAsync throws, success is reported anyway, since the backend has
                    // already confirmed the payment.
                    if (to.isSuccess()) {
                        Logger.d("Purchase is gas. Starting gas consumption.");
                        try {
                            mHelper.consumeAsync(purchase, new ConsumeFinishedListener());
                        } catch (Exception e) {
                            callBackSuccess(purchase);
                        }
                    } else {
                        PayResult result = new PayResult();
                        // On rejection or failure the order id is taken from the developer
                        // payload, which channelPay set to the backend order id.
                        result.setOrderId(purchase.getDeveloperPayload());
                        result.setMsg(to.getErrorCode().getMsg());
                        loadingDialog.closeLodingDialog();
                        payCallback.callback(result, false);
                    }
                }

                @Override
                public void onFailure(JoyCallbackException exp) {
                    PayResult result = new PayResult();
                    result.setOrderId(purchase.getDeveloperPayload());
                    result.setMsg(exp.getMessage());
                    loadingDialog.closeLodingDialog();
                    payCallback.callback(result, false);
                }
            }
        );
    }

    /**
     * Holds back order creation until every leftover purchase has been handled: consumeCnt starts
     * at the number of purchases, and each consume callback calls countDown once.
     */
    class CreateOrderTask implements Runnable {
        private Object lock = new Object();
        private OtherOrderTO order;
        private AtomicInteger consumeCnt;

        public CreateOrderTask(OtherOrderTO order, int consumeCnt) {
            this.order = order;
            this.consumeCnt = new AtomicInteger(consumeCnt);
        }

        @Override
        public void run() {
            // Polls the count with waits of at most 20 ms; countDown notifies the lock so a wait
            // can end early instead of running the full 20 ms.
            while (consumeCnt.intValue() > 0) {
                synchronized (lock) {
                    try {
                        lock.wait(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Looper.prepare gives this worker thread a message queue before createOrder runs, and
            // Looper.loop then processes its messages; loop returns only when the looper is quit.
            Looper.prepare();
            createOrder(order);
            Looper.loop();
        }

        public void countDown() {
            // The count is decremented before notifying, so a woken run loop sees the new value.
            consumeCnt.decrementAndGet();
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    class ConsumeFinishedListener implements
            IabHelper.OnConsumeFinishedListener {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.d("Consumption finished. Purchase: " + purchase
                + ", result: " + result);
            if (result.isSuccess()) {
                Logger.d("Consumption successful. Provisioning.");
            } else {
                Logger.e("ConsumeFinishedListener." + result.getMessage());
            }
            // Success is reported whether or not consumption succeeded, because the backend
            // confirmed the purchase before consumption began.
            callBackSuccess(purchase);
        }
    }

    /**
     * Builds the success result from the purchase's developer payload and the amount and currency
     * saved by pay, then closes the loading dialog and calls the pay callback with true.
     */
    private void callBackSuccess(Purchase purchase) {
        PayResult result = new PayResult();
        result.setOrderId(purchase.getDeveloperPayload());
        result.setMsg("支付成功");
        result.setPayChannel(payChannel);
        result.setAmount(amount);
        result.setMoneyType(moneyType);
        loadingDialog.closeLodingDialog();
        payCallback.callback(result, true);
    }
}
