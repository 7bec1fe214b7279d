/*
 * Tip dialog built in code that shows an HTML title above a single confirm button, with the
 * background and button images decoded from files in the app's files directory. onCreate builds
 * the layout through getLayout, so setTitle must be called before the dialog is first shown. The
 * button dismisses the dialog, unless a listener was passed to the second constructor, which then
 * replaces that behavior. Sizes are converted from dip using the system display metrics.
 */
package cn.calbefen.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CalbefenAlertDialog extends Dialog {
	private Context ctx;
	private String title;
	private View.OnClickListener listener;

	public CalbefenAlertDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		ctx = context;
	}

	public CalbefenAlertDialog(Context context, View.OnClickListener listener) {
		super(context, android.R.style.Theme_Dialog);
		ctx = context;
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();

		// Sizes come from getRawSizeDip; for example, at density 2.0, 360 dip becomes 720 pixels
		// and 200 dip becomes 400.
		lp.width = getRawSizeDip(360);
		lp.height = getRawSizeDip(200);
		lp.alpha = 0.8f;

		// A transparent window background leaves only the layout's own decoded background visible,
		// not the theme's frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景透明
	}

	public RelativeLayout getLayout() {

		String appdir = ctx.getApplicationContext().getFilesDir()
				.getAbsolutePath();
		Drawable tj_bg = getConvertDrawable(appdir + "/tj_bg.9.png");
		Drawable jiao_btn = getConvertDrawable(appdir + "/ti-jiao_btn.png");

		RelativeLayout layout = new RelativeLayout(ctx);
		layout.setBackgroundDrawable(tj_bg);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getRawSizeDip(180),
				getRawSizeDip(130));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout.setLayoutParams(lp);

		TextView ts = new TextView(ctx);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tlp.topMargin = getRawSizeDip(40);
		ts.setLayoutParams(tlp);
		ts.setPadding(getRawSizeDip(8), getRawSizeDip(3), getRawSizeDip(5),
				getRawSizeDip(8));
		ts.setTextColor(Color.WHITE);
		// The title is parsed as HTML, and LinkMovementMethod makes any links in it respond to
		// taps.
		ts.setText(Html.fromHtml(title));
		ts.setMovementMethod(LinkMovementMethod.getInstance());
		layout.addView(ts);

		Button qdBtn = new Button(ctx);
		qdBtn.setTextSize(12);
		qdBtn.setText("确定");
		qdBtn.setPadding(0, 0, 0, getRawSizeDip(5));
		RelativeLayout.LayoutParams qlp = new RelativeLayout.LayoutParams(getRawSizeDip(70),
				getRawSizeDip(35));
		qlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		qlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		qlp.bottomMargin = getRawSizeDip(30);
		qdBtn.setLayoutParams(qlp);
		qdBtn.setTextColor(Color.WHITE);
		qdBtn.setBackgroundDrawable(jiao_btn);
		layout.addView(qdBtn);

		// With no listener given, the button just dismisses the dialog; a supplied listener fully
		// replaces that, so it must dismiss the dialog itself if needed.
		if (null == listener) {
			qdBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		} else {
			qdBtn.setOnClickListener(listener);
		}
		return layout;
	}

	public static Drawable getConvertDrawable(String filepath) {
		// decodeFile returns null when the file is missing or cannot be decoded, and that null is
		// wrapped as is.
		Bitmap bitmap = BitmapFactory.decodeFile(filepath);
		return new BitmapDrawable(bitmap);
	}

	public static int getRawSizeDip(float size) {
		return getRawSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public static int getRawSize(int unit, float size) {
		Resources r;

		r = Resources.getSystem();

		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 35 dip at density
		// 1.5 is 52.5, giving 53, and 130 dip gives 195. Resources.getSystem supplies the system's
		// display metrics rather than those of the app's own configuration.
		return (int) (TypedValue.applyDimension(unit, size,
				r.getDisplayMetrics()) + 0.5f);
	}
}
