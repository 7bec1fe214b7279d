/*
 * Builds a payment dialog entirely in code. It has a translucent background panel with a close
 * button, a title, rows of amount buttons read from string resources, an optional amount field and
 * a submit button. The constructor measures the screen diagonal, then loads resources, then builds
 * the layout, and each step reads fields the previous one set. Tapping an amount button highlights
 * it and writes its amount into the field. Submit reads that field and calls the host activity's
 * payMent(String) by reflection, while the close button finishes the activity.
 */
package cn.calbefen.middleware.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calbefen.common.model.Devices;
import cn.calbefen.common.util.BaseHelper;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.ResourceUtil;
import cn.calbefen.common.view.BaseViewGroup;
import cn.calbefen.common.widget.JoyEditText;
import cn.calbefen.common.widget.JoyTextView;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class ThirdPayView extends BaseViewGroup {
	private Button[] btnArr;
	/**
	 * Last tapped amount button; it starts at the first button, but the amount field stays empty
	 * until a button is actually tapped.
	 */
	private Button currentBtn;
	private EditText cardNOTxt;
	private Button submitBtn;
	private TextView tx_name;
	private TextView tx_trade;
	private Drawable chongzhi_btn;
	private Drawable qd_btn;
	private LinearLayout topLayout;
	private String string_amount_btn;
	private int amount_btn;
	private Context ctx;

	/**
	 * Parsed with Boolean.valueOf, so any resource text other than "true" (case-insensitive) hides
	 * the label and amount field.
	 */
	private boolean isEdittextShow;

	int extraB = 0;
	int extraC = 0;
	int marginStep = 0;
	int itemSpacing = 0;
	/**
	 * Diagonal in inches; layout code casts it to int before multiplying, so a 4.59-inch screen
	 * scales everything by 4.
	 */
	private double screenSize;

	/**
	 * Order matters: createBody needs amount_btn and the drawables from initResource, and
	 * setView's sizes need screenSize.
	 */
	public ThirdPayView(Context c) {
		super(c);
		ctx = c;
		screenSize();
		initResource();
		createBody();
	}

	// Screen diagonal in inches
	public void screenSize() {
		DisplayMetrics metric = new DisplayMetrics();

		// The context must be an Activity or this cast throws; the submit and close listeners rely
		// on the same assumption.
		Activity currentActivity = (Activity) ctx;
		currentActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(metric);

		int width = metric.widthPixels;
		int height = metric.heightPixels;
		float density = metric.density;

		double diagonalPixels = Math.sqrt(Math.pow(width, 2)
				+ Math.pow(height, 2));
		// 160 * density approximates pixels per inch; e.g. 1080x1920 at density 3.0 gives about
		// 2202.9 px / 480 ≈ 4.59 inches.
		screenSize = diagonalPixels / (160 * density);

	}

	protected void initResource() {
		chongzhi_btn = this.getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "chongzhi_btn"));

		string_amount_btn = ctx.getString(CommonUtil.getResourceId(ctx, "string", "amt_btn"));

		System.out.println(string_amount_btn);
		// amt_btn must be a plain integer or parseInt throws; it also fixes how many amount_opt_N
		// strings must exist, numbered from 1.
		amount_btn = Integer.parseInt(string_amount_btn);
		
		isEdittextShow = Boolean.valueOf(ctx.getString(CommonUtil.getResourceId(ctx, "string", "iseditshow")));
		
		qd_btn = this.getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "qd_btn2"));
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnLp.bottomMargin = BaseHelper.getRawSizeDip(8);


	}

	protected void createBody() {

		// Every slot is filled by setView; each button's tag carries its amount string.
		btnArr = new Button[amount_btn];// 按钮数组

		Drawable chongzhi_bg = this.getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "chongzhi_bg"));
		final Drawable close = this.getResources().getDrawable(
			ResourceUtil.getDrawableId(ctx, "close2"));
		final Drawable close2 = this.getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "close"));
		int screenWith = Devices.getInstance(ctx).getWidth();

		// Panel is four fifths of the screen width and 95% of its height; e.g. 1080 px wide gives
		// 1080 / 5 * 4 = 864.
		int bgWith = getScreenWidth() / 5 * 4;
		int bgHeight = (int) (getScreenHeight() * 0.95);

		marginStep = bgWith / 10;
		itemSpacing = (int) (bgWith / 4 * 1.6);
		// Centres the panel horizontally through the root layout's left padding, e.g. (1080 - 864)
		// / 2 = 108.
		int marginLeft = (screenWith - bgWith) / 2;
		int marginTop = BaseHelper.getRawSizeDip(12);
		layout.setPadding(marginLeft, marginTop, 0, 0);

		RelativeLayout bodyLayout = new RelativeLayout(ctx);
		bodyLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(0) + bgWith, BaseHelper.getRawSizeDip(0)
						+ bgHeight);
		bodyLayout.setLayoutParams(bodyLayoutParams);

		ImageView backimg = new ImageView(ctx);
		backimg.setBackgroundDrawable(chongzhi_bg);
		backimg.setLayoutParams(new LinearLayout.LayoutParams(
				 bgWith, bgHeight));

		// Start and end alpha are equal and fillAfter keeps the result, so the panel simply stays
		// at 90% opacity with no visible fade.
		AlphaAnimation alpha = new AlphaAnimation(0.9f, 0.9f);
		alpha.setDuration(0);
		alpha.setFillAfter(true);
		bodyLayout.startAnimation(alpha);

		bodyLayout.addView(backimg);

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(43), BaseHelper.getRawSizeDip(42));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		final ImageView closeImg = new ImageView(ctx);

		closeImg.setLayoutParams(lp2);
		closeImg.setBackgroundDrawable(close2);
		// Swaps to the pressed image on down and back on up; returning false lets the click
		// listener still receive the tap.
		closeImg.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view,
					MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeImg.setBackgroundDrawable(close);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					closeImg.setBackgroundDrawable(close2);
				}
				return false;
			}
		});

		closeImg.setOnClickListener(new ClickToFinishListener());

		bodyLayout.addView(closeImg);

		topLayout = new LinearLayout(ctx);
		// The cast binds before the multiply, so padding is the truncated inch count times 15 and
		// 5 dip, e.g. 4 gives 60 and 20.
		topLayout.setPadding(BaseHelper.getRawSizeDip((int) screenSize * 15),
				BaseHelper.getRawSizeDip((int) screenSize * 5), 0, 0);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topLayout.setLayoutParams(leftLp);

		setView();

		bodyLayout.addView(topLayout);
		layout.addView(bodyLayout);
	}

	/**
	 * Fills topLayout, so createBody must have created it and sized btnArr before calling this.
	 */
	public void setView() {
		LinearLayout titleLayout = new LinearLayout(ctx);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView title = new TextView(ctx);
		title.setPadding(0,0,0,10);
		title.setText(ctx
				.getString(CommonUtil.getResourceId(ctx, "string", "pay_view_title")));
		title.setTextSize((int) screenSize * 4);

		titleLayout.addView(title);
		topLayout.addView(titleLayout);


		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
				BaseHelper.getRawSizeDip((int) screenSize * 37), BaseHelper.getRawSizeDip((int) screenSize * 8));
		btnLp.leftMargin = 10;
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutLp.setMargins(0, BaseHelper.getRawSizeDip(15), 3, 3);

		LinearLayout tmpLayout = new LinearLayout(ctx);
		tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
		tmpLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		tmpLayout.setLayoutParams(layoutLp);

		// Two amount buttons per row
		for (int i = 0; i < btnArr.length; i++) {
			// Flushes the current row every two buttons; with five buttons the rows are [0,1],
			// [2,3] and [4], the last one added after the loop.
			if (i % 2 == 0 && i != 0) {
				topLayout.addView(tmpLayout);
				tmpLayout = new LinearLayout(ctx);
				tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
				tmpLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				tmpLayout.setLayoutParams(layoutLp);
			}
			// Option format: "label#amount"
			int resId = CommonUtil.getResourceId(ctx, "string", "amount_opt_" + (i+1));
			String amountOption = ctx.getString(resId);
			// Each option must contain '#' or arr[1] throws; the text before it becomes the label
			// and the text after it the tag.
			String[] arr = amountOption.split("#");
			
			final Button btn = new Button(ctx);
			btn.setTag(arr[1]);
			btn.setGravity(Gravity.CENTER);
			btn.setPadding(0, 2, BaseHelper.getRawSizeDip(2),
					BaseHelper.getRawSizeDip(3));
			btn.setLayoutParams(btnLp);
			btn.setTextSize((int) screenSize * 3);
			btn.setText(arr[0]);
			
			
			btn.setBackgroundDrawable(chongzhi_btn);
			btn.setTextColor(Color.parseColor("#FFFFFF"));
			btn.setOnClickListener(new PayButtonSelectListener());
			tmpLayout.addView(btn);
			btnArr[i] = btn;
		}
		// Assumes at least one button, otherwise btnArr[0] throws; white is also the unselected
		// colour, so no button looks highlighted yet.
		currentBtn = btnArr[0];
		btnArr[0].setTextColor(Color.WHITE);

		topLayout.addView(tmpLayout);

		LinearLayout buttonRowLayout = new LinearLayout(ctx);

		buttonRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonRowLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		buttonRowLayout.setLayoutParams(layoutLp);

		// Added empty, so it only contributes spacing from the shared layoutLp margins.
		topLayout.addView(buttonRowLayout);

		int submitWidth = BaseHelper.getRawSizeDip(80);
		int submitHeight = BaseHelper.getRawSizeDip(35);
		
		LinearLayout.LayoutParams layoutLp2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutLp2.setMargins(20, 0, 5, 0);
		LinearLayout inputLayout = new LinearLayout(ctx);
		inputLayout.setOrientation(LinearLayout.HORIZONTAL);
		inputLayout.setLayoutParams(layoutLp2);


		Drawable pay_input = this.getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "pay_input"));
		
		tx_name = new JoyTextView(ctx);
		tx_name.setTextSize((int) screenSize * 3);
		tx_name.setId(138);
		tx_name.setTextColor(Color.parseColor("#E68E08"));
		tx_name.setText(ctx
				.getString(CommonUtil.getResourceId(ctx, "string", "paytext_1")));
		tx_name.setInputType(InputType.TYPE_CLASS_NUMBER);

		cardNOTxt = new JoyEditText(ctx);
		cardNOTxt.setTextSize((int) screenSize * 2);
		
		String intText = ctx.getString(CommonUtil.getResourceId(ctx, "string", "amount_hint"));
		
		cardNOTxt.setHint(" " + intText);
		cardNOTxt.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(1), 0, 0);
		cardNOTxt.setTextColor(Color.parseColor("#FFFFFF"));
		cardNOTxt.setBackgroundDrawable(pay_input);
		cardNOTxt.setSingleLine(true);
		// Caps typed input at 30 characters.
		InputFilter[] filter = {new InputFilter.LengthFilter(30)};
		cardNOTxt.setFilters(filter);
		

		LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
				BaseHelper.getRawSizeDip((int) screenSize * 30), BaseHelper.getRawSizeDip((int) screenSize * 6));
		cardNOTxt.setLayoutParams(cardLp);
		cardNOTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		tx_trade = new JoyTextView(ctx);
		tx_trade.setTextSize((int) screenSize * 2);
		tx_trade.setTextColor(Color.parseColor("#E68E08"));
		String description = ctx.getString(CommonUtil.getResourceId(ctx, "string", "description"));
		tx_trade.setText(description);
		tx_trade.setInputType(InputType.TYPE_CLASS_NUMBER);

		// GONE rather than INVISIBLE, so the hidden views take no space; the description text
		// stays visible either way.
		if (!isEdittextShow) {
			tx_name.setVisibility(View.GONE);
			cardNOTxt.setVisibility(View.GONE);
		}
		inputLayout.addView(tx_name);
		inputLayout.addView(cardNOTxt);
		inputLayout.addView(tx_trade);
		
		
		LinearLayout.LayoutParams layoutLp3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The negative left margin pulls the submit row 30 px left to offset the button's own 40
		// dip left margin.
		layoutLp3.setMargins(-30, 5, 0, 0);
		LinearLayout submitLayout = new LinearLayout(ctx);
		submitLayout.setOrientation(LinearLayout.HORIZONTAL);
		submitLayout.setGravity(Gravity.CENTER);
		submitLayout.setLayoutParams(layoutLp3);
		
		LinearLayout.LayoutParams submitBtnLp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		submitBtnLp.leftMargin = BaseHelper.getRawSizeDip(40);
		
		submitBtn = new Button(ctx);
		submitBtn.setWidth(submitWidth);
		submitBtn.setHeight(submitHeight);
		submitBtn.setLayoutParams(submitBtnLp);
		submitBtn.setBackgroundDrawable(qd_btn);
		submitBtn.setGravity(Gravity.CENTER);
		
		submitBtn.setOnClickListener(new SubmitPayButtonListener());
		submitLayout.addView(submitBtn);

		topLayout.addView(inputLayout);
		topLayout.addView(submitLayout);

	}

	class PayButtonSelectListener implements View.OnClickListener {

		public void onClick(View view) {
			// Matches by tag string, so buttons sharing an amount are treated as the tapped one;
			// the matching ones other than the tapped view keep their previous colour.
			for (Button btn : btnArr) {
				if (view.getTag().toString().equals(btn.getTag().toString())) {
					( (Button) view).setTextColor(Color.parseColor("#E68E08"));
					currentBtn = (Button) view;
					// The leading space mirrors the hint's padding; the submit listener trims it
					// before sending.
					cardNOTxt.setText(" "
							+ currentBtn.getTag().toString());
					Logger.d("currentBtn.getTag().toString()---------"
							+ currentBtn.getTag().toString());
				} else {
					btn.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
		}
	}

	class SubmitPayButtonListener implements View.OnClickListener {
		public void onClick(View view) {
			submitBtn.setBackgroundDrawable(qd_btn);
					// Trimming removes the space added on selection; an empty or all-space field
					// is sent as "0".
					String amount = cardNOTxt.getText().toString().trim();
					if (TextUtils.isEmpty(amount)) {
						amount = "0";
					}
					
					// Hands the amount to the host activity's payMent(String)
					try {
						Class[] args = new Class[1];
						args[0] = String.class;
						// getMethod finds a public payMent(String) of the activity's own class or
						// inherited from a superclass; any failure is only printed.
						Method method = ctx.getClass().getMethod("payMent", args);
						// The amount reaches the activity as a string, exactly as typed or
						// selected, with no numeric check here.
						method.invoke(ctx,amount);
					} catch (Exception e) {
						e.printStackTrace();
					}	
		}
	}

	/**
	 * Closing the dialog finishes the whole host activity rather than removing this view.
	 */
	class ClickToFinishListener implements View.OnClickListener {
		public void onClick(View view) {
			((Activity) ctx).finish();
		}
	}

}
