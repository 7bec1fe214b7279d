package cn.calbefen.middleware;

import android.content.Context;
import android.content.res.Configuration;

public interface ApplicationListener {
    /**
     * Called from CalbefenApplication.onCreate, after onProxyAttachBaseContext has already run.
     */
    public void onProxyCreate();

    /**
     * 代理游戏框架中的Application类
     */
    public void onProxyAttachBaseContext(Context newBase);

    public void onProxyConfigurationChanged(Configuration newConfig);
}
