/*
 * Builds an amount-selection payment panel: a background image with a close button, a title, rows
 * of amount buttons, an optional numeric input field and a submit button. The button count, labels
 * and values come from string resources. "amount_btn" gives the count, each "amount_option_N" has
 * the form label#value, and "iseditshow" decides whether the input is visible. Tapping an amount
 * highlights it, makes it currentBtn and copies its value into the input. Submit passes that value
 * by reflection to the hosting activity's doPayMent(String). The context must therefore be an
 * Activity, both for closing and for that call.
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calbefen.common.model.Devices;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.BaseHelper;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.ResourceUtil;
import cn.calbefen.common.view.BaseViewGroup;
import cn.calbefen.common.widget.JoyEditText;
import cn.calbefen.common.widget.JoyTextView;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class ShowPayView extends BaseViewGroup {

	/**
	 * Holds one button per amount option; createBody sizes it from amount_btn.
	 */
	private Button[] btnArr;

	/**
	 * Shows the value of the selected button. Its text is not read when submitting.
	 */
	private EditText cardNOTxt;
	/**
	 * The selected amount button. Its tag is the value submitted.
	 */
	private Button currentBtn;
	private Button submitBtn;
	
	private Drawable chongzhi_btn;
	private Drawable chongzhi_btn_down;
	
	private String string_amount_btn;
	private int amount_btn;
	/**
	 * Boolean.valueOf yields true only for "true", ignoring case. Any other text, including an
	 * empty one, hides the input.
	 */
	private boolean isEdittextShow;
	
	private Drawable qd_btn;
	
	private TextView tx_name;
	private TextView tx_trade;

	private LinearLayout topLayout;
	
	int b = 0,c = 0;

	/**
	 * Kept so the close listener can cast it to Activity and the submit listener can call
	 * doPayMent on it.
	 */
	private Context ctx;

	public ShowPayView(Context context) {
		// initResource has to run before createBody, because createBody sizes btnArr from
		// amount_btn and setView uses the drawables loaded there.
		super(context);
		ctx=context;
		initResource();
		createBody();
	}
	@Override
	protected void initResource() {
		chongzhi_btn = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "chongzhi_btn"));
		chongzhi_btn_down = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "chongzhi_btn2"));

		string_amount_btn = ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"amount_btn"));
		// A resource of "4" gives four amount buttons. Text that is not a number throws
		// NumberFormatException while the view is being built.
		amount_btn = Integer.parseInt(string_amount_btn);
		
		isEdittextShow = Boolean.valueOf(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"iseditshow")));
		qd_btn = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "qd_btn2"));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = BaseHelper.getRawSizeDip(8);
	}
	
	@Override
	protected void createBody() {
		// amount_btn must be at least 1, because setView reads btnArr[0] after the loop.
		btnArr = new Button[amount_btn];

		
		Drawable chongzhi_bg = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "chongzhi_bg"));
		Drawable close = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "close2"));
		// The names cross over: close2 holds the drawable named "close" and is shown at rest,
		// while close holds "close2" and is shown while pressed.
		final Drawable close2 = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "close"));
		
		//屏幕宽度
		int screenWith = Devices.getInstance(ctx).getWidth();
		
		//内容宽度
		int bgWith = BaseHelper.getRawSizeDip(440);
		
		int bgHeight = BaseHelper.getRawSizeDip(295);
		//设置内容开始位置
		int marginLeft = (screenWith - bgWith)/2;
		int marginTop = BaseHelper.getRawSizeDip(12);
		// Left padding centres the panel: with a screen width of 1280 and bgWith of 660,
		// marginLeft = (1280 - 660) / 2 = 310. A panel wider than the screen makes the padding
		// negative.
		layout.setPadding(marginLeft, marginTop, 0, 0);
		
		RelativeLayout bodyLayout = 
				new RelativeLayout(ctx);
		bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
		
		RelativeLayout.LayoutParams bodyLayoutParams = 
				new RelativeLayout.LayoutParams(bgWith + BaseHelper.getRawSizeDip(0), 
						bgHeight + BaseHelper.getRawSizeDip(0));
		LinearLayout.LayoutParams lp = null;
		bodyLayout.setLayoutParams(bodyLayoutParams);
		
		final ImageView backimg = new ImageView(ctx);
		
		backimg.setBackgroundDrawable(chongzhi_bg);
		
		lp = new LinearLayout.LayoutParams(bgWith,
				bgHeight);

		backimg.setLayoutParams(lp);
		
		// Start and end alpha are both 0.9, with zero duration and fillAfter, so the whole body,
		// buttons included, stays drawn at 90% opacity.
		AlphaAnimation alpha = new AlphaAnimation(0.9f,
				0.9f);
		alpha.setDuration(0);
		alpha.setFillAfter(true);
		bodyLayout.startAnimation(alpha);
		
		bodyLayout.addView(backimg);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(43),
				BaseHelper.getRawSizeDip(42));
		
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		final ImageView closeImg = new ImageView(ctx);
		
		closeImg.setLayoutParams(lp2);
		
		closeImg.setBackgroundDrawable(close2);
		closeImg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					closeImg.setBackgroundDrawable(close);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					closeImg.setBackgroundDrawable(close2);
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				// The touch listener only swaps the pressed and released images.
				return false;
			}
		});
		// Closing finishes the hosting activity, which requires ctx to be an Activity.
		closeImg.setOnClickListener(new ClickToFinishListener());
		bodyLayout.addView(closeImg);
		
		// Holds every control that setView creates. It is added after backimg, so it is drawn on
		// top of the background inside bodyLayout.
		topLayout = new LinearLayout(ctx);
		topLayout.setPadding(BaseHelper.getRawSizeDip(60), BaseHelper
				.getRawSizeDip(20), 0,0);
		topLayout.setOrientation(LinearLayout.VERTICAL);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams  leftLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		topLayout.setLayoutParams(leftLp);
		
		//创建面额按钮
		setView();
		
		bodyLayout.addView(topLayout);
		layout.addView(bodyLayout);
		
	}
	/**
	 * Fills topLayout, so it can only run after createBody has created topLayout and btnArr.
	 */
	public void setView(){
		LinearLayout titleLayout = new LinearLayout(ctx);
		titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		TextView title = new TextView(ctx);
		title.setPadding(0, 0, 0, 10);
		title.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string", "pay_view_title")));
		title.setTextSize(16);
		titleLayout.addView(title);
		topLayout.addView(titleLayout);
		
		/***************面额选择***************/
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				BaseHelper.getRawSizeDip(165),
				BaseHelper.getRawSizeDip(48));
		
		// Set in raw pixels, while the button size itself uses getRawSizeDip.
		lp.leftMargin = 15;
		
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparams.setMargins(0, 3, 3, 3);
		
		LinearLayout layout2 = new LinearLayout(ctx);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setGravity(Gravity.CENTER_HORIZONTAL);
		layout2.setLayoutParams(layoutparams);
		// The current row is attached and a new one started before each even index except 0. Five
		// options give rows {0,1}, {2,3} and {4}.
		for (int i = 0; i < btnArr.length; i++) {
			// two amount buttons per row
			if (i % 2 ==0 && i != 0) {
				topLayout.addView(layout2);
				layout2 = new LinearLayout(ctx);
				layout2.setOrientation(LinearLayout.HORIZONTAL);
				layout2.setGravity(Gravity.CENTER_HORIZONTAL);
				layout2.setLayoutParams(layoutparams);
			}
			int resourceId = CommonUtil.getResourceId(ctx, "string", "amount_option_"+(i+1));
			String amountOption = ctx.getString(resourceId);
			// Each option must have the form label#value. arr[0] becomes the caption and arr[1]
			// the tag, and a string without '#' makes arr[1] throw ArrayIndexOutOfBoundsException.
			String[] arr = amountOption.split("#");
			
			final Button btn = new Button(ctx);
			Logger.d(i + "setTag: " +arr[1]);
			// The tag is both the key PayButtonSelectListener matches on, as a string, and the
			// value submitted, so each option's value should be distinct.
			btn.setTag(arr[1]);
			btn.setPadding(50, 2, BaseHelper.getRawSizeDip(2),
					BaseHelper.getRawSizeDip(3));

			btn.setLayoutParams(lp);
			btn.setTextSize(12);
			btn.setText(arr[0]);
			btn.setBackgroundDrawable(chongzhi_btn);
			btn.setTextColor(Color.parseColor("#FFFFFF"));
			btn.setOnClickListener(new PayButtonSelectListener());
			layout2.addView(btn);

			btnArr[i] = btn;
		}
		// Defaults to the first option, so submitting without tapping any amount sends its value.
		currentBtn = btnArr[0];
		//选择第一个button
		btnArr[0].setTextColor(Color.WHITE);

		// Attaches the last row, which the loop leaves unattached.
		topLayout.addView(layout2);
		
		LinearLayout layout5 = new LinearLayout(ctx);
		layout5.setOrientation(LinearLayout.HORIZONTAL);
		layout5.setGravity(Gravity.CENTER_HORIZONTAL);
		layout5.setLayoutParams(layoutparams);
		topLayout.addView(layout5);
		
		//***************用户卡号
		int sureBtnWidth = BaseHelper.getRawSizeDip(80);
		int sureBtnHeight = BaseHelper.getRawSizeDip(35);
		
		LinearLayout.LayoutParams layoutparam = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutparam.setMargins(20, 0, 5, 0);
		LinearLayout layout6 = new LinearLayout(ctx);
		layout6.setOrientation(LinearLayout.HORIZONTAL);
		layout6.setLayoutParams(layoutparam);
		
		Drawable pay_input = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "pay_input"));
		

			tx_name = new JoyTextView(ctx);
			tx_name.setTextSize(13);
			tx_name.setId(138);
			tx_name.setTextColor(Color.parseColor("#E68E08"));
			tx_name.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string", "paytext_1")));
			tx_name.setInputType(InputType.TYPE_CLASS_NUMBER);
			cardNOTxt = new JoyEditText(ctx);
			cardNOTxt.setTextSize(11);
			String intText = ctx.getString(CommonUtil.getResourceId(ctx, "string", "amount_hint"));
			
			cardNOTxt.setHint(" "+intText);
			cardNOTxt.setPadding(BaseHelper.getRawSizeDip(5), BaseHelper.getRawSizeDip(1),0,0);
			
			cardNOTxt.setTextColor(Color.parseColor("#FFFFFF"));
			cardNOTxt.setBackgroundDrawable(pay_input);
			cardNOTxt.setSingleLine(true);
			// Limits the input to 30 characters.
			InputFilter[] filter = { new InputFilter.LengthFilter(30) };
			cardNOTxt.setFilters(filter);
			lp = new LinearLayout.LayoutParams(
					BaseHelper.getRawSizeDip(120), BaseHelper.getRawSizeDip(28));
			cardNOTxt.setLayoutParams(lp);
			cardNOTxt.setInputType(InputType.TYPE_CLASS_NUMBER);

			tx_trade = new JoyTextView(ctx);
			tx_trade.setTextSize(11);
			tx_trade.setTextColor(Color.parseColor("#E68E08"));
			tx_trade.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		// GONE also frees the space. tx_trade stays in the row, and the hidden field still
		// receives the selected value on every tap.
		if(!isEdittextShow){
			tx_name.setVisibility(View.GONE);
			cardNOTxt.setVisibility(View.GONE);
		}

		layout6.addView(tx_name);
		layout6.addView(cardNOTxt);
		layout6.addView(tx_trade);
		
		//***************确认按钮
		
		LinearLayout.LayoutParams layoutparam2 = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative left margin shifts the submit row 30 px to the left.
		layoutparam2.setMargins(-30, 5, 0,0);
		
		LinearLayout layout7 = new LinearLayout(ctx);
		layout7.setOrientation(LinearLayout.HORIZONTAL);
		layout7.setGravity(Gravity.CENTER);
		layout7.setLayoutParams(layoutparam2);
		
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = BaseHelper.getRawSizeDip(40);
		
		
		submitBtn = new Button(ctx);
		submitBtn.setWidth(sureBtnWidth);
		submitBtn.setHeight(sureBtnHeight);
		submitBtn.setLayoutParams(lp2);
		submitBtn.setBackgroundDrawable(qd_btn);
		
		submitBtn.setGravity(Gravity.CENTER);
		
		submitBtn.setBackgroundDrawable(qd_btn);
		submitBtn.setOnClickListener(new SubmitPayButtonListener());
		
		layout7.addView(submitBtn);
		
		// These are added last, so the input row and then the submit row sit below all the amount
		// rows.
		topLayout.addView(layout6);
		topLayout.addView(layout7);
	}
	
	/**
	 * 触发充值
	 * 
	 * @param productId
	 *            商品ID
	 */
	public void payMent(
			String productId) {
		Logger.d(productId + "");
		// "0" is what SubmitPayButtonListener substitutes for an empty tag. That case shows an
		// empty toast and stops before any order is built.
		if ("0".equals(productId)) {
			Toast.makeText(ctx, "", Toast.LENGTH_LONG).show();
			return;
		}
		// "proid" is stored as Base64 text. The default is the Base64 of an empty byte array, and
		// the decoded text is later parsed as a long for setSpId.
		String spId = editor.get("proid",Base64.encode("".getBytes()));
		String spId1 = new String(Base64.decode(spId));
		String serverId = "";
		String extInfo = "";
		CommonUtil.showLoadingDialog(ctx);
		OtherOrderTO order = new OtherOrderTO();
		order.setGameServerId(Long.parseLong(serverId));
		order.setExtInfo(extInfo);
		order.setSpId(Long.parseLong(spId1));
		
		order.setAmount(Integer.parseInt(productId));
	}
	/**
	 * 返回按钮监听事件
	 */
	class ClickToFinishListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			((Activity)ctx).finish();
		}
	}
	/**
	 * 选择面额按钮监听事件
	 *
	 */
	class PayButtonSelectListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Every button is visited. The one whose tag matches the tapped view gets orange text
			// and the pressed background, becomes currentBtn, and has its tag copied into the
			// input. All others go back to white text and the normal background.
			for (Button btn : btnArr) {
				if (v.getTag().toString().equals(btn.getTag().toString())) {
					((Button) v).setTextColor(Color.parseColor("#E68E08"));
					v.setBackgroundDrawable(chongzhi_btn_down);
					currentBtn = (Button) v;
					// A tag of "60" makes the input show 60.
					cardNOTxt.setText(currentBtn.getTag().toString());
					Logger.d("currentBtn.getTag().toString()---------"+currentBtn.getTag().toString()+"cardNOTxt:"+cardNOTxt.getText());
				} else {
					btn.setTextColor(Color.parseColor("#FFFFFF"));
					btn.setBackgroundDrawable(chongzhi_btn);
				}
			}
		}
	}
	/**
	 * 提交充值监听事件
	 *
	 */
	class SubmitPayButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			submitBtn.setBackgroundDrawable(qd_btn);
			// Sends the selected button's tag, not the input's text, so typing in the field does
			// not change the value submitted.
			String productId = currentBtn.getTag().toString();
			Logger.d("trim before :"+productId);
			// An empty tag becomes "0", which payMent treats as no selection.
			if (TextUtils.isEmpty(productId)) {
				productId = "0";
			}
			try {
				// the hosting activity is expected to have a public doPayMent(String), its own or inherited
				Class[] args = new Class[] { String.class };
				// getMethod finds only public methods, inherited ones included. If the activity
				// has none, the NoSuchMethodException is caught and only its stack trace is
				// printed, so the tap has no visible effect.
				Method method = ctx.getClass().getMethod("doPayMent", args);
				// Any exception thrown inside doPayMent arrives wrapped in an
				// InvocationTargetException and is printed the same way.
				method.invoke(ctx, productId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
