/*
 * Builds a payment panel of amount buttons for the hosting Activity. The constructor measures the
 * screen diagonal, then initResource loads drawables, reads the option count and creates the close
 * and submit buttons, and createBody lays them out; that order is needed because createBody uses
 * all of these. Tapping an option highlights it and stores its tag in amount. Submit then
 * reflectively calls doPayMent(amount) on the context, and close finishes the activity.
 */
package cn.calbefen.middleware.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.listener.ButtonListener;
import cn.calbefen.common.util.BaseHelper;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.ResourceUtil;
import cn.calbefen.common.view.BaseViewGroup;

public class TWShowPayView extends BaseViewGroup {

	private Drawable close, close2, qd_btn, qd_btn2, chongzhi_bg, chongzhi_btn, chongzhi_btn2;
	private LinearLayout[] btnArr;
	private LinearLayout topLayout, currentBtn;
	private Button closeImg, submitBtn;
	/**
	 * Set once in the constructor and used by createBody to size the close and submit buttons.
	 */
	private double screenSize;
	/**
	 * Number of amount options, parsed from the "amount_btn" string resource; it sizes btnArr.
	 */
	private int amount_btn;
	private String string_amount_btn;
	private Context ctx;
	/**
	 * Holds the tag of the last tapped option and stays null until one is tapped, so submit does
	 * nothing before a selection.
	 */
	String amount;

	public TWShowPayView(Context context) {
		super(context);
		this.ctx = context;
		
		// screen diagonal in inches
		DisplayMetrics dm = new DisplayMetrics();
		// The context must be an Activity; any other context throws ClassCastException here.
		Activity currentActivity = ((Activity)ctx);
		currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float density = dm.density;
		double x = Math.pow(screenWidth, 2);
		double y = Math.pow(screenHeight, 2);
		double diagonalPixels = Math.sqrt(x + y);
		// Dividing by 160 * density turns pixels into inches, e.g. 1080x1920 at density 3:
		// sqrt(4852800) ≈ 2202.9, / 480 ≈ 4.59.
		screenSize = diagonalPixels / (160 * density);
		
		initResource();
		createBody();
	}
	
	/**
	 * Scales by the longer side, e.g. 1080x1920 gives 1920 * 5 / 320 = 30.
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
	    if(screenWidth <= screenHeight) {
	      return (int) (screenHeight * 5 / 320f);
	    } else {
	      return (int) (screenWidth * 5 / 320f);
	    }
	}

	class ClickToFinishListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			((Activity)ctx).finish();

		}
	}
	
	class PayButtonSelectListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Compares by tag, so the clicked view is matched to its array entry and every other
			// button is reset to the normal image.
			for(LinearLayout btn : btnArr){
				if(view.getTag().toString().equals(btn.getTag().toString())){
					view.setBackgroundDrawable(chongzhi_btn2);
					currentBtn = ((LinearLayout)view);
					amount = btn.getTag().toString();
					Logger.d("curren pay moneys ---------" + amount);
				}else {
					btn.setBackgroundDrawable(chongzhi_btn);
				}
			}
		}
	}
	
	class SubmitPayButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Restores the normal submit image before checking for a selection.
			submitBtn.setBackgroundDrawable(qd_btn);
			if(!TextUtils.isEmpty(amount)){
				Logger.d("buy pau money---------" + amount);
				try {
					// the hosting activity is expected to have a public doPayMent(String), its own or inherited
					ctx.getClass()
									.getMethod("doPayMent", String.class)
									.invoke(ctx, amount);
				} catch (Exception e) {
					// Any failure, such as a missing method or an exception thrown inside it, is
					// printed and swallowed, and the panel stays open.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void createBody() {
		
		btnArr = new LinearLayout[amount_btn];

		final int screenWidth = getScreenWidth();
		// Integer division comes first, e.g. width 1080 gives 216 * 4 = 864.
		final int bodyWidth = screenWidth / 5 * 4;
		int bodyHeight = (int) (getScreenHeight() * 0.95);
		// With bodyWidth 864: 864 / 4 = 216, * 1.6 = 345.6, truncated to 345.
		int itemWidth = (int) (bodyWidth / 4 * 1.6);
		int itemHeight1 = bodyWidth / 10;

		int itemGap = 75;
		// Centers two items plus the gap, e.g. (864 - (690 + 75)) / 2 = 49.
		int btnMarginL = (bodyWidth - (itemWidth * 2 + itemGap)) / 2;
		int btnWidth = itemWidth / 3 * 2;
		int topHeight = bodyHeight;
		int margin = bodyWidth / 10;
		int halfMargin = margin / 2;
		// Shrinks the background below the container height, e.g. 1824 - (int)(86 / 2.5) = 1790.
		bodyHeight = topHeight - (int) (margin / 2.5);
		// Truncated diagonal plus margin, e.g. 4 + 86 = 90 pixels.
		int submitBtnHeight = (int) (screenSize) + margin;
		int llMarginLeft = (getScreenWidth() - bodyWidth) / 2;
		int llMarginTop = BaseHelper.getRawSizeDip(12);
		layout.setPadding(llMarginLeft, llMarginTop, 0, 0);

		RelativeLayout topRL = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams topRLP = new RelativeLayout.LayoutParams(BaseHelper.getRawSizeDip(0) + bodyWidth, topHeight);
		topRL.setLayoutParams(topRLP);

		final RelativeLayout rl = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams rlParam = null;
		rlParam = new RelativeLayout.LayoutParams(BaseHelper.getRawSizeDip(0) + bodyWidth, topHeight);
		// Pinned to the parent's top-left corner.
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl.setLayoutParams(rlParam);
		rl.setId(1);

		// bodyImg
		ImageView bodyImg = new ImageView(ctx);
		LinearLayout.LayoutParams bodyImgLP = new LinearLayout.LayoutParams(bodyWidth, bodyHeight);
		bodyImg.setLayoutParams(bodyImgLP);
		bodyImg.setBackgroundDrawable(chongzhi_bg);
		rl.addView(bodyImg);

		// Equal start and end alpha with fillAfter keep the panel at 90% opacity with no visible
		// transition.
		AlphaAnimation alpha = new AlphaAnimation(0.9f, 0.9f);
		alpha.setDuration(0);
		alpha.setFillAfter(true);
		rl.startAnimation(alpha);

		// screenSize is truncated before scaling, so 4.59 becomes 4 and the button is 43 by 42
		// dip.
		RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(10.75f * (int) screenSize), BaseHelper.getRawSizeDip(10.5f * (int) screenSize));
		// These pin the close button to the top-right corner.
		closeLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		closeImg.setLayoutParams(closeLP);
		rl.addView(closeImg);

		topLayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams topLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		topLayout.setPadding(btnMarginL, BaseHelper.getRawSizeDip(20), 0, 0);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		topLayout.setLayoutParams(topLP); 
		
		
		LinearLayout topLL = new LinearLayout(ctx);
		LinearLayout.LayoutParams topLLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		topLLP.setMargins(0, BaseHelper.getRawSizeDip(15), 3, 3);
		topLL.setLayoutParams(topLLP);
		topLL.setOrientation(LinearLayout.HORIZONTAL);
		topLL.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// amount option buttons, two per row
		for (int i = 0; i < btnArr.length; i++) {
			// On each even index after the first, the filled row is added to topLayout and a new
			// row starts, giving two buttons per row.
			if (i % 2 == 0 && i != 0) {
				topLayout.addView(topLL);
				topLL = new LinearLayout(ctx);
				topLL.setOrientation(LinearLayout.HORIZONTAL);
				topLL.setGravity(Gravity.CENTER_HORIZONTAL);
				topLL.setLayoutParams(topLLP);
			}
			int stringId = CommonUtil.getResourceId(ctx, "string", "amount_option_" + (i + 1));
			// The option string must contain at least one "#", because index 1 becomes the button
			// tag and the amount sent to doPayMent.
			String[] moneyStrMsg = ctx.getString(stringId).split("#");
			LinearLayout ll = new LinearLayout(ctx);
			LinearLayout.LayoutParams btnMarginLayout = new LinearLayout.LayoutParams(itemWidth, itemHeight1 + 10);
			btnMarginLayout.leftMargin = 20;
			ll.setLayoutParams(btnMarginLayout);
			ll.setTag(moneyStrMsg[1]);
			ll.setPadding(0, 2, BaseHelper.getRawSizeDip(2), BaseHelper.getRawSizeDip(3));
			ll.setGravity(Gravity.CENTER);
			ll.setBackgroundDrawable(this.chongzhi_btn);
			ll.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout centerLL = new LinearLayout(ctx);
			LinearLayout.LayoutParams centerLP = new LinearLayout.LayoutParams(btnWidth + 55, halfMargin + 55);
			centerLP.leftMargin = itemWidth / 6;
			centerLL.setLayoutParams(centerLP);

			int drawableBtnId = i + 1;
			// Button images are looked up by the 1-based option index in the application's
			// resource map.
			String resStr = CalbefenApplication.getResourceMap().get("godslayergoogle_" + drawableBtnId);
			centerLL.setBackgroundDrawable(CommonUtil.getConvertDrawable(resStr));
			ll.addView(centerLL);
			
			ll.setOnClickListener(new PayButtonSelectListener());
			
			topLL.addView(ll);
			btnArr[i] = ll;
		}
		
		// Needs at least one option, or indexing element 0 throws.
		currentBtn = btnArr[0];
		// The last row is never added inside the loop, so it is added here.
		topLayout.addView(topLL);
		rl.addView(topLayout);

		// set payBtnCommit
		RelativeLayout.LayoutParams payBtnLayout = new RelativeLayout.LayoutParams(btnWidth, submitBtnHeight);
		payBtnLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
		payBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		submitBtn.setLayoutParams(payBtnLayout);

		rl.addView(submitBtn);
		topRL.addView(rl);
		layout.addView(topRL);
	}

	@Override
	protected void initResource() {
		
		this.chongzhi_bg = this.getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "chongzhi_bg"));
		this.chongzhi_btn = this.getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "chongzhi_btn"));
		this.chongzhi_btn2 = this.getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "chongzhi_btn2"));
		
		this.close = this.getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "close"));
		this.close2 = this.getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "close2"));
		
		this.qd_btn = this.getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "submit_btn"));
		this.qd_btn2 = this.getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "submit_btn2"));
		
		// Integer.parseInt throws NumberFormatException if this string is not a plain integer.
		string_amount_btn = ctx.getString(CommonUtil.getResourceId(ctx, "string", "amount_btn"));
		amount_btn = Integer.parseInt(string_amount_btn);
		
		closeImg = new Button(ctx);
		closeImg.setBackgroundDrawable(close);
		closeImg.setOnClickListener(new ClickToFinishListener());
		// The touch listener swaps between the normal and pressed close images, while the click
		// listener finishes the activity.
		closeImg.setOnTouchListener(new ButtonListener()
			.setImage(close, close2)
			.getBtnTouchListener());

		
		submitBtn = new Button(ctx);
		submitBtn.setBackgroundDrawable(qd_btn);
		submitBtn.setOnClickListener(new SubmitPayButtonListener());
		submitBtn.setOnTouchListener(new ButtonListener()
			.setImage(qd_btn, qd_btn2)
			.getBtnTouchListener());
		

	}

}
