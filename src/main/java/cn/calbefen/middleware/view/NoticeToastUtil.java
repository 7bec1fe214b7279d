package cn.calbefen.middleware.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calbefen.common.util.ResourceUtil;

public class NoticeToastUtil {
	private static LinearLayout notice_popup_layout = null;
	private static ImageView mAlertTipsImg;
	private static TextView mNoticeText;

	private static void initNoticeToastLayout(Context paramContext,
			int paramInt1, int paramInt2) {
		notice_popup_layout = new LinearLayout(paramContext);
		notice_popup_layout.setBackgroundResource(
				ResourceUtil.getDrawableId(paramContext, "n_alert_tips_bg"));
		notice_popup_layout.setPadding(20, 20, 20, 20);
		notice_popup_layout.setGravity(Gravity.CENTER_VERTICAL);
		mAlertTipsImg = new ImageView(paramContext);
		mAlertTipsImg
				.setBackgroundResource(ResourceUtil.getDrawableId(paramContext,
						"n_alert_tips_img"));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mAlertTipsImg.setLayoutParams(params);

		LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams.setMargins(20, 0, 0, 8);
		mNoticeText = new TextView(paramContext);
		mNoticeText.setLayoutParams(LayoutParams);
		mNoticeText.setGravity(3);
		mNoticeText.setTextSize(18.0F);
		mNoticeText.setTextColor(-1);
		notice_popup_layout.addView(mAlertTipsImg);
		notice_popup_layout.addView(mNoticeText);
	}

	public static void showToast(Context paramContext, int paramInt1,
			int paramInt2, String paramString, Handler handler) {
		initNoticeToastLayout(paramContext, paramInt1, paramInt2);
		Toast localToast = new Toast(paramContext);
		localToast
				.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, paramInt1 / 2);
		localToast.setDuration(Toast.LENGTH_LONG);
		localToast.setView(notice_popup_layout);
		mNoticeText.setText(paramString);
		localToast.show();
		Message message = Message.obtain();
		message.what = 2;
		handler.sendMessage(message);
	}
}
