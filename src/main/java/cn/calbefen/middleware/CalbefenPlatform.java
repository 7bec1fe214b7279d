/*
 * Single entry point the game calls for channel login, payment, account and lifecycle operations,
 * delegating each to plugins loaded from configuration. init stores the activity, reads
 * sdk_config.properties into ConfigData, loads plugins through CalbefenConfigFactory into three
 * slots (channel component, activity listener, event tracker), prepares bundled resources, then
 * initialises the component and tracker. Game calls go out to the component, host activity
 * callbacks go to the listener and tracker, and results come back through the callback methods,
 * which pass them to the callbacks the game registered and notify the tracker. Each plugin slot
 * may be null, in which case the call is logged or skipped.
 */
package cn.calbefen.middleware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.db.DBHelper;
import cn.calbefen.common.model.PromptChannelTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.AssetsLoader;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.FileUtil;
import cn.calbefen.common.util.CalbefenSharePreferences;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.PhoneUtil;
import cn.calbefen.common.util.UnzipAssets;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.model.PayResult;
import cn.calbefen.middleware.service.HeartbeatService;

import java.io.File;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;

public class CalbefenPlatform implements ThirdChannelApi, ActivityListener {
    /**
     * volatile so that getInstance's double-checked locking does not let another thread see a
     * partly constructed instance.
     */
    private static volatile CalbefenPlatform instance;
    /**
     * The activity given to init; heartbeat startup, network checks and OpenApiService calls use
     * it, so they need init to have run.
     */
    private Activity context;
    private ConfigData configData;
    private ThirdChannelApi component;
    private ActivityListener activityListener;
    private CalbefenSharePreferences preferences;
    private String appdir;
    /**
     * Built on the main looper, so a runnable posted from any thread runs on the UI thread.
     */
    private Handler mainThreadHandler;
    private IEventTrack eventTrack;
    private CalbefenCallback<LoginResult> loginCallback;
    private CalbefenCallback<String> logoutCallback;
    private CalbefenCallback<PayResult> payCallback;
    private CalbefenCallback<String> initCallback;
    private CalbefenCallback<String> exitCallback;

    private CalbefenPlatform() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking on the volatile field.
     */
    public static CalbefenPlatform getInstance() {
        if (instance == null) {
            synchronized (CalbefenPlatform.class) {
                if (instance == null) {
                    instance = new CalbefenPlatform();
                }
            }
        }
        return instance;
    }

    /**
     * 这里封装init接口
     * 方便在执行init时，初始化一些sdk本身必须的东西
     *
     * @param context
     */
    @Override
    public void init(Activity context) {
        Logger.d("CalbefenPlatform init..." + context.toString());
        this.context = context;
        // initConfig must come first: it creates preferences and configData and loads the plugins
        // that the rest of init uses.
        initConfig();
        try {
            // Resources are prepared only with a network connection and when the config asks for
            // bundled resources; otherwise PhoneUtil.netWorkStatusAndSetting is called and nothing
            // is prepared this time. Exceptions are logged so the plugin init calls below still
            // run.
            if (PhoneUtil.isNetworkAvailable(this.context)) {
                if (this.configData.useCalbefenResource()) {
                    initSdkResource(this.context);
                }
            } else {
                PhoneUtil.netWorkStatusAndSetting(this.context);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        if (this.component != null) {
            component.init(context);
        }
        if (this.eventTrack != null) {
            this.eventTrack.init(context);
        }
    }

    public void setEnvironment(EnvironmentType environment) {
        ClientUtil.setEnvironment(environment);
    }

    public CalbefenSharePreferences getPreferences() {
        return this.preferences;
    }

    public ConfigData getConfigData() {
        return this.configData;
    }

    public void setActivityListener(ActivityListener listener) {
        // A listener set here replaces the plugin listener chosen in initConfig, but a later init
        // overwrites it again with the plugin listener or null.
        Logger.d("CalbefenPlatform setActivityCallback..." + listener.toString());
        this.activityListener = listener;
    }

    public void runOnMainThread(Runnable runnable) {
        if (this.mainThreadHandler != null) {
            // Posting queues the task even when already on the UI thread, so it runs after the
            // current message finishes.
            this.mainThreadHandler.post(runnable);
        } else if (this.context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public Activity getContext() {
        return this.context;
    }

    public void loginCallback(LoginResult loginResult, boolean isSuccess) {
        // On a successful login the heartbeat service is started and the tracker informed before
        // the game's callback runs; a failed login reaches only the game callback.
        if (isSuccess) {
            initHeartService(context);
            if (eventTrack != null) {
                eventTrack.onLogin(loginResult);
            }
        }
        if (loginCallback != null) {
            Logger.d("CalbefenPlatform loginCallback..." + loginResult.getMsg() + ";isSuccess:" + isSuccess);
            loginCallback.callback(loginResult, isSuccess);
        }
    }

    public void setLoginCallback(CalbefenCallback<LoginResult> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void logoutCallback(String msg, boolean isSuccess) {
        if (logoutCallback != null) {
            logoutCallback.callback(msg, isSuccess);
        }
    }

    public void setLogoutCallback(CalbefenCallback<String> logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    public void payCallback(PayResult payResult, boolean isSuccess) {
        // Unlike login, the game callback runs first and the tracker hears of the purchase
        // afterwards, only on success.
        if (payCallback != null) {
            payCallback.callback(payResult, isSuccess);
        }
        if (isSuccess) {
            if (eventTrack != null) {
                eventTrack.onPurchase(payResult);
            }
        }
    }

    public void setPayCallback(CalbefenCallback<PayResult> payCallback) {
        this.payCallback = payCallback;
    }

    public void initCallback(String msg, boolean isSuccess) {
        if (initCallback != null) {
            initCallback.callback(msg, isSuccess);
        }
    }

    public void setInitCallback(CalbefenCallback<String> initCallback) {
        this.initCallback = initCallback;
    }

    public void exitCallback(String msg, boolean isSuccess) {
        if (exitCallback != null) {
            exitCallback.callback(msg, isSuccess);
        }
    }

    public void setExitCallback(CalbefenCallback<String> exitCallback) {
        this.exitCallback = exitCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.activityListener != null) {
            this.activityListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.activityListener != null) {
            this.activityListener.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        if (this.activityListener != null) {
            this.activityListener.onPause();
        }
        if (this.eventTrack != null) {
            this.eventTrack.onPause();
        }
    }

    @Override
    public void onResume() {
        if (this.activityListener != null) {
            this.activityListener.onResume();
        }
        if (this.eventTrack != null) {
            this.eventTrack.onResume();
        }
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        if (this.activityListener != null) {
            this.activityListener.onNewIntent(newIntent);
        }
    }

    @Override
    public void onStop() {
        if (this.activityListener != null) {
            this.activityListener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (this.activityListener != null) {
            this.activityListener.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        if (this.activityListener != null) {
            this.activityListener.onRestart();
        }
    }

    @Override
    public void login() {
        // With no channel plugin configured, game calls are dropped after an error log;
        // hasUserCenter and hasSplash answer false in that case.
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.login();
    }

    @Override
    public void pay(String serverId, String serverName, String extInfo, Integer amount, MoneyType moneyType,
                    Integer exchangeRate, String productName, String roleId, String roleName, String roleLevel,
                    String vipLevel, String union, String balance, Map<String, String> otherParams) {
        Logger.d("CalbefenPlatform pay...");
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.pay(serverId, serverName, extInfo, amount, moneyType,
                exchangeRate, productName, roleId, roleName, roleLevel, vipLevel,
                union, balance, otherParams);
    }

    public void loginGameServer(Long serverId) {
        Logger.d("CalbefenPlatform loginServer..." + serverId);
        try {
            // Goes to OpenApiService rather than the channel plugin, so it works without a
            // component; errors are only logged.
            OpenApiService.getInstance(context).loginGameServer(serverId);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void uploadGameData(String serverId, String serverName, String roleId, String roleName, String roleLevel,
                               String union, String vipLevel, String balance, Map<String, String> otherParams) {
        Logger.d("CalbefenPlatform uploadGameData...");
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.uploadGameData(serverId, serverName, roleId, roleName, roleLevel, union, vipLevel, balance, otherParams);
    }

    @Override
    public void logout() {
        Logger.d("CalbefenPlatform logout");
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.logout();
    }

    @Override
    public boolean hasUserCenter() {
        Logger.d("CalbefenPlatform hasUserCenter");
        if (this.component == null) {
            Logger.e("component == null");
            return false;
        }
        return this.component.hasUserCenter();
    }

    @Override
    public void userCenter() {
        Logger.d("CalbefenPlatform userCenter");
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.userCenter();
    }

    @Override
    public void exit() {
        Logger.d("CalbefenPlatform exit");
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.exit();
    }

    @Override
    public boolean hasSplash() {
        Logger.d("CalbefenPlatform hasSplash");
        if (this.component == null) {
            Logger.e("component == null");
            return false;
        }
        return this.component.hasSplash();
    }

    @Override
    public void splash() {
        Logger.d("CalbefenPlatform splash");
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.splash();
    }

    @Override
    public void switchAccount() {
        Logger.d("CalbefenPlatform switchAccount");
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.switchAccount();
    }

    /**
     * 创建角色，同时通知事件统计
     *
     * @param roleId   角色ID
     * @param roleName 角色名
     */
    @Override
    public void createRole(String roleId, String roleName) {
        Logger.d("CalbefenPlatform createRole");
        // The tracker is told before the component check, so it hears of the role even when no
        // channel plugin exists.
        if (this.eventTrack != null) {
            this.eventTrack.onCreateRole(roleId, roleName);
        }
        if (this.component == null) {
            Logger.e("component == null");
            return;
        }
        this.component.createRole(roleId, roleName);
    }

    public Integer getChannelId() {
        // configData is set only during init, so this and getChannelName need init to have run
        // first.
        return this.configData.getChannelId();
    }

    public String getChannelName() {
        return this.configData.getChannelName();
    }

    private void initHeartService(Context appContext) {
        Logger.d("CalbefenPlatform initHeartService..." + appContext.toString());
        Intent service = new Intent(appContext, HeartbeatService.class);
        appContext.startService(service);
        // The started intent is also handed to the common application's addIntentService.
        cn.calbefen.common.app.CalbefenApplication.getInstance().addIntentService(service);
    }

    private void initConfig() {
        Logger.d(String.format("sdk version:%s", "2.0.0"));
        // The app's private files directory; the background re-extraction in initSdkResource
        // writes into it.
        this.appdir = this.context.getApplicationContext().getFilesDir().getAbsolutePath();
        this.preferences = new CalbefenSharePreferences(this.context);
        Map<String, String> assetPropConfig = AssetsLoader.getAssetPropConfig(this.context, "sdk_config.properties");
        this.configData = new ConfigData(assetPropConfig);
        Logger.d("CalbefenPlatform initComponent");
        CalbefenConfigFactory config = new CalbefenConfigFactory();
        // Reads and parses plugin_config.xml synchronously on the caller's thread, with a fresh
        // factory on each init.
        config.init(context);
        /**
         * 加载插件
         */
        this.component = config.gePlugin(ThirdChannelApi.class);
        // A slot stays null when no listed plugin implements its interface.
        this.activityListener = config.gePlugin(ActivityListener.class);
        this.eventTrack = config.gePlugin(IEventTrack.class);
    }

    /**
     * 初始化渠道资源
     *
     * @param context
     */
    private void initSdkResource(Context context) {
        Logger.d("CalbefenPlatform initSdkResource..." + context.toString());
        // isZip is a persisted flag: 0, also the default when unset, means resources are not yet
        // marked extracted; 1 means the channel status call succeeded on an earlier run.
        int isZip = this.preferences.get("isZip", 0);
        if (isZip == 0) {
            // The status request completes asynchronously; only a successful response sets isZip
            // to 1 and, when present, stores the channel number Base64-encoded under proid.
            OpenApiService.getInstance(context).checkPromptChannelStatus(new JoyCallbackHandler() {
                @Override
                public void onSuccess(String rsp, int statusCode) {
                    /**
                     * 同步渠道状态，保存渠道编号
                     */
                    ResponseTO<PromptChannelTO> res = ClientUtil.getResponseTO(rsp, new TypeReference<ResponseTO<PromptChannelTO>>() {
                    });
                    // An unparsable response leaves isZip at 0, so the next init takes this
                    // first-run path again.
                    if (res == null) {
                        return;
                    }
                    if (res.isSuccess()) {
                        try {
                            PromptChannelTO dataPromptChannel = res.getBusinessResult();
                            if (dataPromptChannel != null && dataPromptChannel.getSpNO() != null) {
                                preferences.put("proid", Base64.encode(dataPromptChannel.getSpNO().getBytes()));
                            }
                            preferences.put("isZip", 1);
                        } catch (Exception e) {
                            preferences.put("isZip", 0);
                            Logger.e(e);
                        }
                    }
                }

                @Override
                public void onFailure(JoyCallbackException e) {

                }
            });
            /**
             * 同步解压
             */
            try {
                // Extraction runs synchronously on the thread that called init and does not wait
                // for the status request to return.
                String appdir = context.getApplicationContext().getFilesDir().getAbsolutePath();
                Logger.d(appdir);
                UnzipAssets.unZip(context, "yyyres.zip", appdir, true);
                Logger.d("unzip assets...");
            } catch (Exception e) {
                // A failed extraction resets the flag so the next init tries this path again.
                this.preferences.put("isZip", 0);
                Logger.e(e);
            }
        } else {
            /**
             * 已标记解压过
             * 在后台线程中重新解压
             */
            final Context ctx = context;
            // Once flagged, the archive is extracted again on every init, but on a new thread so
            // init returns without waiting; appdir comes from initConfig.
            new Thread(new Runnable() {//将耗时操作置于后台线程中执行
                @Override
                public void run() {
                    try {
                        UnzipAssets.unZip(ctx, "yyyres.zip", CalbefenPlatform.this.appdir, true);
                        Logger.d("re unzip assets...");
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            }).start();
        }
    }

    public void unInstall(Context context) {
        // Removes the database and everything under the files directory, then resets isZip so the
        // next init repeats the first-time status check and extraction; preferences must exist, so
        // init must have been called.
        DBHelper.deleteDatabase(context);
        String appdir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        FileUtil.delete(new File(appdir));
        this.preferences.put("isZip", 0);
    }
}
