/*
 * Builds an Android login panel as a view group and drives a guest or account session through it.
 * One panel is cleared and refilled to show the first-entry, login, register, saved-account or
 * guest screen. Login, guest-register, guest-login, register and binding requests go through
 * OpenApiService. The constructor measures the display, initResource derives every size from the
 * screen, createBody builds the fixed frame, and initView picks the opening screen from the
 * persisted isGuess, account and password values. Each screen records the previous and current
 * ViewState, which the return button reads. Click handlers post DO_START to handler, and the
 * request callbacks post DO_COMPLETE or DO_END.
 */
package cn.calbefen.middleware.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calbefen.RespondCode;
import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.listener.ButtonListener;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.model.UserTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.AccountUtil;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.common.util.ResourceUtil;
import cn.calbefen.common.view.BaseViewGroup;
import cn.calbefen.common.widget.JoyEditText;

import org.codehaus.jackson.type.TypeReference;

/**
 * The panel and its screens are built in code rather than from layout XML. All sizes are pixel
 * values derived from the screen size, so the panel keeps the same proportions on any display.
 */
@SuppressLint("NewApi")
public class NewLoginView extends BaseViewGroup {

	/**
	 * Passed as the fallback when the account or password entry is missing, and stored,
	 * Base64-encoded, as the password of guest accounts. Comparing against it tells an unset or
	 * guest value from a real one.
	 */
	public static final String DEFAULTPWD = cn.calbefen.Constants.DEFAULT_PWD;

	/**
	 * Absolute path of the application's files directory, set once in the constructor.
	 */
	protected String appdir;

	/**
	 * Base text size from adjustFontSize; buttons and labels use rate + 1 and the switch-account
	 * text uses rate - 1.
	 */
	protected float rate;

	/**
	 * One tenth of panelHeight; the logo and the return button use -(2 * marginTop) + 9 as their
	 * bottom margin so they overlap the panel's top edge.
	 */
	private int marginTop;

	/**
	 * Drawables are loaded once in initResource and reused on every screen rebuild; each normal
	 * and pressed pair is handed to a ButtonListener touch listener.
	 */
	private Drawable panelImg;

	private Drawable returnBtnImg;

	private Drawable returnBtnImg2;

	private Drawable joy2ulogores;

	private Drawable quickBtnDrawable;

	private Drawable quickBtnDrawable2;

	protected Drawable zc_btn;// 注册按钮

	protected Drawable zc_btn2;// 注册按钮sel

	protected Drawable dl_btn;// 登陆按钮

	protected Drawable dl_btn2;// 登陆按钮sel

	// 符合人体工学的宽度
	protected int panelWidth;

	// 符合人体工学的高度
	protected int panelHeight;

	// 按钮宽度
	protected int buttonWidth;

	// 按钮高度
	protected int buttonHeight;

	// 第一次进入页面功能控件宽度
	protected int doFirstLoginViewLinearWidth;

	// 第一次进入页面功能控件高度
	protected int doFirstLoginViewLinearHeight;

	// 登陆功能控件宽度
	protected int doLoginViewLinearWidth;

	// 登陆功能控件高度
	protected int doLoginViewLinearHeight;

	// 注册功能控件宽度
	protected int doRegisterViewLinearWidth;

	// 注册功能控件高度
	protected int doRegisterViewLinearHeight;

	// 输入框的宽度
	protected int accountTxtWidth;

	// 输入框的高度
	protected int accountTxtHeight;

	// 返回按钮的宽度
	protected int returnBtnWidth;

	// 返回按钮的高度
	protected int returnBtnHeight;

	/**
	 * Loaded from the n_text_bg resource in initResource.
	 */
	protected Drawable editExtDrawable;

	/**
	 * Held in mCurentview and mFrontview; DEFAULT only lasts until initView shows the first
	 * screen, GUESSTLOGINVIEW is the saved-guest screen and REALLOGINVIEW the saved-real-account
	 * screen.
	 */
	public enum ViewState {
		FIRSTVIEW, LOGINVIEW, REGITERVIEW, GUESSTLOGINVIEW, REALLOGINVIEW, DEFAULT
	};

	// 当前view
	public ViewState mCurentview;
	// 前一个view状态
	public ViewState mFrontview;

	/**
	 * Values persisted under the isGuess key; a missing key is read as ISNOTGUESS everywhere in
	 * this class.
	 */
	public static final int ISNOTGUESS = 0;
	public static final int ISGUESS = 1;

	// logo
	private ImageView calbefenLogo;

	/**
	 * loginBtn is reassigned by every screen to that screen's main action button, so request
	 * methods that disable and re-enable it act on whatever screen is showing. quickBtn and regBtn
	 * exist only after initFirstLoginView.
	 */
	public Button quickBtn, loginBtn, regBtn;

	public Button submitBtn;

	/**
	 * Created only by the two saved-account screens; doGuessLogin disables and re-enables it, so
	 * it must already exist when that runs.
	 */
	public Button bindingBtn;

	// 返回按钮
	public Button returnBtn;

	/**
	 * Full-screen relative container holding the panel, the logo and the return button.
	 */
	private RelativeLayout homeRelative;

	/**
	 * The single container every screen method clears with removeAllViews and refills; its id 1001
	 * anchors the logo and the return button.
	 */
	private LinearLayout panelLinear;

	protected LinearLayout doFirstLoginViewLinear;

	protected LinearLayout doLoginViewLinear;

	protected LinearLayout doRegisterViewLinear;

	protected LinearLayout doGuessUserVuewLinear;

	/**
	 * Recreated by the login and register screens. doLogin reads the first two and doRegister and
	 * doBinding all three, so those methods work only after the matching screen has built the
	 * fields.
	 */
	public EditText accountTxt, passwordTxt, repasswordTxt;

	/**
	 * Order matters. initResource must run before createBody, which uses its sizes and drawables,
	 * and createBody before initView, since every screen needs panelLinear and returnBtn. ctx is
	 * cast to Activity, so any other Context throws ClassCastException.
	 */
	public NewLoginView(Context ctx) {
		super(ctx);
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) ctx;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		appdir = ctx.getApplicationContext().getFilesDir().getAbsolutePath();
		// 将长度像素值转换为dp值
		int width = pxToDp(dm.widthPixels);
		// Dimensions are converted to dp before scaling text. Example: 1280x720 px at density 2
		// gives 640x360 dp, and adjustFontSize(640, 360) returns max(10, 15) = 15.
		int height = pxToDp(dm.heightPixels);
		rate = adjustFontSize(width, height);
		// Both states start at DEFAULT, so the first screen shown records DEFAULT as its previous
		// state.
		mCurentview = ViewState.DEFAULT;
		mFrontview = ViewState.DEFAULT;
		initResource();
		createBody();
		initView();

	}

	/**
	 * Picks the opening screen. For a non-guest, a saved account shows the saved-account screen
	 * and no account shows the first-entry screen. For a guest, a saved account whose decoded
	 * password equals DEFAULTPWD shows the guest screen; anything else shows the first-entry
	 * screen. Any other isGuess value builds no screen.
	 */
	public void initView() {
		int isGuess = editor.get("isGuess", ISNOTGUESS);
		String account = editor.get("account", DEFAULTPWD);
		// Stored passwords are Base64 text; decoding lets the guest check below compare with the
		// plain DEFAULTPWD that guest flows store encoded.
		String password = new String(Base64.decode(editor.get("password",
				DEFAULTPWD)));
		if (isGuess == ISNOTGUESS) {
			if (!account.equals(DEFAULTPWD)) {
				initRegisteredView(); // 初始化登陆注册界面
				mCurentview = ViewState.REALLOGINVIEW;
			} else {
				initFirstLoginView(); // 初始化快速体验，登陆，注册密面
				mCurentview = ViewState.FIRSTVIEW;
			}
		} else if (isGuess == ISGUESS) {
			// Both conditions are required: a guest name must be saved and its password must be
			// the guest marker; otherwise the user starts over at the first-entry screen.
			if (!account.equals(DEFAULTPWD) && DEFAULTPWD.equals(password)) {
				initGuessUserRegisteredLoginView();
				mCurentview = ViewState.GUESSTLOGINVIEW;
			} else {
				initFirstLoginView();
			}
		}
	}

	/**
	 * 将dp值转换为长度像素值
	 * 
	 * @param dp
	 * @return
	 */
	public static int dpToPx(int dp) {
		// Multiplies by the system display density and truncates, e.g. 100 dp at density 1.5 gives
		// 150 px.
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * density);
	}

	/**
	 * 将长度像素值转换为dp值
	 * 
	 * @param px
	 * @return
	 */
	public static int pxToDp(int px) {
		// Divides by the system density and truncates, e.g. 1080 px at density 2.75 is 392.7,
		// returned as 392.
		float density = Resources.getSystem().getDisplayMetrics().density;
		return (int) (px / density);
	}

	/**
	 * Scales text with the longer screen side at 5 units per 320, with a floor of 15. Example:
	 * sides 1280 and 720 give 5 * 1280 / 320 = 20; sides 640 and 360 give 10, which is raised to
	 * 15.
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		// Takes the longer side so the result is the same in portrait and landscape.
		screenWidth = screenWidth <= screenHeight ? screenHeight : screenWidth;
		int rate = (int) (5.0f * screenWidth / 320.0f);
		if (rate < 15) {
			rate = 15;
		}
		return rate;
	}

	/**
	 * 根据屏幕高度等比例计算出登陆面板高度
	 * 
	 */
	protected void genPanelHeight(int screenHeight) {
		// Protected, so a subclass can change the ratio; the panel is 70% of the given height,
		// e.g. 720 gives 504.
		Logger.d("NewLoginView.genPanelHeight");
		panelHeight = (int) (screenHeight * 0.7);
	}

	/**
	 * 根据面板高度等比例计算出按钮高度
	 * 
	 */
	protected void genButtonHeight(int panelHeight) {
		Logger.d("NewLoginView.genButtonHeight");
		// 20% of the panel height, e.g. a panel of 504 gives 100 after truncation.
		buttonHeight = (int) (panelHeight * 0.2);
	}

	/**
	 * Derives every size from the screen with the longer side as width, so portrait and landscape
	 * match. Example on 720x1280: width 1280 and height 720 give panel 716x504, marginTop 50,
	 * button 572x100, first-screen area 644x403, login area 594x176, register area 594x257, input
	 * 451x90 and return button 57x58.
	 */
	@Override
	protected void initResource() {
		layout.setOrientation(LinearLayout.VERTICAL);
		// The editor is fetched here because the constructor runs initResource before initView,
		// which reads the stored values through it.
		editor = getEditor();
		System.out.println("getScreenWidth():" + getScreenWidth());
		System.out.println("getScreenWidth():" + getScreenHeight());
		int width = getScreenWidth();
		int height = getScreenHeight();

		// Swaps so width always holds the longer side and height the shorter one.
		if (width < height) {
			int tmp = width;
			width = height;
			height = tmp;
		}

		// 计算符合人体工学尺寸的面板宽度
		panelWidth = (int) (width * 0.56);
		// Must run before marginTop and genButtonHeight, both of which read panelHeight.
		genPanelHeight(height);

		marginTop = panelHeight / 10;

		// 按钮宽度 = 面板宽度 * 0.8
		buttonWidth = (int) (panelWidth * 0.8);

		// 计算按钮高度
		genButtonHeight(panelHeight);

		/*
		 * 为了计算符合人体工学界面体型，采取布局处理
		 */
		// 第一次登陆界面中功能布局尺寸
		doFirstLoginViewLinearWidth = (int) (panelWidth * 0.9);
		doFirstLoginViewLinearHeight = (int) (panelHeight * 0.8);

		// 登陆界面中功能布局尺寸
		doLoginViewLinearWidth = (int) (panelWidth * 0.83);
		doLoginViewLinearHeight = (int) (panelHeight * 0.35);

		// 注册界面中功能布局尺寸
		doRegisterViewLinearWidth = (int) (panelWidth * 0.83); // 注册界面中功能布局尺寸
		doRegisterViewLinearHeight = (int) (panelHeight * 0.51);

		// 输入框宽度
		accountTxtWidth = (int) (panelWidth * 0.63);

		// 输入框高度
		accountTxtHeight = (int) (panelHeight * 0.18);

		// 返回按钮宽度
		returnBtnWidth = (int) (panelWidth * 0.08);

		// 返回按钮高度
		returnBtnHeight = (int) (panelHeight * 0.117);

		// 加载背景图
		panelImg = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_login_bg"));

		// 登陆按钮信息
		dl_btn = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_login_btn"));
		dl_btn2 = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx,
						"n_login_btn_sel"));
		// 注册按钮信息
		zc_btn = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_register_btn"));
		zc_btn2 = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_register_btn"));

		// 加载Logo
		joy2ulogores = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_logo"));

		// 快速注册按钮信息
		quickBtnDrawable = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx,
						"n_quicklogin_btn"));
		quickBtnDrawable2 = getResources()
				.getDrawable(
						ResourceUtil.getDrawableId(ctx,
								"n_quicklogin_btn_sel"));

		// 返回按钮信息
		returnBtnImg = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_back"));
		returnBtnImg2 = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_back_sel"));

		editExtDrawable = getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_text_bg"));
	}

	/**
	 * Builds the parts that stay across screen changes: the panel, with the logo and return button
	 * anchored above its top edge. Screen methods later refill only panelLinear.
	 */
	@Override
	protected void createBody() {
		homeRelative = new RelativeLayout(ctx);
		RelativeLayout.LayoutParams homeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		homeRelative.setLayoutParams(homeParams);
		/**
		 * 登陆面板小布局
		 */
		panelLinear = new LinearLayout(ctx);
		panelLinear.setBackgroundDrawable(panelImg);
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				panelWidth, panelHeight);
		panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Reduces height to the shorter screen side, the same side initResource used for
		// panelHeight.
		int width = getScreenWidth();
		int height = getScreenHeight();
		if (width < height) {
			height = width;
		}

		// Lifts the bottom-aligned panel so it sits roughly centred on the shorter side, e.g. (720
		// - 504) / 2 = 108 px.
		panelParams.bottomMargin = (height - panelHeight) / 2;

		panelLinear.setOrientation(LinearLayout.VERTICAL);
		// A fixed id is needed so the ABOVE and ALIGN_LEFT rules of the logo and return button can
		// refer to the panel.
		panelLinear.setId(1001);
		panelLinear.setGravity(Gravity.CENTER);
		homeRelative.addView(panelLinear, panelParams);
		layout.addView(homeRelative);

		calbefenLogo = new ImageView(ctx);
		calbefenLogo.setBackgroundDrawable(joy2ulogores);
		calbefenLogo.setId(91);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				(int) (panelWidth * 0.41), (int) (panelHeight * 0.14));
		logoParams.addRule(RelativeLayout.ABOVE, panelLinear.getId());
		logoParams.addRule(RelativeLayout.ALIGN_LEFT, panelLinear.getId());
		// panelWidth / 2 - panelWidth / 4 is a quarter of the width, e.g. 716 gives 358 - 179 =
		// 179 px from the panel's left edge.
		logoParams.leftMargin = panelWidth / 2 - panelWidth / 4;
		// Negative margin pulls the logo down into the panel, e.g. marginTop 50 gives -91.
		logoParams.bottomMargin = -(marginTop * 2) + 9;
		calbefenLogo.setLayoutParams(logoParams);

		// 返回按钮设置
		RelativeLayout.LayoutParams returnBtnParams = new RelativeLayout.LayoutParams(
				returnBtnHeight, returnBtnHeight);
		returnBtnParams.addRule(RelativeLayout.ABOVE, panelLinear.getId());
		returnBtnParams.addRule(RelativeLayout.ALIGN_LEFT, panelLinear.getId());
		returnBtnParams.leftMargin = 40;
		returnBtnParams.bottomMargin = -(marginTop * 2) + 9;
		returnBtn = new Button(ctx);
		returnBtn.setLayoutParams(returnBtnParams);
		returnBtn.setBackgroundDrawable(returnBtnImg);
		// Taps go to ReturnBtnOnClickListener, while the touch listener swaps between the normal
		// and pressed back images.
		returnBtn.setOnClickListener(new ReturnBtnOnClickListener());
		ButtonListener returnBtnListener = new ButtonListener().setImage(
				returnBtnImg, returnBtnImg2);
		returnBtn.setOnTouchListener(returnBtnListener.getBtnTouchListener());
		returnBtn.setTag("returnBtn");
		// Hidden at first; the login and register screens show it, and the first-entry and
		// saved-account screens hide it again.
		returnBtn.setVisibility(View.GONE);
		// Added before the logo, so where they overlap the logo is drawn on top.
		homeRelative.addView(returnBtn);
		homeRelative.addView(calbefenLogo);
	}

	/**
	 * Shared frame for each screen's content area: vertical and centred, with a top margin of 20%
	 * of panelHeight, e.g. 504 gives 100 px.
	 */
	private LinearLayout getPannelLinearLayout(int width, int height) {
		LinearLayout layout = new LinearLayout(ctx);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.setMargins(0, (int) (panelHeight * 0.2), 0, 0);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		return layout;
	}

	/**
	 * Shows quick-start, login and register buttons. Clearing panelLinear first and recording
	 * mCurentview into mFrontview keeps the back navigation correct.
	 */
	public void initFirstLoginView() {
		panelLinear.removeAllViews();
		returnBtn.setVisibility(View.GONE);

		mFrontview = mCurentview;
		mCurentview = ViewState.FIRSTVIEW;
		/**
		 * 快速体验按钮
		 */
		doFirstLoginViewLinear = getPannelLinearLayout(
				doFirstLoginViewLinearWidth, doFirstLoginViewLinearHeight);
		// One LayoutParams instance is shared by all three buttons, so they always get the same
		// size.
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(
				buttonWidth, buttonHeight);
		quickBtn = new Button(ctx);
		quickBtn.setLayoutParams(buttonParams);
		quickBtn.setBackgroundDrawable(quickBtnDrawable);

		quickBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DO_START is posted before the request starts; doGuessRegister later posts
				// DO_COMPLETE or DO_END.
				Message message = Message.obtain();
				message.what = DO_START;
				handler.sendMessage(message);
				doGuessRegister(); // 无条件快速登陆

			}
		});
		ButtonListener quickBtnListener = new ButtonListener().setImage(
				quickBtnDrawable, quickBtnDrawable2);
		quickBtn.setOnTouchListener(quickBtnListener.getBtnTouchListener());
		quickBtn.setTag("quickBtn");
		quickBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"login_btn_txt_quick_regis")));
		quickBtn.setTextColor(Color.WHITE);
		quickBtn.setTextSize(rate + 1);

		/**
		 * 登陆按钮
		 */
		loginBtn = new Button(ctx);
		loginBtn.setLayoutParams(buttonParams);
		loginBtn.setBackgroundDrawable(dl_btn);

		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only switches screens; no request is sent until the login screen's own button is
				// pressed.
				initLoginView();
			}
		});
		ButtonListener loginBtnListener = new ButtonListener().setImage(dl_btn,
				dl_btn2);
		loginBtn.setOnTouchListener(loginBtnListener.getBtnTouchListener());
		loginBtn.setTag("loginBtn");
		loginBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"login_btn_xqtxt_login")));
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(rate + 1);

		/**
		 * 注册按钮
		 */
		regBtn = new Button(ctx);
		regBtn.setLayoutParams(buttonParams);
		regBtn.setBackgroundDrawable(zc_btn);

		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initRegisterView();
			}
		});
		ButtonListener regBtnListener = new ButtonListener().setImage(zc_btn,
				zc_btn2);
		regBtn.setOnTouchListener(regBtnListener.getBtnTouchListener());
		regBtn.setTag("regBtn");
		regBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"login_btn_xqtxt_regis")));
		regBtn.setTextColor(Color.WHITE);
		regBtn.setTextSize(rate + 1);

		/*
		 * 将按钮设置到xml布局
		 */
		doFirstLoginViewLinear.addView(quickBtn);
		doFirstLoginViewLinear.addView(loginBtn);
		doFirstLoginViewLinear.addView(regBtn);

		panelLinear.addView(doFirstLoginViewLinear);
	}

	/**
	 * 登陆界面
	 */
	public void initLoginView() {
		panelLinear.removeAllViews();
		returnBtn.setVisibility(View.VISIBLE);

		doLoginViewLinear = getPannelLinearLayout(doLoginViewLinearWidth,
				doLoginViewLinearHeight);
		doLoginViewLinear.setBackgroundResource(ResourceUtil.getDrawableId(ctx,
				"n_login_bg_txt"));

		mFrontview = mCurentview;
		mCurentview = ViewState.LOGINVIEW;
		/*
		 * 账号输入框
		 */
		accountTxt = new JoyEditText(ctx);
		accountTxt
				.setTextColor(android.graphics.Color.parseColor("#333333"));
		accountTxt.getPaint().setFakeBoldText(true);
		accountTxt.setHint(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_username_input_tip")));
		// Accounts are capped at 32 characters and passwords at 20.
		InputFilter[] inputFilter = { new InputFilter.LengthFilter(32) };
		accountTxt.setFilters(inputFilter);
		accountTxt.setSingleLine();
		accountTxt.setId(111);
		accountTxt.setPadding(0, 1, 0, 5);
		LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
				accountTxtWidth, accountTxtHeight - 14);
		accountParams.setMargins(accountTxtWidth / 6, 35, 0, 0);
		accountTxt.setLayoutParams(accountParams);
		accountTxt
				.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
		doLoginViewLinear.addView(accountTxt);
		
		// 密码输入框
		passwordTxt = new JoyEditText(ctx);
		passwordTxt
				.setTextColor(android.graphics.Color.parseColor("#333333"));
		passwordTxt.getPaint().setFakeBoldText(true);
		passwordTxt.setHint(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_password_input_tip")));
		InputFilter[] inputFilter2 = { new InputFilter.LengthFilter(20) };
		passwordTxt.setFilters(inputFilter2);
		passwordTxt.setSingleLine();
		LinearLayout.LayoutParams pwdParams = new LinearLayout.LayoutParams(
				accountTxtWidth, accountTxtHeight - 14);
		pwdParams.setMargins(accountTxtWidth / 6, 10, 0, 20);
		passwordTxt.setPadding(0, 1, 0, 5);
		passwordTxt.setLayoutParams(pwdParams);
		passwordTxt
				.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
		passwordTxt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
        // Prefill runs only for non-guest users, so a guest's stored marker password is never
        // shown. The empty-string defaults leave the fields blank when nothing is saved.
        int isGuess = editor.get("isGuess", ISNOTGUESS);
		if (isGuess == ISNOTGUESS) {
			String account = editor.get("account", "");
			String password = editor.get("password", "");
			if (account.length() > 0) {
				accountTxt.setText(account);
			}
			if (password.length() > 0) {
				// The saved password is Base64 text, so it is decoded before being shown.
				passwordTxt.setText(new String(Base64.decode(password)));
			}
			// Moves each cursor to the end of any prefilled text.
			accountTxt.setSelection(accountTxt.length());
			passwordTxt.setSelection(passwordTxt.length());
		}
        
		doLoginViewLinear.addView(passwordTxt);

		// 登陆按钮背景
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(
				doLoginViewLinearWidth, buttonHeight);
		loginBtn = new Button(ctx);
		loginBtn.setLayoutParams(buttonParams);
		loginBtn.setBackgroundDrawable(dl_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = Message.obtain();
				message.what = DO_START;
				handler.sendMessage(message);
				// doLogin reads the accountTxt and passwordTxt fields created just above.
				doLogin(); // 无条件登陆

			}
		});
		ButtonListener loginBtnListener = new ButtonListener().setImage(dl_btn,
				dl_btn2);
		loginBtn.setOnTouchListener(loginBtnListener.getBtnTouchListener());
		loginBtn.setTag("loginBtn");
		loginBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"login_btn_txt_login")));
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(rate + 1);

		// 登陆按钮布局设置
		LinearLayout loginBtnLayout = new LinearLayout(ctx);
		loginBtnLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams loginBtnLayoutParams = new LinearLayout.LayoutParams(
				doLoginViewLinearWidth, doLoginViewLinearHeight);
		loginBtnLayoutParams.gravity = Gravity.CENTER;
		loginBtnLayout.addView(loginBtn);
		loginBtnLayout.setLayoutParams(loginBtnLayoutParams);

		/*
		 * 将布局设置到xml界面上
		 */
		panelLinear.addView(doLoginViewLinear);
		panelLinear.addView(loginBtnLayout);

	}

	/**
	 * 注册界面
	 */

	public void initRegisterView() {
		panelLinear.removeAllViews();
		returnBtn.setVisibility(View.VISIBLE);

		mFrontview = mCurentview;
		mCurentview = ViewState.REGITERVIEW;
		/**
		 * 用户注册小布局
		 */
		doRegisterViewLinear = getPannelLinearLayout(doRegisterViewLinearWidth,
				doRegisterViewLinearHeight - 50);
		doRegisterViewLinear.setBackgroundResource(ResourceUtil.getDrawableId(
				ctx, "n_register_bg_txt"));

		accountTxt = new JoyEditText(ctx);
		accountTxt
				.setTextColor(android.graphics.Color.parseColor("#333333"));
		accountTxt.getPaint().setFakeBoldText(true);
		accountTxt.setHint(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_username_input_tip")));
		InputFilter[] inputFilter = { new InputFilter.LengthFilter(32) };
		accountTxt.setFilters(inputFilter);
		accountTxt.setSingleLine();
		accountTxt.setId(111);
		accountTxt.setPadding(0, 1, 0, 5);
		LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
				accountTxtWidth, accountTxtHeight - 30);
		accountParams.setMargins(accountTxtWidth / 3 - 8, 70, 0, 0);
		accountTxt.setLayoutParams(accountParams);
		accountTxt
				.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
		doRegisterViewLinear.addView(accountTxt);

		passwordTxt = new JoyEditText(ctx);
		passwordTxt
				.setTextColor(android.graphics.Color.parseColor("#333333"));
		passwordTxt.getPaint().setFakeBoldText(true);
		passwordTxt.setHint(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_password_input_tip")));
		InputFilter[] inputFilter2 = { new InputFilter.LengthFilter(20) };
		passwordTxt.setFilters(inputFilter2);
		passwordTxt.setSingleLine();
		LinearLayout.LayoutParams pwdParams = new LinearLayout.LayoutParams(
				accountTxtWidth, accountTxtHeight - 30);
		pwdParams.setMargins(accountTxtWidth / 3 - 8, 0, 0, 0);
		passwordTxt.setPadding(0, 1, 0, 5);
		passwordTxt.setLayoutParams(pwdParams);
		passwordTxt
				.setBackgroundColor(android.graphics.Color.parseColor("#FFFFFF"));
		passwordTxt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		doRegisterViewLinear.addView(passwordTxt);

		repasswordTxt = new JoyEditText(ctx);
		repasswordTxt
				.setTextColor(android.graphics.Color.parseColor("#333333"));
		repasswordTxt.getPaint().setFakeBoldText(true);
		repasswordTxt.setHint(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_repassword_input_tip")));
		InputFilter[] inputFilter3 = { new InputFilter.LengthFilter(20) };
		repasswordTxt.setFilters(inputFilter3);
		repasswordTxt.setSingleLine();
		LinearLayout.LayoutParams repasswordParams = new LinearLayout.LayoutParams(
				accountTxtWidth, accountTxtHeight - 30);
		// The 60 px bottom margin on the last field leaves room before the submit button.
		repasswordParams.setMargins(accountTxtWidth / 3 - 8, 0, 0, 60);
		repasswordTxt.setPadding(0, 1, 0, 6);
		repasswordTxt.setLayoutParams(repasswordParams);
		repasswordTxt.setBackgroundColor(android.graphics.Color
				.parseColor("#FFFFFF"));
		repasswordTxt.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		doRegisterViewLinear.addView(repasswordTxt);

		// 注册按钮背景
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		loginBtn = new Button(ctx);
		loginBtn.setLayoutParams(buttonParams);
		loginBtn.setBackgroundDrawable(dl_btn);

		// The listener reads isGuess at click time, so a guest arriving here binds the guest
		// account instead of registering a new one.
		loginBtn.setOnClickListener(new SubmitOnClickListener());
		ButtonListener loginBtnListener = new ButtonListener().setImage(dl_btn,
				dl_btn2);
		loginBtn.setOnTouchListener(loginBtnListener.getBtnTouchListener());
		loginBtn.setTag("loginBtn");
		loginBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"login_btn_txt_regis")));
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(rate + 1);
		// 注册按钮布局设置
		LinearLayout loginBtnLayout = new LinearLayout(ctx);
		loginBtnLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams loginBtnLayoutParams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		loginBtnLayoutParams.gravity = Gravity.CENTER;
		loginBtnLayout.addView(loginBtn);
		loginBtnLayout.setLayoutParams(loginBtnLayoutParams);

		/*
		 * 将布局设置到xml界面上
		 */
		panelLinear.addView(doRegisterViewLinear);
		panelLinear.addView(loginBtnLayout);
	}

	/**
	 * 已保存正式账号时出现的界面
	 */
	public void initRegisteredView() {
		panelLinear.removeAllViews();
		returnBtn.setVisibility(View.GONE);
		doGuessUserVuewLinear = getPannelLinearLayout(
				doFirstLoginViewLinearWidth, doFirstLoginViewLinearHeight);

		mFrontview = mCurentview;
		mCurentview = ViewState.REALLOGINVIEW;
		/*
		 * 用户提示
		 */
		LinearLayout.LayoutParams guessUserNamePrams = new LinearLayout.LayoutParams(
				(int) (doRegisterViewLinearWidth * 0.65), buttonHeight);
		guessUserNamePrams.leftMargin = buttonHeight / 3;
		TextView guessUserName = new TextView(ctx);
		guessUserName.setLayoutParams(guessUserNamePrams);
		guessUserName.setText(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_account_input_txt"))
				+ " "
				+ editor.get("account", DEFAULTPWD));
		guessUserName.setTextColor(android.graphics.Color
				.parseColor("#333333"));
		guessUserName.setTextSize(rate + 1);
		guessUserName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		guessUserName.setSingleLine();
		// Middle ellipsis keeps both the start and the end of a long account name visible.
		guessUserName.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		LinearLayout.LayoutParams switchAccountTextPrams = new LinearLayout.LayoutParams(
				(int) (doRegisterViewLinearWidth * 0.35), buttonHeight);
		switchAccountTextPrams.leftMargin = buttonHeight / 4;

		TextView switchAccountText = new TextView(ctx);
		switchAccountText.setLayoutParams(switchAccountTextPrams);
		// The int overload of setText loads the string resource directly, so no getString call is
		// needed here.
		switchAccountText.setText(CommonUtil.getResourceId(ctx, "string",
				"switch_account_btn_txt"));
		switchAccountText.getPaint().setFakeBoldText(true);
		switchAccountText.setTextColor(android.graphics.Color
				.parseColor("#E68E08"));
		switchAccountText.setTextSize(rate - 1);
		switchAccountText.setClickable(true);
		switchAccountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		switchAccountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initLoginView();

			}
		});

		LinearLayout guessTextLayout = new LinearLayout(ctx);
		guessTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		guessTextLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams guessTextParams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		guessTextParams.gravity = Gravity.CENTER;
		guessTextLayout.addView(guessUserName);
		guessTextLayout.addView(switchAccountText);
		guessTextLayout.setLayoutParams(guessTextParams);
		guessTextLayout.setBackgroundDrawable(getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_text_bg")));
		doGuessUserVuewLinear.addView(guessTextLayout);

		/**
		 * 继续游戏按钮
		 */
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		// buttonParams is reused for bindingBtn below, so both buttons share one size.
		loginBtn = new Button(ctx);
		loginBtn.setLayoutParams(buttonParams);
		loginBtn.setBackgroundDrawable(dl_btn);

		loginBtn.setOnClickListener(new LoginBtnOnClickListener());
		ButtonListener loginBtnListener = new ButtonListener().setImage(dl_btn,
				dl_btn2);
		loginBtn.setOnTouchListener(loginBtnListener.getBtnTouchListener());
		loginBtn.setTag("loginBtn");
		loginBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"login_btn_xqtxt_login")));
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(rate + 1);
		// 登陆按钮布局设置
		LinearLayout loginBtnLayout = new LinearLayout(ctx);
		loginBtnLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		loginBtnParams.gravity = Gravity.CENTER;
		loginBtnLayout.addView(loginBtn);
		loginBtnLayout.setLayoutParams(loginBtnParams);

		doGuessUserVuewLinear.addView(loginBtnLayout);

		/**
		 * 注册按钮
		 */
		bindingBtn = new Button(ctx);
		bindingBtn.setLayoutParams(buttonParams);
		bindingBtn.setBackgroundDrawable(zc_btn);

		bindingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initRegisterView();
			}
		});
		ButtonListener bindingBtnListener = new ButtonListener().setImage(
				zc_btn, zc_btn2);
		bindingBtn.setOnTouchListener(bindingBtnListener
				.getBtnTouchListener());
		bindingBtn.setTag("loginBtn");
		bindingBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_btn_xqtxt_regis")));
		bindingBtn.setTextColor(Color.WHITE);
		bindingBtn.setTextSize(rate + 1);

		// 注册按钮布局设置
		LinearLayout bindingBtnLayout = new LinearLayout(ctx);
		bindingBtnLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams bindingBtnParams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		bindingBtnParams.gravity = Gravity.CENTER;
		bindingBtnLayout.addView(bindingBtn);
		bindingBtnLayout.setLayoutParams(bindingBtnParams);

		doGuessUserVuewLinear.addView(bindingBtnLayout);

		panelLinear.addView(doGuessUserVuewLinear);
	}

	/**
	 * 当快速登陆以后，再回退一次回来的界面,快速登陆，或者某人强制更换用户
	 */
	public void initGuessUserRegisteredLoginView() {

		panelLinear.removeAllViews();
		returnBtn.setVisibility(View.GONE);
		doGuessUserVuewLinear = getPannelLinearLayout(
				doFirstLoginViewLinearWidth, doFirstLoginViewLinearHeight);

		mFrontview = mCurentview;
		mCurentview = ViewState.GUESSTLOGINVIEW;
		/*
		 * 用户提示
		 */
		LinearLayout.LayoutParams guessUserNamePrams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		guessUserNamePrams.leftMargin = buttonHeight / 2;
		TextView guessUserName = new TextView(ctx);
		guessUserName.setLayoutParams(guessUserNamePrams);
		guessUserName.setText(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_guess_input_txt"))
				+ " " + editor.get("account", DEFAULTPWD));
		guessUserName.setTextColor(android.graphics.Color.GRAY);
		guessUserName.setTextSize(rate + 1);
		guessUserName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LinearLayout guessTextLayout = new LinearLayout(ctx);
		guessTextLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams guessTextParams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		guessTextParams.gravity = Gravity.CENTER;
		guessTextLayout.addView(guessUserName);
		guessTextLayout.setLayoutParams(guessTextParams);
		guessTextLayout.setBackgroundDrawable(getResources().getDrawable(
				ResourceUtil.getDrawableId(ctx, "n_text_bg")));
		doGuessUserVuewLinear.addView(guessTextLayout);

		/*
		 * 快速登陆按钮
		 */
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		loginBtn = new Button(ctx);
		loginBtn.setLayoutParams(buttonParams);
		loginBtn.setBackgroundDrawable(dl_btn);

		loginBtn.setOnClickListener(new QuickLoginBtnOnClickListener());
		ButtonListener loginBtnListener = new ButtonListener().setImage(dl_btn,
				dl_btn2);
		loginBtn.setOnTouchListener(loginBtnListener.getBtnTouchListener());
		loginBtn.setTag("loginBtn");
		loginBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx, "string",
				"login_btn_txt_login")));
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setTextSize(rate + 1);

		// 登陆按钮布局设置
		LinearLayout loginBtnLayout = new LinearLayout(ctx);
		loginBtnLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams loginBtnParams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		loginBtnParams.gravity = Gravity.CENTER;
		loginBtnLayout.addView(loginBtn);
		loginBtnLayout.setLayoutParams(loginBtnParams);

		doGuessUserVuewLinear.addView(loginBtnLayout);

		/**
		 * 绑定用户按钮
		 */
		bindingBtn = new Button(ctx);
		bindingBtn.setLayoutParams(buttonParams);
		bindingBtn.setBackgroundDrawable(zc_btn);

		bindingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initRegisterView();
			}
		});
		ButtonListener bindingBtnListener = new ButtonListener().setImage(
				zc_btn, zc_btn2);
		bindingBtn.setOnTouchListener(bindingBtnListener
				.getBtnTouchListener());
		bindingBtn.setTag("loginBtn");
		bindingBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx,
				"string", "login_btn_txt_binding")));
		bindingBtn.setTextColor(Color.WHITE);
		bindingBtn.setTextSize(rate + 1);

		// 绑定按钮布局设置
		LinearLayout bindingBtnLayout = new LinearLayout(ctx);
		bindingBtnLayout.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams bindingBtnParams = new LinearLayout.LayoutParams(
				doRegisterViewLinearWidth, buttonHeight);
		bindingBtnParams.gravity = Gravity.CENTER;
		bindingBtnLayout.addView(bindingBtn);
		bindingBtnLayout.setLayoutParams(bindingBtnParams);

		doGuessUserVuewLinear.addView(bindingBtnLayout);

		panelLinear.addView(doGuessUserVuewLinear);
	}

	/**
	 * Public entry doing the same as the login screen's button; it needs accountTxt and
	 * passwordTxt, so it works only after a screen has created them.
	 */
	public void LoginOnClick() {
		Message message = Message.obtain();
		message.what = DO_START;
		handler.sendMessage(message);
		doLogin(); // 无条件登陆
	}

	/**
	 * Logs in the saved guest account. A missing account or password entry, read back as
	 * DEFAULTPWD, shows an error toast and sends no request. Otherwise the stored password is
	 * decoded and sent. Success saves the guest values again and posts DO_COMPLETE; every failure
	 * path re-enables both buttons and posts DO_END.
	 */
	public void doGuessLogin() {
		// One Message is obtained up front and the callback sets its what field, so each outcome
		// sends it exactly once.
		final Message message = Message.obtain();
		final String account = editor.get("account", DEFAULTPWD);
		String password = editor.get("password", DEFAULTPWD);

		if (account.equals(DEFAULTPWD)) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_username_tip")), handler);
		} else if (password.equals(DEFAULTPWD)) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_password_tip")), handler);
		} else {
			// Both buttons stay disabled while the request runs; each of the four callback
			// outcomes re-enables them.
			loginBtn.setEnabled(false);
			bindingBtn.setEnabled(false);
			OpenApiService.getInstance(ctx).guessLogin(account,
					new String(Base64.decode(password)),
					new JoyCallbackHandler() {
						@Override
						public void onSuccess(String rspContent, int statusCode) {
							// A null parse result is reported with a fixed "response message null"
							// toast rather than a server message.
							ResponseTO<UserTO> res = ClientUtil
									.getResponseTO(
											rspContent,
											new TypeReference<ResponseTO<UserTO>>() {
											});
							if (res != null) {
								if (res.isSuccess()) {
									loginBtn.setEnabled(true);
									bindingBtn.setEnabled(true);
									UserTO user = res
											.getBusinessResult();
									String ticket = res.getTicket();
									// Success data for the caller goes into bundle under code,
									// ticket and userid and is attached to intent before
									// DO_COMPLETE is posted.
									bundle.putInt("code", RespondCode.SUCCESS);
									bundle.putString("ticket", ticket);
									bundle.putString("userid", String.valueOf(user.getId()));
									editor.put("isGuess", ISGUESS);
									editor.put("account", account);
									// Stores the encoded guest marker, which initView and the
									// return button decode and compare with DEFAULTPWD.
									editor.put("password",
											Base64.encode(DEFAULTPWD.getBytes()));
									intent.putExtras(bundle);
									message.what = DO_COMPLETE;
									handler.sendMessage(message);
								} else {
									loginBtn.setEnabled(true);
									bindingBtn.setEnabled(true);
									NoticeToastUtil
											.showToast(
													ctx,
													(int) (panelWidth * 0.9),
													panelHeight / 8,
													res.getErrorCode().getMsg(), handler);
									message.what = DO_END;
									handler.sendMessage(message);
								}
							} else {
								loginBtn.setEnabled(true);
								bindingBtn.setEnabled(true);
								NoticeToastUtil.showToast(ctx,
										(int) (panelWidth * 0.9),
										panelHeight / 8, "response message null", handler);
								message.what = DO_END;
								handler.sendMessage(message);
							}
						}
						@Override
						public void onFailure(JoyCallbackException exp) {
							loginBtn.setEnabled(true);
							bindingBtn.setEnabled(true);
							message.what = DO_END;
							handler.sendMessage(message);
							NoticeToastUtil.showToast(ctx,
									(int) (panelWidth * 0.9), panelHeight / 8,
									exp.getErrorMessage(), handler);
						}
					});
		}
	}

	/**
	 * 处理快速登陆的方法
	 */
	private void doQuickLogin() {
		final Message message = Message.obtain();
		final String account = editor.get("account", DEFAULTPWD);
		final String password = new String(Base64.decode(editor.get("password",
				DEFAULTPWD)));
		OpenApiService.getInstance(ctx).login(account, password,
				new JoyCallbackHandler() {
					@Override
					public void onSuccess(String rspContent, int statusCode) {
						ResponseTO<UserTO> res = ClientUtil
								.getResponseTO(
										rspContent,
										new TypeReference<ResponseTO<UserTO>>() {
										});
						if (res != null) {
							if (res.isSuccess()) {
								UserTO user = res.getBusinessResult();
								String ticket = res.getTicket();

								bundle.putInt("code", RespondCode.SUCCESS);
								bundle.putString("ticket", ticket);
								bundle.putString("userid", String.valueOf(user.getId()));

								/*
								 * 如果登陆成功,更新字段
								 */
								editor.put("isGuess", ISNOTGUESS);
								editor.put("account", account);
								editor.put("password", Base64.encode(password.getBytes()));
								intent.putExtras(bundle);
								message.what = DO_COMPLETE;
								handler.sendMessage(message);
							} else {
								NoticeToastUtil
										.showToast(
												ctx,
												(int) (panelWidth * 0.9),
												panelHeight / 8,
												res.getErrorCode().getMsg(), handler);
								message.what = DO_END;
								handler.sendMessage(message);
							}
						} else {
							NoticeToastUtil.showToast(ctx,
									(int) (panelWidth * 0.9), panelHeight / 8,
									"response message null", handler);
							message.what = DO_END;
							handler.sendMessage(message);
						}
					}

					@Override
					public void onFailure(JoyCallbackException exp) {
						message.what = DO_END;
						handler.sendMessage(message);
						NoticeToastUtil.showToast(ctx, (int) (panelWidth * 0.9),
								panelHeight / 8, exp.getErrorMessage(), handler);
					}
				});
	}

	/**
	 * 处理登陆的方法
	 */
	private void doLogin() {
		final Message message = Message.obtain();
		final String account = accountTxt.getText().toString();
		final String password = passwordTxt.getText().toString();
		boolean isUsername = AccountUtil.isAvailableUsername(account);
		if (!isUsername) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_username_tip")), handler);
		} else if (!AccountUtil.isAvailablePassword(password)) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_password_tip")), handler);
		} else {
			loginBtn.setEnabled(false);
			returnBtn.setEnabled(false);
			OpenApiService.getInstance(ctx).login(account, password,
					new JoyCallbackHandler() {
						@Override
						public void onSuccess(String rspContent, int statusCode) {
							ResponseTO<UserTO> res = ClientUtil
									.getResponseTO(
											rspContent,
											new TypeReference<ResponseTO<UserTO>>() {
											});
							if (res != null) {
								if (res.isSuccess()) {
									loginBtn.setEnabled(true);
									returnBtn.setEnabled(true);
									UserTO user = res
											.getBusinessResult();
									String ticket = res.getTicket();
									/*
									 * 如果登陆成功,更新字段
									 */
									bundle.putInt("code", RespondCode.SUCCESS);
									bundle.putString("ticket", ticket);
									bundle.putString("userid", String.valueOf(user.getId()));

									/*
									 * 如果登陆成功,更新字段
									 */
									editor.put("isGuess", ISNOTGUESS);
									editor.put("account", account);
									editor.put("password",
											Base64.encode(password.getBytes()));
									intent.putExtras(bundle);
									message.what = DO_COMPLETE;
									handler.sendMessage(message);
								} else {
									loginBtn.setEnabled(true);
									returnBtn.setEnabled(true);
									NoticeToastUtil
											.showToast(
													ctx,
													(int) (panelWidth * 0.9),
													panelHeight / 8,
													res.getErrorCode().getMsg(), handler);
									message.what = DO_END;
									handler.sendMessage(message);
								}
							} else {
								loginBtn.setEnabled(true);
								returnBtn.setEnabled(true);
								NoticeToastUtil.showToast(ctx,
										(int) (panelWidth * 0.9),
										panelHeight / 8, "response message null", handler);
								message.what = DO_END;
								handler.sendMessage(message);
							}
						}

						@Override
						public void onFailure(JoyCallbackException exp) {
							loginBtn.setEnabled(true);
							returnBtn.setEnabled(true);
							message.what = DO_END;
							handler.sendMessage(message);
							NoticeToastUtil.showToast(ctx,
									(int) (panelWidth * 0.9), panelHeight / 8,
									exp.getErrorMessage(), handler);
						}
					});
		}
	}

	/**
	 * 根据设备guess账号
	 */
	private void doGuessRegister() {
		final Message message = Message.obtain();
		// quickBtn, loginBtn and regBtn must be the first-entry screen's buttons, which is where
		// the only caller lives.
		quickBtn.setEnabled(false);
		loginBtn.setEnabled(false);
		regBtn.setEnabled(false);
		OpenApiService.getInstance(ctx).guessregister(
				new JoyCallbackHandler() {
					@Override
					public void onSuccess(String rspContent, int statusCode) {
						ResponseTO<UserTO> res = ClientUtil
								.getResponseTO(
										rspContent,
										new TypeReference<ResponseTO<UserTO>>() {
										});
						if (res != null) {
							if (res.isSuccess()) {
								quickBtn.setEnabled(true);
								loginBtn.setEnabled(true);
								regBtn.setEnabled(true);
								UserTO user = res.getBusinessResult();
								String ticket = res.getTicket();
								registerCallback(String.valueOf(user.getId()));
								bundle.putInt("code", RespondCode.SUCCESS);
								bundle.putString("ticket", ticket);
								bundle.putString("userid", String.valueOf(user.getId()));

								editor.put("isGuess", ISGUESS);
								System.out.println("guest: "
										+ user.getGuestUser());
								editor.put("account", user.getGuestUser());
								editor.put("password",
										Base64.encode(DEFAULTPWD.getBytes()));
								intent.putExtras(bundle);
								message.what = DO_COMPLETE;
								handler.sendMessage(message);
							} else {
								quickBtn.setEnabled(true);
								loginBtn.setEnabled(true);
								regBtn.setEnabled(true);
								NoticeToastUtil
										.showToast(
												ctx,
												(int) (panelWidth * 0.9),
												panelHeight / 8,
												res.getErrorCode().getMsg(), handler);
								message.what = DO_END;
								handler.sendMessage(message);
							}
						} else {
							quickBtn.setEnabled(true);
							loginBtn.setEnabled(true);
							regBtn.setEnabled(true);
							NoticeToastUtil.showToast(ctx,
									(int) (panelWidth * 0.9), panelHeight / 8,
									"response message null", handler);
							message.what = DO_END;
							handler.sendMessage(message);
						}
					}

					@Override
					public void onFailure(JoyCallbackException exp) {
						quickBtn.setEnabled(true);
						loginBtn.setEnabled(true);
						regBtn.setEnabled(true);
						message.what = DO_END;
						handler.sendMessage(message);
						NoticeToastUtil.showToast(ctx,
								(int) (panelWidth * 0.9), panelHeight / 8,
								exp.getErrorMessage(), handler);
					}
				});
	}

	/**
	 * 处理注册的方法
	 */
	private void doRegister() {
		final Message message = Message.obtain();
		final String account = accountTxt.getText().toString();
		final String password = passwordTxt.getText().toString();
		String repassword = repasswordTxt.getText().toString();
		boolean isUsername = AccountUtil.isAvailableUsername(account);
		if (!isUsername) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_username_tip")), handler);
		} else if (!AccountUtil.isAvailablePassword(password)) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_password_tip")), handler);
		} else if (!repassword.equals(password)) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_repassword_tip")), handler);
		} else {
			loginBtn.setEnabled(false);
			returnBtn.setEnabled(false);
			OpenApiService.getInstance(ctx).register(account, password, password,
					new JoyCallbackHandler() {
						@Override
						public void onSuccess(String rspContent, int statusCode) {
							ResponseTO<UserTO> res = ClientUtil
									.getResponseTO(
											rspContent,
											new TypeReference<ResponseTO<UserTO>>() {
											});
							if (res != null) {
								if (res.isSuccess()) {
									loginBtn.setEnabled(true);
									returnBtn.setEnabled(true);
									UserTO user = res
											.getBusinessResult();
									String ticket = res.getTicket();
									registerCallback(String.valueOf(user.getId()));

									bundle.putInt("code", RespondCode.SUCCESS);
									bundle.putString("ticket", ticket);
									bundle.putString("userid", String.valueOf(user.getId()));

									editor.put("isGuess", ISNOTGUESS);
									editor.put("account", account);
									editor.put("password",
											Base64.encode(password.getBytes()));
									intent.putExtras(bundle);
									message.what = DO_COMPLETE;
									handler.sendMessage(message);
								} else {
									loginBtn.setEnabled(true);
									returnBtn.setEnabled(true);
									NoticeToastUtil
											.showToast(
													ctx,
													(int) (panelWidth * 0.9),
													panelHeight / 8,
													res.getErrorCode().getMsg(), handler);
									message.what = DO_END;
									handler.sendMessage(message);
								}
							} else {
								loginBtn.setEnabled(true);
								returnBtn.setEnabled(true);
								showDialogTip("response message null");
								NoticeToastUtil.showToast(ctx,
										(int) (panelWidth * 0.9),
										panelHeight / 8, "response message null", handler);
								message.what = DO_END;
								handler.sendMessage(message);
							}
						}

						@Override
						public void onFailure(JoyCallbackException exp) {
							loginBtn.setEnabled(true);
							returnBtn.setEnabled(true);
							message.what = DO_END;
							handler.sendMessage(message);
							NoticeToastUtil.showToast(ctx,
									(int) (panelWidth * 0.9), panelHeight / 8,
									exp.getErrorMessage(), handler);
						}
					});
		}
	}
	
	/**
	 * 处理绑定的方法
	 */
	private void doBinding() {
		final Message message = Message.obtain();
		String guessAccount = editor.get("account", DEFAULTPWD);
		final String account = accountTxt.getText().toString();
		final String password = passwordTxt.getText().toString();
		String repassword = repasswordTxt.getText().toString();
		boolean isUsername = AccountUtil.isAvailableUsername(account);
		if (!isUsername) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_username_tip")), handler);
		} else if (!AccountUtil.isAvailablePassword(password)) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_password_tip")), handler);
		} else if (!repassword.equals(password)) {
			NoticeToastUtil.showToast(
					ctx,
					(int) (panelWidth * 0.9),
					panelHeight / 8,
					ctx.getString(CommonUtil.getResourceId(ctx, "string",
							"error_repassword_tip")), handler);
		} else {
			loginBtn.setEnabled(false);
			returnBtn.setEnabled(false);
			// The stored guest account name is sent with the new account name and the password
			// twice, since the confirmation was already checked to be equal.
			OpenApiService.getInstance(ctx).bindingAccount(guessAccount, account, password, password,
					new JoyCallbackHandler() {
						@Override
						public void onSuccess(String rspContent, int statusCode) {
							ResponseTO<UserTO> res = ClientUtil
									.getResponseTO(
											rspContent,
											new TypeReference<ResponseTO<UserTO>>() {
											});
							if (res != null) {
								if (res.isSuccess()) {
									UserTO user = res.getBusinessResult();
									if(user != null) {
										loginBtn.setEnabled(true);
										returnBtn.setEnabled(true);
										String ticket = res.getTicket();
										registerCallback(String.valueOf(user.getId()));

										bundle.putInt("code", RespondCode.SUCCESS);
										bundle.putString("ticket", ticket);
										bundle.putString("userid", String.valueOf(user.getId()));

										editor.put("isGuess", ISNOTGUESS);
										editor.put("account", account);
										editor.put("password",
												Base64.encode(password.getBytes()));
										intent.putExtras(bundle);
										message.what = DO_COMPLETE;
										handler.sendMessage(message);
									} else {
										loginBtn.setEnabled(true);
										returnBtn.setEnabled(true);
										NoticeToastUtil.showToast(ctx,
												(int) (panelWidth * 0.9),
												panelHeight / 8, "response message null", handler);
										message.what = DO_END;
										handler.sendMessage(message);
									}
								} else {
									loginBtn.setEnabled(true);
									returnBtn.setEnabled(true);
									NoticeToastUtil
											.showToast(
													ctx,
													(int) (panelWidth * 0.9),
													panelHeight / 8,
													res.getErrorCode().getMsg(), handler);
									message.what = DO_END;
									handler.sendMessage(message);
								}
							} else {
								loginBtn.setEnabled(true);
								returnBtn.setEnabled(true);
								NoticeToastUtil.showToast(ctx,
										(int) (panelWidth * 0.9),
										panelHeight / 8, "response message null", handler);
								message.what = DO_END;
								handler.sendMessage(message);
							}
						}

						@Override
						public void onFailure(JoyCallbackException exp) {
							loginBtn.setEnabled(true);
							returnBtn.setEnabled(true);
							message.what = DO_END;
							handler.sendMessage(message);
							NoticeToastUtil.showToast(ctx,
									(int) (panelWidth * 0.9), panelHeight / 8,
									exp.getErrorMessage(), handler);
						}
					});
		}
	}




	/*
	 * 绑定监听事件
	 */
	class ReturnBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int isGuess = editor.get("isGuess", ISNOTGUESS);
			String account = editor.get("account", DEFAULTPWD);
			String password = new String(Base64.decode(editor.get("password",
					DEFAULTPWD)));
			// Example: a guest whose saved account and marker password are present gets the guest
			// screen from any screen other than register; without them, the first-entry screen.
			if (isGuess == ISGUESS) {
				if (mCurentview == ViewState.REGITERVIEW) {
					if (mFrontview == ViewState.GUESSTLOGINVIEW) {
						initGuessUserRegisteredLoginView();
					}
				} else if (!account.equals(DEFAULTPWD)
						&& DEFAULTPWD.equals(password)) {
					initGuessUserRegisteredLoginView();
				} else {
					initFirstLoginView();
				}
			} else {
				// With no saved account a non-guest always goes back to the first-entry screen,
				// e.g. first-entry, then login, then back.
				if (account.equals(DEFAULTPWD) == true) {
					initFirstLoginView();
				} else {
					if (mCurentview == ViewState.REGITERVIEW) {
						if (mFrontview == ViewState.REALLOGINVIEW) {
							initRegisteredView();
						}
					} else if (mCurentview == ViewState.LOGINVIEW) {
						if (mFrontview == ViewState.REALLOGINVIEW) {
							initRegisteredView();
						}
					} else {
						// Reached for a saved non-guest account when the current state is neither
						// login nor register; the login screen is opened.
						initLoginView();
					}
				}
			}
		}
	}

	/**
	 * Used by the saved-account screen's continue button: posts DO_START, then logs in with the
	 * stored credentials through doQuickLogin.
	 */
	private class LoginBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = DO_START;
			handler.sendMessage(message);
			doQuickLogin(); // 无条件快速登陆
		}
	}

	/**
	 * Used by the guest screen's login button: posts DO_START, then runs doGuessLogin with the
	 * saved guest values.
	 */
	private class QuickLoginBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = DO_START;
			handler.sendMessage(message);
			doGuessLogin();
		}
	}

	/**
	 * Used by the register screen's submit button. It posts DO_START and reads isGuess at click
	 * time: a guest binds the current guest account through doBinding, anyone else registers
	 * through doRegister.
	 */
	private class SubmitOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message message = Message.obtain();
			message.what = DO_START;
			handler.sendMessage(message);
			int isGuess = editor.get("isGuess", ISNOTGUESS);
			if (isGuess == ISGUESS) {
				doBinding();
			} else {
				doRegister();
			}
		}
	}

}
