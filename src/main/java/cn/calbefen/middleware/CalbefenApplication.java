/*
 * Lets the app hand its lifecycle to a proxy class named in the manifest meta-data. During
 * attachBaseContext it reads APPLICATION_PROXY_NAME, loads and instantiates that class as an
 * ApplicationListener, then forwards attachBaseContext, onCreate and onConfigurationChanged to it.
 * Android calls attachBaseContext before onCreate, so the proxy exists before the first forwarded
 * callback; when none can be built, each callback runs only the superclass behaviour.
 */
package cn.calbefen.middleware;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import cn.calbefen.common.util.Logger;

/**
 * 中台Application
 * 如果使用中台Application,在AndroidManifest.xml配置中需加入
 * <application android:name="cn.calbefen.middleware.CalbefenApplication">
 * 并在manifest中加入 meta-data APPLICATION_PROXY_NAME 指定代理类
 * 让中台的Application来管理生命周期
 */
public class CalbefenApplication extends Application {
    private static final String PROXY_NAME = "APPLICATION_PROXY_NAME";//代理name
    private static final String DEFAULT_PACKAGE = "cn.calbefen.sdk";//以"."开头的代理名补全为此包名
    /**
     * Stays null when no proxy class is configured or it fails to load, which is why every
     * forwarding method checks it.
     */
    private ApplicationListener listener = null;

    /**
     * 调用代理类的onCreate方法
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    /**
     * 1.初始化代理类
     * 2.调用代理类的attachBaseContext方法
     *
     * @param base
     */
    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached first, because initProxyApplication calls
        // getPackageManager and getPackageName, which depend on it.
        super.attachBaseContext(base);
        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    /**
     * 调用代理类的onConfigurationChanged方法
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * 初始化代理类
     *
     * @return 代理类实例
     * 如果没有数据返回null
     */
    private ApplicationListener initProxyApplication() {
        ApplicationListener app = null;
        ApplicationInfo appinfo = null;
        try {
            // GET_META_DATA is needed here; without it the returned ApplicationInfo carries no
            // metaData bundle.
            appinfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
            return app;
        }
        if (appinfo == null) {
            return app;
        }
        if (appinfo.metaData == null) {
            return app;
        }
        String proxyName = appinfo.metaData.getString(PROXY_NAME);
        if (proxyName == null || proxyName.isEmpty() || proxyName.equals("")) {
            return app;
        }
        // A relative name such as ".Foo" becomes "cn.calbefen.sdk.Foo".
        if (proxyName.startsWith(".")) {
            proxyName = DEFAULT_PACKAGE + proxyName;
        }
        try {
            // The class needs an accessible no-argument constructor and must implement
            // ApplicationListener; a missing class, failed construction or failed cast is only
            // logged, null is returned and the app starts without a proxy.
            Class<?> cls = Class.forName(proxyName);
            app = (ApplicationListener) cls.newInstance();
        } catch (ClassNotFoundException e) {
            Logger.e(e);
        } catch (InstantiationException e) {
            Logger.e(e);
        } catch (Exception e) {
            Logger.e(e);
        }
        return app;
    }
}
