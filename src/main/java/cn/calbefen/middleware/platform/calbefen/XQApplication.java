/*
 * Forwards each of the three ApplicationListener proxy calls to the matching Application
 * superclass method and logs that it ran.
 */
package cn.calbefen.middleware.platform.calbefen;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.ApplicationListener;

public class XQApplication extends Application implements ApplicationListener {

	@Override
	public void onProxyAttachBaseContext(Context base) {
		// attachBaseContext is protected in ContextWrapper, so this public method is how the proxy
		// caller reaches it.
		super.attachBaseContext(base);
		Logger.i("xq application onProxyAttachBaseContext called");
	}
	
	@Override
	public void onProxyCreate() {
		super.onCreate();
		Logger.i("xq application oncreate called");
	}

	@Override
	public void onProxyConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		Logger.i("xq application onProxyConfigurationChanged called");
	}
}
