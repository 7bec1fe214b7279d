/*
 * Base for views built in code inside a host activity. The constructor reads the activity's intent
 * extras, using an empty Bundle when there are none. It also creates a full-size LinearLayout that
 * subclasses fill and expose through getLayout. A preferences helper is kept in a static field
 * shared by all instances, and each construction replaces it. The handler turns DO_START and
 * DO_END into showing or closing the loading dialog. DO_COMPLETE closes the dialog, returns the
 * intent with RESULT_OK and finishes the activity.
 */
package cn.calbefen.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.CalbefenSharePreferences;
import cn.calbefen.common.util.Logger;

import java.lang.reflect.Method;

public abstract class BaseViewGroup extends ViewGroup {

	protected Context ctx;
	protected static final int DO_START = 1;
	protected static final int DO_END = 2;
	protected static final int DO_COMPLETE = 3;
	protected static final int DO_ERROR = 4;
	protected Intent intent;
	protected Bundle bundle;
	protected LinearLayout layout;
	protected static CalbefenSharePreferences editor;

	public ViewGroup getLayout() {
		return layout;
	}

	/**
	 * The context must be an Activity, since it is cast to read the intent here and the screen
	 * size later.
	 */
	public BaseViewGroup(Context context) {
		super(context);
		this.ctx = context;
		intent = ((Activity) ctx).getIntent();
		bundle = intent.getExtras();
		if (null == bundle) {
			bundle = new Bundle();
		}

		layout = new LinearLayout(ctx);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		editor = new CalbefenSharePreferences(context);
	}

	protected abstract void initResource();

	protected abstract void createBody();

	/**
	 * Left empty, so this group positions no children itself; content goes into layout instead.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {

	}

	protected int getScreenWidth() {
		return ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	protected int getScreenHeight() {
		return ((Activity) ctx).getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	public CalbefenSharePreferences getEditor() {
		return editor;
	}

	protected void showDialogTip(String tipMesage) {

		// DO_END closes the loading dialog before the tip dialog is shown.
		Message message = Message.obtain();
		message.what = DO_END;
		handler.sendMessage(message);
		CalbefenAlertDialog dialog = new CalbefenAlertDialog(ctx);
		dialog.setTitle(tipMesage);
		dialog.show();
	}

	protected void showDialogTip(String tipMesage, View.OnClickListener listener) {

		Message message = Message.obtain();
		message.what = DO_END;
		handler.sendMessage(message);
		CalbefenAlertDialog dialog = new CalbefenAlertDialog(ctx, listener);
		dialog.setTitle(tipMesage);
		dialog.show();
	}

	/**
	 * 调用宿主Activity的registerCallBack方法注册回调
	 */
	protected void registerCallback(String userId) {

		try {
			Class<?>[] args = new Class[] { String.class };
			// getDeclaredMethod finds only a method declared on the host's own class, not an
			// inherited one. Any failure, including a missing method, is only logged.
			Method method = ctx.getClass().getDeclaredMethod(
					"registerCallBack", args);
			method.invoke(ctx, userId);
		} catch (Exception e) {
			Logger.e("no such method registerCallback");
		}
	}

	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			// DO_ERROR has no case, so that message is ignored.
			switch (message.what) {
			case DO_START: {
				String loadingTxt = ctx.getString(CommonUtil.getResourceId(ctx,
						"string", "requesting_load_txt"));
				CommonUtil.showLoadingDialog(ctx, loadingTxt);
			}
				break;
			case DO_END:
				CommonUtil.closeLodingDialog();
				break;
			case DO_COMPLETE:
				CommonUtil.closeLodingDialog();
				((Activity) ctx).setResult(Activity.RESULT_OK, intent);
				((Activity) ctx).finish();
				break;
			}
		}
	};
}
