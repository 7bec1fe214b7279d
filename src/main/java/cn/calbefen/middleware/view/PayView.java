/*
 * Builds a recharge screen in code: five channel buttons on the left, and on the right a form that
 * is rebuilt each time a channel is picked. The constructor must run initResource before
 * createBody, because createBody places the buttons that initResource makes. Clicking a channel
 * button records it in currentPayBtn through setColor, clears rightLayout and builds either the
 * card form (number, password and a 30/50/100 choice) or the amount-only form. The submit
 * listeners read currentPayBtn's PayChannelType tag and the current form's fields, then call
 * OpenApiService. The close icon returns RespondCode.CANCLE to the calling Activity and finishes
 * it.
 */
package cn.calbefen.middleware.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calbefen.RespondCode;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.BaseHelper;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.ResourceUtil;
import cn.calbefen.common.view.BaseViewGroup;
import cn.calbefen.common.view.WapPayView;
import cn.calbefen.common.widget.JoyEditText;
import cn.calbefen.common.widget.JoyTextView;
import cn.calbefen.middleware.ConfigData;
import cn.calbefen.middleware.CalbefenPlatform;

/**
 * The view is bound to an Activity: the constructor reads display metrics through it, and closing
 * calls setResult and finish on it, so the Context passed in must be an Activity or the cast
 * throws ClassCastException.
 */
@SuppressLint("NewApi")
public class PayView extends BaseViewGroup {
	/**
	 * Card number and password inputs; getCardPayLayout creates them again on every card-channel
	 * click, so they always point at the form currently shown.
	 */
	private EditText cardNOTxt;
	private EditText passwordTxt;
	/**
	 * Amount input for the channels tagged ALIPAY_MOBILE and TENPAY_MOBILE, replaced each time
	 * getPlatformPayLayout runs.
	 */
	private EditText amountTxt;
	/**
	 * The five channel buttons, each tagged with its PayChannelType in initResource; the tag is
	 * what the submit listeners send.
	 */
	private Button cftBtn;
	private Button szxBtn;
	private Button ltBtn;
	private Button dxBtn;
	private Button zfbBtn;
	/**
	 * Submit button of whichever form was built last; both form builders overwrite it.
	 */
	private Button submitBtn;
	/**
	 * Right-hand container whose children are removed and rebuilt on each channel click.
	 */
	private LinearLayout rightLayout;
	/**
	 * The three denomination checkboxes; their Integer tags (30, 50, 100) are the amount sent for
	 * card payment.
	 */
	private ImageView amount30;
	private ImageView amount50;
	private ImageView amount100;
	/**
	 * Selected denomination. Each card form starts with amount30 here, so a submit without a tap
	 * still has an amount.
	 */
	private ImageView currentAmountImageView;
	/**
	 * Button chosen last; it stays null until a channel is clicked, and the submit listeners read
	 * its tag.
	 */
	private Button currentPayBtn;
	/**
	 * Text shown under the submit button, filled from config key COIN_DESC in initResource.
	 */
	private String description = "";
	/**
	 * Read from the host bundle; it must be decimal text, because submit passes it to
	 * Long.valueOf, which throws NumberFormatException otherwise.
	 */
	private String serverId = "";
	private String extInfo = "";
	/**
	 * Platform configuration; it must be set before initResource, which reads COIN_DESC from it.
	 */
	private ConfigData config ;
	/**
	 * Background of the submit button, shared by both form builders.
	 */
	private Drawable jiao_btn;

	/**
	 * Unchecked and checked images used to mark one denomination as selected.
	 */
	private Drawable checkbox;
	private Drawable checkebox_checked;
	/**
	 * Base text size from adjustFontSize; buttons use rate - 5.
	 */
	private float rate;
	
	public PayView(Context context) {
		super(context);
		this.ctx = context;
		// The real display size is read here so font scaling can follow the longer screen side.
		DisplayMetrics dm = new DisplayMetrics(); 
		Activity  activity = (Activity) ctx;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int screenWidth = dm.widthPixels; 
		int screenHeight = dm.heightPixels;
		// Whichever side is longer drives the size, so portrait and landscape give the same rate.
		rate = adjustFontSize(screenWidth,screenHeight);
		config = CalbefenPlatform.getInstance().getConfigData();
		serverId = bundle.getString("serverId");
		extInfo = bundle.getString("extInfo");
		// Order matters: initResource makes the buttons and loads description, and createBody then
		// adds those buttons to the layout.
		initResource();
		createBody();
	}

	/**
	 * 按屏幕较长边计算字号，最小为15
	 * 
	 * @param screenWidth
	 * @param screenHeight
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		// Scales 5 units per 320 pixels of the longer side, truncated to int: 1280x720 gives
		// 5*1280/320 = 20, while 480x320 gives 7.5, truncated to 7 and raised to 15.
		int rate = (int) (5.0f * (screenWidth > screenHeight ? screenWidth
				: screenHeight) / 320.0f);
		if (rate < 15) {
			rate = 15;
		}
		return rate;
	}
	
	@Override
	protected void initResource(){

		// Loaded once here and reused by whichever form is built later.
		this.description = config.getString("COIN_DESC") ;
		// One drawable instance backs all five channel buttons.
		Drawable chongzhi_btn = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "chongzhi_btn"));
		jiao_btn = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "ti_jiao_btn"));
		checkbox = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "checkbox"));
		checkebox_checked = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "checkbox_checked"));
	    
		// One LayoutParams object is shared by all five buttons; its 6-dip bottom margin spaces
		// them in the vertical leftLayout.
		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		btnLp.bottomMargin = BaseHelper.getRawSizeDip(6);
		int btnWidth = BaseHelper.getRawSizeDip(115);
		int btnHeight = BaseHelper.getRawSizeDip(40);
		szxBtn = new Button(ctx);
		szxBtn.setPadding(0, 0, 0, BaseHelper.getRawSizeDip(2));
		szxBtn.setWidth(btnWidth);
		szxBtn.setHeight(btnHeight);
		// With rate at least 15, the button text is at least 10.
		szxBtn.setTextSize(rate - 5);
		szxBtn.setText("移动充值卡");
		// IDs 100 to 104 are fixed; ShowPayOnClickListener compares IDs to pick a form, and
		// leftLayout uses its own ID 110.
		szxBtn.setId(100);
		szxBtn.setLayoutParams(btnLp);
		szxBtn.setTextColor(Color.parseColor("#ffffff"));
		szxBtn.setBackgroundDrawable(chongzhi_btn);
		// The tag, not the label, decides which channel the server is asked to use.
		szxBtn.setTag(PayChannelType.SZF_YD);
		// Every channel button goes through ShowPayOnClickListener, which highlights it and
		// rebuilds the right panel.
		szxBtn.setOnClickListener(new ShowPayOnClickListener());
		ltBtn = new Button(ctx);
		ltBtn.setPadding(0, 0, 0, BaseHelper.getRawSizeDip(2));
		ltBtn.setWidth(btnWidth);
		ltBtn.setHeight(btnHeight);
		ltBtn.setTextSize(rate - 5);
		ltBtn.setText("联通充值卡");
		ltBtn.setId(101);
		ltBtn.setLayoutParams(btnLp);
		ltBtn.setTextColor(Color.parseColor("#ffffff"));
		ltBtn.setBackgroundDrawable(chongzhi_btn);
		ltBtn.setTag(PayChannelType.SZF_LT);
		ltBtn.setOnClickListener(new ShowPayOnClickListener());
		dxBtn = new Button(ctx);
		dxBtn.setPadding(0, 0, 0, BaseHelper.getRawSizeDip(2));
		dxBtn.setWidth(btnWidth);
		dxBtn.setHeight(btnHeight);
		dxBtn.setTextSize(rate - 5);
		dxBtn.setText("电信充值卡");
		dxBtn.setId(102);
		dxBtn.setLayoutParams(btnLp);
		dxBtn.setTextColor(Color.parseColor("#ffffff"));
		dxBtn.setBackgroundDrawable(chongzhi_btn);
		dxBtn.setTag(PayChannelType.SZF_DX);
		dxBtn.setOnClickListener(new ShowPayOnClickListener());
		// zfbBtn (ID 103) and cftBtn (ID 104) are the two buttons routed to the amount-only form.
		zfbBtn = new Button(ctx);
		zfbBtn.setPadding(0, 0, 0, BaseHelper.getRawSizeDip(2));
		zfbBtn.setWidth(btnWidth);
		zfbBtn.setHeight(btnHeight);
		zfbBtn.setTextSize(rate - 5);
		zfbBtn.setId(103);
		zfbBtn.setLayoutParams(btnLp);
		zfbBtn.setText("支付宝充值");
		zfbBtn.setTextColor(Color.parseColor("#ffffff"));
		zfbBtn.setBackgroundDrawable(chongzhi_btn);
		zfbBtn.setTag(PayChannelType.ALIPAY_MOBILE);
		zfbBtn.setOnClickListener(new ShowPayOnClickListener());
		cftBtn = new Button(ctx);
		cftBtn.setPadding(0, 0, 0, BaseHelper.getRawSizeDip(2));
		cftBtn.setWidth(btnWidth);
		cftBtn.setHeight(btnHeight);
		cftBtn.setTextSize(rate - 5);
		cftBtn.setId(104);
		cftBtn.setLayoutParams(btnLp);
		cftBtn.setText("财付通充值");
		cftBtn.setTextColor(Color.parseColor("#ffffff"));
		cftBtn.setBackgroundDrawable(chongzhi_btn);
		cftBtn.setTag(PayChannelType.TENPAY_MOBILE);
		cftBtn.setOnClickListener(new ShowPayOnClickListener());
	}
	
	/**
	 * 创建充值主体
	 */
	@Override
	@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
	protected void createBody() {

		// close and close2 are final so the touch listener below can swap between them.
		Drawable chongzhi_bg = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "chongzhi_bg"));
		final Drawable close = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "close2"));
		final Drawable close2 = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "close"));
		// Centers the background horizontally: with a 1280-pixel screen and bgWith at 890 pixels,
		// the left padding is (1280 - 890) / 2 = 195.
		int screenWith = getScreenWidth();
		int bgWith = BaseHelper.getRawSizeDip(445);
		int bgHeight = BaseHelper.getRawSizeDip(290);
		int marginLeft = (screenWith - bgWith) / 2;
		int marginTop = BaseHelper.getRawSizeDip(12);
		layout.setPadding(marginLeft, marginTop, 0, 0);

		RelativeLayout bodyLayout = new RelativeLayout(ctx);
		bodyLayout.setGravity(Gravity.CENTER);
		// The body is 23 dip wider and 45 dip taller than the background, leaving room for the
		// close icon, which pokes above and beside it.
		RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
				bgWith + BaseHelper.getRawSizeDip(23), bgHeight + BaseHelper.getRawSizeDip(45));
		bodyLayout.setLayoutParams(bodyLayoutParams);

		ImageView backimg = new ImageView(ctx);
		backimg.setBackgroundDrawable(chongzhi_bg);
		backimg.setLayoutParams(new LinearLayout.LayoutParams(bgWith, bgHeight));

		// An alpha of 1 to 1 with zero duration and fillAfter keeps the body fully opaque after
		// the animation ends.
		AlphaAnimation alpha = new AlphaAnimation(1, 1);
		alpha.setDuration(0);
		alpha.setFillAfter(true);
		bodyLayout.startAnimation(alpha);
		bodyLayout.addView(backimg);

		// The close icon is 35 dip square, pinned top-right; the -10 dip top margin lifts it
		// partly above the panel edge.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(BaseHelper.getRawSizeDip(35), BaseHelper.getRawSizeDip(35));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.topMargin = BaseHelper.getRawSizeDip(-10);
		lp2.rightMargin = BaseHelper.getRawSizeDip(15);

		// Final so the anonymous touch listener can change its background.
		final ImageView closeImg = new ImageView(ctx);
		closeImg.setLayoutParams(lp2);
		closeImg.setBackgroundDrawable(close);
		closeImg.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	// ACTION_DOWN and ACTION_UP swap the icon's drawables, so it changes while it is
	        	// pressed. Returning false leaves the event unconsumed, which lets the
	        	// click listener below still fire.
	        	if(event.getAction() == MotionEvent.ACTION_DOWN){
	        		closeImg.setBackgroundDrawable(close2);
	        	}else if(event.getAction() == MotionEvent.ACTION_UP){
	        		closeImg.setBackgroundDrawable(close);
	        	}
	        	return false;
	        }
	    });

		// A tap ends the Activity with a cancel result (see ClickToFinishListener).
		closeImg.setOnClickListener(new ClickToFinishListener());
		bodyLayout.addView(closeImg);

		LinearLayout leftLayout = new LinearLayout(ctx);
		// ID 110 is what rightLp's RIGHT_OF rule refers to, so the right panel sits beside the
		// buttons.
		leftLayout.setId(110);
		leftLayout.setPadding(BaseHelper.getRawSizeDip(33), BaseHelper.getRawSizeDip(26), 0, 0);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		android.widget.LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		leftLayout.setLayoutParams(leftLp);

		// Display order top to bottom is cftBtn, zfbBtn, szxBtn, ltBtn, dxBtn, which differs from
		// the order they were created in.
		leftLayout.addView(cftBtn);
		leftLayout.addView(zfbBtn);
		leftLayout.addView(szxBtn);
		leftLayout.addView(ltBtn);
		leftLayout.addView(dxBtn);

		bodyLayout.addView(leftLayout);

		// Kept as a field because every channel click clears it and fills it with a new form.
		rightLayout = new LinearLayout(ctx);
		rightLayout.setPadding(0, BaseHelper.getRawSizeDip(15), 0, 0);
		rightLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, BaseHelper.getRawSizeDip(280));
		rightLp.leftMargin = BaseHelper.getRawSizeDip(10);
		rightLp.addRule(RelativeLayout.RIGHT_OF, leftLayout.getId());
		rightLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rightLayout.setLayoutParams(rightLp);

		// These three hint lines show only until the first channel click, whose removeAllViews
		// drops them.
		TextView tx = new JoyTextView(ctx);
		tx.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(10), 0, 0);
		tx.setText("请点击左侧按钮选择充值方式");
		rightLayout.addView(tx);
		TextView tx1 = new JoyTextView(ctx);
		tx1.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(10), 0, 0);
		tx1.setText("充值对应当前角色");
		rightLayout.addView(tx1);
		TextView tx2 = new JoyTextView(ctx);
		tx2.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(10), 0, 0);
		tx2.setText("充值结果到账可能会有1-10分钟的延时");
		rightLayout.addView(tx2);
		bodyLayout.addView(rightLayout);
		// layout comes from the base view group; its padding was set above to position the body.
		layout.addView(bodyLayout);
	}

	/**
	 * Called only from ShowPayOnClickListener after rightLayout is cleared; it recreates the
	 * inputs, checkboxes and submit button and reassigns their fields, so the submit listener
	 * reads this form's values.
	 */
	private void getCardPayLayout(){
		
		// A single 20-character length filter array is shared by the card number and password
		// fields.
		InputFilter[] filters = new InputFilter[1];
		filters[0] = new InputFilter.LengthFilter(20);
		Drawable pay_input = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "pay_input"));
		cardNOTxt = new JoyEditText(ctx);
		cardNOTxt.setTextSize(11);
		cardNOTxt.setPadding(BaseHelper.getRawSizeDip(10), 0, 0, BaseHelper.getRawSizeDip(3));
		cardNOTxt.setTextColor(Color.parseColor("#E68E08"));
		cardNOTxt.setBackgroundDrawable(pay_input);
		// The same 141x23-dip LayoutParams instance is given to both edit texts.
		RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(141), BaseHelper.getRawSizeDip(23));
		cardNOTxt.setLayoutParams(cardLp);
		cardNOTxt.setFilters(filters);
		// Numeric input class brings up a digits keyboard for the card number.
		cardNOTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		passwordTxt = new JoyEditText(ctx);
		passwordTxt.setTextSize(11);
		passwordTxt.setPadding(BaseHelper.getRawSizeDip(10), 0, 0, BaseHelper.getRawSizeDip(3));
		passwordTxt.setTextColor(Color.parseColor("#E68E08"));
		passwordTxt.setBackgroundDrawable(pay_input);
		passwordTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordTxt.setLayoutParams(cardLp);
		passwordTxt.setFilters(filters);
		passwordTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		LinearLayout cardlayout = new LinearLayout(ctx);
		cardlayout.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(15), 0, 0);
		// IDs 130 and 131 let the next rows refer to these rows with BELOW rules.
		cardlayout.setId(130);
		cardlayout.setOrientation(LinearLayout.HORIZONTAL);
		cardlayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView tx = new JoyTextView(ctx);
		tx.setTextColor(Color.parseColor("#E68E08"));
		tx.setText("卡号:");
		cardlayout.addView(tx);
		cardlayout.addView(cardNOTxt);
		
		LinearLayout pwdlayout = new LinearLayout(ctx);
		pwdlayout.setId(131);
		pwdlayout.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(10), 0, 0);
		pwdlayout.setOrientation(LinearLayout.HORIZONTAL);
		pwdlayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams pwdLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pwdLp.addRule(RelativeLayout.BELOW, cardlayout.getId());
		pwdlayout.setLayoutParams(pwdLp);
		TextView tx1 = new JoyTextView(ctx);
		tx1.setTextColor(Color.parseColor("#E68E08"));
		tx1.setText("密码:");
		pwdlayout.addView(tx1);
		pwdlayout.addView(passwordTxt);
		
		// A RelativeLayout holds the denomination rows: the label column on the left and three
		// rows stacked to its right, each BELOW the one before.
		RelativeLayout numberLayout = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.topMargin = 15;
		lp1.addRule(RelativeLayout.BELOW, pwdlayout.getId());
		numberLayout.setLayoutParams(lp1);

		LinearLayout amountyout = new LinearLayout(ctx);
		amountyout.setId(132);
		amountyout.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(7), 0, 0);
		TextView tx2 = new JoyTextView(ctx);
		tx2.setTextColor(Color.parseColor("#E68E08"));
		tx2.setText("面额:");
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(72),BaseHelper.getRawSizeDip(110));
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		amountyout.addView(tx2);
		amountyout.setLayoutParams(lp2);
		numberLayout.addView(amountyout);

		LinearLayout amount30Layout = new LinearLayout(ctx);
		amount30Layout.setId(140);
		amount30Layout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams amount30Params = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(100), BaseHelper.getRawSizeDip(35));
		amount30Params.addRule(RelativeLayout.RIGHT_OF, amountyout.getId());
		amount30Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		amount30Params.topMargin = (BaseHelper.getRawSizeDip(8));
		amount30Layout.setLayoutParams(amount30Params);
		// Starts checked, and is assigned to currentAmountImageView below, so 30 is the default
		// amount.
		amount30 = new ImageView(ctx);
		amount30.setImageDrawable(checkebox_checked);
		amount30.setOnClickListener(new CheckBoxClick());
		amount30.setId(133);
		// The int is autoboxed to Integer, which CardPayClickListener casts back when it sends the
		// payment.
		amount30.setTag(30);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(19), BaseHelper.getRawSizeDip(30));
		amount30.setLayoutParams(lp3);
		amount30Layout.addView(amount30);
		currentAmountImageView = amount30;
		TextView am1 = new JoyTextView(ctx);
		am1.setText("30元");
		am1.setTextColor(Color.parseColor("#00E673"));
		RelativeLayout.LayoutParams l1p = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(100), BaseHelper.getRawSizeDip(35));
		l1p.addRule(RelativeLayout.RIGHT_OF, amount30.getId());
		am1.setLayoutParams(l1p);
		am1.setPadding(BaseHelper.getRawSizeDip(10), BaseHelper.getRawSizeDip(7), 0, 0);
		amount30Layout.addView(am1);
		numberLayout.addView(amount30Layout);

		LinearLayout amount50Layout = new LinearLayout(ctx);
		amount50Layout.setId(142);
		amount50Layout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams amount50Params = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(100), BaseHelper.getRawSizeDip(25));
		amount50Params.addRule(RelativeLayout.RIGHT_OF, amountyout.getId());
		amount50Params.addRule(RelativeLayout.BELOW, amount30Layout.getId());
		amount50Params.topMargin = (BaseHelper.getRawSizeDip(8));
		amount50Layout.setLayoutParams(amount50Params);
		amount50 = new ImageView(ctx);

		// 50 and 100 start unchecked; CheckBoxClick moves the check mark when one is tapped.
		amount50.setImageDrawable(checkbox);
		amount50.setOnClickListener(new CheckBoxClick());
		amount50.setId(134);
		amount50.setTag(50);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(19), BaseHelper.getRawSizeDip(20));
		amount50.setLayoutParams(lp4);
		lp4.topMargin = BaseHelper.getRawSizeDip(8);
		lp4.rightMargin = 5;
		amount50Layout.addView(amount50);
		TextView am2 = new JoyTextView(ctx);
		am2.setText("50元");
		am2.setPadding(BaseHelper.getRawSizeDip(10), BaseHelper.getRawSizeDip(1), 0, 0);
		am2.setTextColor(Color.parseColor("#00E673"));
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(100), BaseHelper.getRawSizeDip(25));
		llp.addRule(RelativeLayout.RIGHT_OF, amount50.getId());
		am2.setLayoutParams(llp);
		amount50Layout.addView(am2);
		numberLayout.addView(amount50Layout);

		LinearLayout amount100Layout = new LinearLayout(ctx);
		amount100Layout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams amount100Params = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(100), BaseHelper.getRawSizeDip(25));
		amount100Params.addRule(RelativeLayout.RIGHT_OF, amountyout.getId());
		amount100Params.addRule(RelativeLayout.BELOW, amount50Layout.getId());
		amount100Params.topMargin = (BaseHelper.getRawSizeDip(8));
		amount100Layout.setLayoutParams(amount100Params);
		amount100 = new ImageView(ctx);
		amount100.setImageDrawable(checkbox);
		amount100.setOnClickListener(new CheckBoxClick());
		// IDs 133 to 135 let each price label use a RIGHT_OF rule against its checkbox.
		amount100.setId(135);
		amount100.setTag(100);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(19), BaseHelper.getRawSizeDip(20));
		amount100.setLayoutParams(lp5);
		lp5.rightMargin = 5;
		lp5.topMargin = BaseHelper.getRawSizeDip(8);
		amount100Layout.addView(amount100);
		TextView am3 = new JoyTextView(ctx);
		am3.setText("100元");
		am3.setPadding(BaseHelper.getRawSizeDip(10), BaseHelper.getRawSizeDip(1), 0, 0);
		am3.setTextColor(Color.parseColor("#00E673"));
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(100), BaseHelper.getRawSizeDip(25));
		llp2.addRule(RelativeLayout.RIGHT_OF, amount100.getId());
		am3.setLayoutParams(llp2);
		amount100Layout.addView(am3);
		numberLayout.addView(amount100Layout);

		rightLayout.addView(cardlayout);
		rightLayout.addView(pwdlayout);
		rightLayout.addView(numberLayout);
		
		// The submit area is a fixed 212x80-dip box holding the button and the description under
		// it.
		LinearLayout submitLayout = new LinearLayout(ctx);
		submitLayout.setOrientation(LinearLayout.VERTICAL);
		submitLayout.setPadding(BaseHelper.getRawSizeDip(25), BaseHelper.getRawSizeDip(5), 0, 0);
		RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(212), BaseHelper.getRawSizeDip(80));
		submitLayout.setLayoutParams(submitParams);
		submitBtn = new Button(ctx);
		submitBtn.setId(104);
		submitBtn.setBackgroundColor(Color.BLUE);
		submitBtn.setPadding(0, 0, 0, BaseHelper.getRawSizeDip(3));
		submitBtn.setWidth(BaseHelper.getRawSizeDip(55));
		submitBtn.setHeight(BaseHelper.getRawSizeDip(34));
		submitBtn.setTextSize(rate - 5);
		submitBtn.setTextColor(Color.parseColor("#ffffff"));
		submitBtn.setBackgroundDrawable(jiao_btn);
		RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		submitBtn.setLayoutParams(llp3);
		submitLayout.addView(submitBtn);
		// Submitting here goes through payWithCard with the number, password and chosen
		// denomination.
		submitBtn.setOnClickListener(new CardPayClickListener());
		
		RelativeLayout.LayoutParams llp4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		TextView tx5 = new JoyTextView(ctx);
		tx5.setLayoutParams(llp4);
		tx5.setTextColor(Color.WHITE);
		// Description from config COIN_DESC, loaded in initResource.
		tx5.setText(description);
		submitLayout.addView(tx5);
		rightLayout.addView(submitLayout);
		
	}

	/**
	 * Builds the amount-only form for the two platform channels and replaces amountTxt and
	 * submitBtn, which OnLinePayClickListener then reads.
	 */
	private void getPlatformPayLayout(){
		
		// Allows at most 10 characters; with the number input class this means up to 10 digits.
		InputFilter[] filters = {new InputFilter.LengthFilter(10)};
		Drawable pay_input = getResources().getDrawable(ResourceUtil.getDrawableId(ctx, "pay_input"));
		amountTxt = new JoyEditText(ctx);
		amountTxt.setId(129);
		amountTxt.setPadding(BaseHelper.getRawSizeDip(10), 0, 0, BaseHelper.getRawSizeDip(3));
		amountTxt.setTextColor(Color.parseColor("#E68E08"));
		amountTxt.setBackgroundDrawable(pay_input);
		RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(
				BaseHelper.getRawSizeDip(141), BaseHelper.getRawSizeDip(17));
		amountTxt.setLayoutParams(cardLp);
		amountTxt.setFilters(filters);
		// The number class without signed or decimal flags keeps the entry to digits, so the text
		// is either empty or a non-negative integer string.
		amountTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		LinearLayout cardlayout = new LinearLayout(ctx);
		LinearLayout.LayoutParams cardP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cardlayout.setLayoutParams(cardP);
		cardlayout.setId(130);
		cardlayout.setPadding(BaseHelper.getRawSizeDip(15), BaseHelper.getRawSizeDip(20), 0, 0);
		cardlayout.setOrientation(LinearLayout.HORIZONTAL);
		cardlayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView tx = new JoyTextView(ctx);
		tx.setId(138);
		tx.setTextColor(Color.parseColor("#E68E08"));
		tx.setText("金额:");
		cardlayout.addView(tx);
		cardlayout.addView(amountTxt);
		
		rightLayout.addView(cardlayout);
		
		RelativeLayout.LayoutParams llp4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp4.addRule(RelativeLayout.RIGHT_OF,tx.getId());
		llp4.addRule(RelativeLayout.BELOW,cardlayout.getId());
		llp4.topMargin = BaseHelper.getRawSizeDip(8);
		TextView tx5 = new JoyTextView(ctx);
		tx5.setLayoutParams(llp4);
		tx5.setTextColor(Color.WHITE);
		// Tells the user the amount is entered in yuan; the value is sent as a whole number.
		tx5.setText("单位为元");
		tx5.setPadding(BaseHelper.getRawSizeDip(70), 0, 0, 0);
		tx5.setTextColor(Color.parseColor("#00E673"));
		rightLayout.addView(tx5);
		
		LinearLayout submitLayout = new LinearLayout(ctx);
		// The 57-dip top padding pushes the submit button down below the unit label.
		submitLayout.setPadding(BaseHelper.getRawSizeDip(25), BaseHelper.getRawSizeDip(57), 0, 0);
		submitLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams submitParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		submitLayout.setLayoutParams(submitParams);
		submitBtn = new Button(ctx);
		submitBtn.setId(104);
		submitBtn.setPadding(0, 0, 0, BaseHelper.getRawSizeDip(3));
		submitBtn.setWidth(BaseHelper.getRawSizeDip(55));
		submitBtn.setHeight(BaseHelper.getRawSizeDip(34));
		submitBtn.setTextSize(rate - 5);
		submitBtn.setTextColor(Color.parseColor("#ffffff"));
		submitBtn.setBackgroundDrawable(jiao_btn);
		RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		submitBtn.setLayoutParams(llp3);
		submitLayout.addView(submitBtn);
		// Submitting here requests a payment URL instead of charging a card.
		submitBtn.setOnClickListener(new OnLinePayClickListener());
		
		RelativeLayout.LayoutParams llp5 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp5.addRule(RelativeLayout.BELOW,submitBtn.getId());
		llp5.topMargin = BaseHelper.getRawSizeDip(9);
		TextView tx6 = new JoyTextView(ctx);
		tx6.setLayoutParams(llp5);
		tx6.setTextColor(Color.WHITE);
		tx6.setText(description);
		submitLayout.addView(tx6);
		
		rightLayout.addView(submitLayout);
	}

	/**
	 * Resets all five buttons to white and marks the clicked one black, so only the current
	 * channel stands out; v must be one of the Buttons, since it is cast.
	 */
	private void setColor(View v){
		szxBtn.setTextColor(Color.WHITE);
		ltBtn.setTextColor(Color.WHITE);
		dxBtn.setTextColor(Color.WHITE);
		zfbBtn.setTextColor(Color.WHITE);
		cftBtn.setTextColor(Color.WHITE);

		// Recording the button here is what lets the submit listeners find the channel tag later.
		currentPayBtn = (Button) v;
		currentPayBtn.setTextColor(Color.BLACK);
	}
	
	/**
	 * 选择支付面值
	 */
	class CheckBoxClick implements View.OnClickListener {
		/**
		 * Works like a radio group: clear all three, then check the tapped one, so exactly one
		 * denomination is marked.
		 */
		public void onClick(View v) {
			amount30.setImageDrawable(checkbox);
			amount50.setImageDrawable(checkbox);
			amount100.setImageDrawable(checkbox);
			// The tapped view becomes the source of the amount tag for the next card submit.
			currentAmountImageView = (ImageView) v;
			currentAmountImageView.setImageDrawable(checkebox_checked);
		}
	}

	/**
	 * 显示支付界面
	 *
	 */
	class ShowPayOnClickListener implements View.OnClickListener {
		/**
		 * setColor runs first so currentPayBtn is set before any form, and its submit listener,
		 * exists.
		 */
		public void onClick(View v) {
			setColor(v);
			// Clears either the startup hints or the previous form before the new one is added.
			rightLayout.removeAllViews();
			// IDs are compared rather than tags: zfbBtn (103) and cftBtn (104) get the amount
			// form, and the three card buttons get the card form.
			if(v.getId() == zfbBtn.getId() || v.getId() == cftBtn.getId()){
				getPlatformPayLayout();
			}else{
				getCardPayLayout();
			}
		}
	}
	
	/**
	 * 卡类支付
	 *
	 */
	class CardPayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// The loading dialog opens before the request; nothing in this listener closes it.
			CommonUtil.showLoadingDialog(ctx, "支付请求中，请稍后...");
			// currentPayBtn is always set here, because this button exists only after a channel
			// click has run setColor.
			PayChannelType payChannel = (PayChannelType) currentPayBtn
					.getTag();
			// The amount comes from the selected checkbox's Integer tag: 30, 50 or 100.
			Integer amount = (Integer) currentAmountImageView
					.getTag();
			String cardno = cardNOTxt.getText().toString();
			String cardpwd = passwordTxt.getText().toString();
			// The card number and password are sent as typed, with no check for empty text;
			// serverId goes through Long.valueOf at this point.
			OpenApiService.getInstance(ctx).payWithCard(
					payChannel, amount, cardno, cardpwd,Long.valueOf(serverId),extInfo);
		}
	}
	
	/**
	 * 网关类支付
	 *
	 */
	class OnLinePayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Only empty text is rejected; the input type keeps anything else to digits.
			String amountstr = amountTxt.getText().toString();
			if(amountstr.equals("")){
				Toast.makeText(ctx, "输入的金额不能为空！", Toast.LENGTH_LONG).show();
			}else{
				// Parses the digits as an int; a 10-digit entry above 2147483647 makes
				// Integer.valueOf throw NumberFormatException.
				int amount = Integer.valueOf(amountstr);
				PayChannelType payChannel = (PayChannelType) currentPayBtn.getTag();
				// Asks OpenApiService for a payment page URL for the chosen channel, amount and
				// server.
				String wapPayUrl = OpenApiService.getInstance(ctx).getWapPayUrl(
						payChannel, amount,Long.valueOf(serverId),extInfo);
				// If no URL comes back, the form stays as it is with no message.
				if(wapPayUrl != null){
					// Padding is cleared and every child is removed, so the payment web view
					// replaces the whole panel and fills the layout.
					getLayout().setPadding(0, 0, 0, 0);
					getLayout().removeAllViewsInLayout();
					getLayout().addView(new WapPayView(ctx, wapPayUrl, payChannel).getView());
				}
			}
		}
	}
	
	/**
	 * 点关闭按钮结束
	 *
	 */
	class ClickToFinishListener implements View.OnClickListener {
		public void onClick(View v) {
			// RespondCode.CANCLE goes back in the result extras to mark a close by the user. The
			// result is set before finish() so the caller receives it.
			bundle.putInt("code", RespondCode.CANCLE);
			// putExtras copies the whole bundle, including the serverId and extInfo entries read
			// in the constructor, into the result intent along with the cancel code.
			intent.putExtras(bundle);
			((Activity) ctx).setResult(Activity.RESULT_OK, intent);
			((Activity) ctx).finish();
		}
	}
}
