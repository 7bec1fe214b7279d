/*
 * Hosts SDK screens: onCreate reads an "action" string from the launching intent and passes it,
 * with this activity, to the inherited createView. The overrides below supply each screen's
 * layout. Pay, show-pay, TW show-pay, third-party pay and new-login each build a fresh view and
 * return its layout; the remaining hooks return null.
 */
package cn.calbefen.middleware.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.calbefen.common.view.BaseSdkActivity;

public class StartupActivity extends BaseSdkActivity {
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is dereferenced directly, so the intent must carry extras; a missing
		// "action" key gives null, which is passed on unchanged.
		String action = getIntent().getExtras().getString("action");

		// The returned view is not kept here.
		createView(this, action);

	}
	
	@Override
	public View createView(Context ctx, String action) {
		
		return super.createView(ctx, action);
	}

	@Override
	protected ViewGroup getCenterView(Context mContext) {
		return null;
	}

	@Override
	protected ViewGroup getLoginView(Context mContext) {
		return null;
	}

	@Override
	protected ViewGroup getPayView(Context mContext) {
		return new PayView(mContext).getLayout();
	}

	@Override
	protected ViewGroup showPayView(Context mContext) {
		return new ShowPayView(mContext).getLayout();
	}
	
	@Override
	protected ViewGroup showTWPayView(Context nContext) {
		return new TWShowPayView(nContext).getLayout();
	}

	@Override
	protected ViewGroup showThirdPayView(Context mContext) {
		return new ThirdPayView(mContext).getLayout();
	}

	@Override
	protected ViewGroup showNewLoginView(Context mContext) {
		return new NewLoginView(mContext).getLayout();
	}

	@Override
	protected ViewGroup showMXJLoginView(Context mContext) {
		return null;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected ViewGroup showAsobioLoginView(Context mContext) {
		return null;
	}

	@Override
	protected ViewGroup showAsobimoPayView(Context nContext) {
		return null;
	}

}
