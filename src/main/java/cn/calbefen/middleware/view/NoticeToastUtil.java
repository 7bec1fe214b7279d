/*
 * Shows a long-duration custom toast, an icon beside white text, at the top centre of the screen.
 * After showing it, sends a message with what = 2 to the caller's handler. The layout and its two
 * views sit in static fields that are rebuilt on every call, so the views of the last toast stay
 * referenced until the next call replaces them.
 */
package cn.calbefen.middleware.view;

import android.content.Context;
import android.graphics.Color;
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

	/**
	 * width and height are accepted but not used to build the layout.
	 */
	private static void initNoticeToastLayout(Context context,
			int width, int height) {
		notice_popup_layout = new LinearLayout(context);
		notice_popup_layout.setBackgroundResource(
				ResourceUtil.getDrawableId(context, "n_alert_tips_bg"));
		// Padding and margins here are raw pixel values, not scaled for screen density.
		notice_popup_layout.setPadding(20, 20, 20, 20);
		notice_popup_layout.setGravity(Gravity.CENTER_VERTICAL);
		mAlertTipsImg = new ImageView(context);
		mAlertTipsImg
				.setBackgroundResource(ResourceUtil.getDrawableId(context,
						"n_alert_tips_img"));
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mAlertTipsImg.setLayoutParams(params);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(20, 0, 0, 8);
		mNoticeText = new TextView(context);
		mNoticeText.setLayoutParams(textParams);
		mNoticeText.setGravity(Gravity.LEFT);
		mNoticeText.setTextSize(18.0F);
		mNoticeText.setTextColor(Color.WHITE);
		notice_popup_layout.addView(mAlertTipsImg);
		notice_popup_layout.addView(mNoticeText);
	}

	public static void showToast(Context context, int width,
			int height, String text, Handler handler) {
		initNoticeToastLayout(context, width, height);
		Toast toast = new Toast(context);
		toast
				.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, width / 2);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(notice_popup_layout);
		// The text is set on the shared TextView after it is placed in the toast's view and before
		// show, so each call displays its own text.
		mNoticeText.setText(text);
		toast.show();
		// The message is sent right after show returns, not when the toast disappears, so the
		// handler gets it straight away.
		Message message = Message.obtain();
		message.what = 2;
		handler.sendMessage(message);
	}
}
