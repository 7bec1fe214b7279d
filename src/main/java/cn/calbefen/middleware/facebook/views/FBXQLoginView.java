/*
 * Extends the shared login view to add a Facebook login button to three screens: the first login
 * screen, the guest-user registered screen and the registered screen. Each override first lets the
 * superclass build its layout, then creates a new button through createFacebookBtn and appends it
 * to a container the superclass provides. The button reuses the superclass's drawables, text scale
 * and context. On click it hands the context, cast to Activity, to the FaceBookPlatform set
 * through setFaceBookPlatform. The view also changes the sizing: the panel is 80% of the screen
 * height and buttons are 17% of the panel height.
 */
package cn.calbefen.middleware.facebook.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.calbefen.common.listener.ButtonListener;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.facebook.FaceBookPlatform;
import cn.calbefen.middleware.view.NewLoginView;

/**
 * facebook的XQ登录用view，在登录界面中加入facebook登录按钮。
 *
 */
public class FBXQLoginView extends NewLoginView {
    /**
     * Shared by all instances and used directly by the click handler, so it must be set through
     * setFaceBookPlatform before any button is clicked.
     */
    private static FaceBookPlatform facebook;
    private Button facebookBtn;

    /**
     * 构造函数
     *
     * @param context    {@link android.content.Context  Context}
     */
    public FBXQLoginView(Context context) {
        super(context);
    }

    /**
     * 传入 facebook渠道类的实例。
     *
     * @param facebook facebook渠道类的实例
     *
     * @see cn.calbefen.middleware.facebook.FaceBookPlatform
     */
    public static void setFaceBookPlatform(FaceBookPlatform facebook) {
        FBXQLoginView.facebook = facebook;
    }

    @Override
    protected void genButtonHeight(int panelHeight) {
        Logger.d("getButtonHeight in FBXQLoginView");
        // For example, a 1000 px panel gives buttons 170 px high; the int cast drops any fraction.
        buttonHeight = (int) (panelHeight * 0.17);
    }


    @Override
    protected void genPanelHeight(int screenHeight) {
        Logger.d("getPanelHeight in FBXQLoginView");
        // A 1920 px screen gives a 1536 px panel, which, passed to genButtonHeight, would give 261
        // px buttons.
        panelHeight = (int) (screenHeight * 0.8);
    }

    private void createFacebookBtn(int width, int height) {
        // Each call replaces the facebookBtn field with a new button, so the field refers only to
        // the button made by the most recent init method.
        facebookBtn = new Button(ctx);
        facebookBtn.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        facebookBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ctx must be an Activity here, or the cast throws ClassCastException when the
                // button is clicked.
                facebook.facebookLogin((Activity) ctx);
            }
        });
        facebookBtn.setTag("faceBtn");
        facebookBtn.setBackgroundDrawable(dl_btn);
        // The touch listener is set up with dl_btn and dl_btn2, the same drawables the superclass
        // provides.
        facebookBtn.setOnTouchListener(new ButtonListener().setImage(dl_btn,
                dl_btn2).getBtnTouchListener());
        // The label is looked up at runtime by the resource name facebook_login through
        // CommonUtil.
        facebookBtn.setText(ctx.getString(CommonUtil.getResourceId(ctx,
                "string", "facebook_login")));
        facebookBtn.setTextColor(Color.WHITE);
        // Text size is one point larger than the superclass's rate value.
        facebookBtn.setTextSize(rate + 1.0F);
    }

    @Override
    public void initFirstLoginView() {
        super.initFirstLoginView();
        // The superclass layout is built first, and the button is then appended at the end of
        // doFirstLoginViewLinear.
        createFacebookBtn(buttonWidth, buttonHeight);
        doFirstLoginViewLinear.addView(facebookBtn);
    }

    @Override
    public void initGuessUserRegisteredLoginView() {
        super.initGuessUserRegisteredLoginView();
        createFacebookBtn(doRegisterViewLinearWidth, buttonHeight);

        // The button is wrapped in its own LinearLayout sized to the register width and one button
        // height, with bottom gravity inside and centred in its parent.
        LinearLayout layout = new LinearLayout(ctx);
        layout.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(doRegisterViewLinearWidth,
                buttonHeight);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.addView(facebookBtn);
        doGuessUserVuewLinear.addView(layout);
    }

    @Override
    public void initRegisteredView() {
        super.initRegisteredView();
        createFacebookBtn(doRegisterViewLinearWidth, buttonHeight);
        LinearLayout layout = new LinearLayout(ctx);
        layout.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(doRegisterViewLinearWidth,
                buttonHeight);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
        layout.addView(facebookBtn);
        // Like the guest-user screen, this screen adds its wrapper to doGuessUserVuewLinear.
        doGuessUserVuewLinear.addView(layout);
    }
}
