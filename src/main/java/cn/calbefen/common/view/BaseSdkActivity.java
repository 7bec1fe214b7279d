/*
 * Base activity that shows a full-screen, title-less screen chosen by an action string. createView
 * stores the action and context, opens a loading dialog and posts InitResMapThread to the handler.
 * That task fills the application-wide resource map from resource records of type 1, then sends
 * message 1. On message 1, MyHandler closes the dialog, picks an abstract view method by action
 * and adds the returned view as content. createView must run first, because the handler reads the
 * action and context it stores.
 */
package cn.calbefen.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.db.dao.ResourceDAO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.thread.CheckUpdateThread;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;

import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseSdkActivity extends Activity {

	private MyHandler handler = new MyHandler();
	private ResourceDAO resDao;
	private String packagePath;
	private Context mContext;
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before any content is added, and here it runs before the
		// handler calls addContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public View createView(Context ctx, String action) {

		this.action = action;
		this.mContext = ctx;
		packagePath = ctx.getApplicationContext().getFilesDir()
				.getAbsolutePath();
		resDao = new ResourceDAO(ctx);
		String loadingTxt = ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "loading_txt"));
		CommonUtil.showLoadingDialog(ctx, loadingTxt);
		// Posted rather than started on a new thread, so it runs on the handler's looper, and its
		// message 1 is handled after it finishes.
		handler.post(new InitResMapThread());

		// 启动版本检测线程
		if ("action_login_view".equals(action)) {
			Thread thread = new Thread(new CheckUpdateThread(ctx,
					ResourceTO.ResourceType.Pictrue.getType()));
			thread.start();
		}

		// Always returns null; the chosen view is attached later by the handler through
		// addContentView.
		return null;
	}

	public void setTicket(String ticket) {
		System.out.println("invok:" + ticket);
		ClientUtil.setTicket(ticket);
	}

	protected abstract ViewGroup getLoginView(Context ctx);

	protected abstract ViewGroup showAsobioLoginView(Context ctx);

	protected abstract ViewGroup getPayView(Context ctx);

	protected abstract ViewGroup showPayView(Context ctx);

	protected abstract ViewGroup showThirdPayView(Context ctx);

	protected abstract ViewGroup showMXJLoginView(Context ctx);

	protected abstract ViewGroup getCenterView(Context ctx);

	protected abstract ViewGroup showNewLoginView(Context ctx);
	
	protected abstract ViewGroup showAsobimoPayView(Context ctx);
	
	protected abstract ViewGroup showTWPayView(Context ctx);

	/**
	 * 初始化KEY-VALUE键值对，避免每次都去获取文件
	 */
	class InitResMapThread implements Runnable {

		@Override
		public void run() {
			List<ResourceTO> list = resDao.rawQuery(
					"select * from tbl_resource where type=?",
					new String[] { "1" });

			if (null != list) {
				for (ResourceTO res : list) {
					// A name already in the map keeps its existing path, so repeated createView
					// calls do not overwrite entries. Each new value is the app files directory
					// plus CommonUtil.getFilename of the record's path.
					if (!CalbefenApplication.getResourceMap().containsKey(
							res.getName())) {
						CalbefenApplication.getResourceMap().put(
								res.getName(),
								packagePath + "/"
										+ CommonUtil.getFilename(res.getFilePath()));
					}
				}
			}
			// Sent even when the query returns null, so the loading dialog still closes and a view
			// is still chosen.
			handler.sendEmptyMessage(1);
		}

	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				ViewGroup view = null;
				// A null or empty action falls back to the login view. An unmatched action leaves
				// view null, so the dialog closes but nothing is added.
				if (action == null || "".equals(action)
						|| "action_login_view".equals(action)) {
					view = getLoginView(mContext);
				} else if ("action_pay_view".equals(action)) {
					// 未登录不能显示支付页面
					if (!ClientUtil.isLogin()) {
						// When the user is not logged in, view stays null: the activity shows a
						// toast and finishes instead of adding content.
						Toast.makeText(
								mContext,
								mContext.getString(CommonUtil.getResourceId(
										mContext, "string", "not_login_tip")),
								Toast.LENGTH_LONG).show();
						((Activity) mContext).finish();
					} else {
						view = getPayView(mContext);
					}
				} else if ("action_user_center_view"
						.equals(action)) {
					view = getCenterView(mContext);
				} else if ("action_show_pay_view"
						.equals(action)) {
					view = showPayView(mContext);
				} else if ("action_asobimo_show_pay_view"
						.equals(action)) {
					view = showAsobimoPayView(mContext);
				} else if ("action_tw_show_view"
						.equals(action)) {
					view = showTWPayView(mContext);
				} else if ("action_third_show_view"
						.equals(action)) {
					view = showThirdPayView(mContext);
				} else if ("action_mxjlogin_view"
						.equals(action)) {
					view = showMXJLoginView(mContext);
				} else if ("action_newlogin_view"
						.equals(action)) {
					view = showNewLoginView(mContext);
				} else if ("action_asobiologin_view"
						.equals(action)) {
					view = showAsobioLoginView(mContext);
				}

				CommonUtil.closeLodingDialog();
				if (view != null) {
					((Activity) mContext)
							.addContentView(view, new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.MATCH_PARENT));
				}
			} else if (msg.what == 0) {
				((Activity) mContext).finish();
			}
		}
	}
}
