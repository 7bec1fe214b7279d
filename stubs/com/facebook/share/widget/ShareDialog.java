// Stand-in for the Facebook SDK's ShareDialog (share service, not rebuilt): shows the link in a dialog; Share answers onSuccess with a post id, Cancel answers onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

	public enum Mode {
		WEB
	}

	private static int posts;
	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The callback manager is ignored: the dialog's buttons call the callback directly, where the
	 * SDK delivers results through the callback manager's activity result.
	 */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	/**
	 * Always true here, whatever the content type.
	 */
	public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
		return true;
	}

	public boolean canShow(ShareLinkContent content, Mode mode) {
		return content.getContentUrl() != null;
	}

	public void show(ShareLinkContent content) {
		show(content, Mode.WEB);
	}

	/**
	 * The mode is only logged. Post ids count up from 1 across all dialogs in the process, so the
	 * first share answers "1".
	 */
	public void show(final ShareLinkContent content, final Mode mode) {
		activity.runOnUiThread(() -> {
			Log.i("ShareDialog", mode + " " + content.getContentTitle() + " " + content.getContentDescription() + " " + content.getContentUrl());
			new AlertDialog.Builder(activity)
					.setTitle(content.getContentTitle())
					.setMessage(content.getContentDescription() + "\n" + content.getContentUrl())
					.setPositiveButton("Share", (dialog, which) -> {
						if (callback != null) {
							callback.onSuccess(new Sharer.Result(String.valueOf(++posts)));
						}
					})
					.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
					.setOnCancelListener(dialog -> {
						if (callback != null) {
							callback.onCancel();
						}
					})
					.show();
		});
	}
}
