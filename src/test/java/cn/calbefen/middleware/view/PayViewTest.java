/*
 * Drives the pay screen that CalbefenPlatform.pay starts, against GameServer. Tests log in as a
 * guest through OpenApiService, whose response handling leaves a ticket in ClientUtil. openPay
 * then builds StartupActivity from the started intent and waits until it shows the card option or
 * finishes. The card, gateway and close paths are checked through dialog text, toasts, the result
 * intent and the loaded page. tearDown resets the paid switch and the static loading dialog.
 */
package cn.calbefen.middleware.view;

import static cn.calbefen.middleware.view.LoginViewTest.fields;
import static cn.calbefen.middleware.view.LoginViewTest.find;
import static cn.calbefen.middleware.view.LoginViewTest.text;
import static cn.calbefen.middleware.view.LoginViewTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calbefen.RespondCode;
import cn.calbefen.TestSupport;
import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.view.CalbefenAlertDialog;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.demo.MainActivity;

import gameserver.GameServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * XQ 支付界面（PayView），从 CalbefenPlatform.pay(...) 开始。
 */
@RunWith(RobolectricTestRunner.class)
public class PayViewTest {

    private MainActivity game;
    private StartupActivity screen;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        // With an empty ticket the client is logged out unless login() runs.
        ClientUtil.setTicket("");
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        GameServer.setPaid(false);
        // 加载框是静态的，别留给下一个测试
        CommonUtil.closeLodingDialog();
    }

    /** 游客注册，像登录界面那样读应答，取得 ticket */
    private void login() throws InterruptedException {
        OpenApiService.getInstance(game).guessregister(new JoyCallbackHandler() {
            @Override
            public void onSuccess(String rspContent, int statusCode) {
                // getResponseTO is called as the login screen does; the wait below relies on it
                // leaving a ticket.
                ClientUtil.getResponseTO(rspContent, new TypeReference<ResponseTO<Object>>() {
                });
            }

            @Override
            public void onFailure(JoyCallbackException exp) {
            }
        });
        // Waits until the guest register has stored a ticket.
        TestSupport.waitFor(ClientUtil::isLogin);
    }

    private void openPay() throws InterruptedException {
        CalbefenPlatform.getInstance().pay("3", "", "extInfo", 300, MoneyType.CNY, 2, "itemName",
                "roleId", "roleName", "roleLevel", "vipLevel", "union", "balance", null);
        screen = Robolectric.buildActivity(StartupActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Either outcome ends the wait; finishing covers the not-logged-in path.
        TestSupport.waitFor(() -> screen.isFinishing() || find(screen, "移动充值卡") != null);
    }

    /** 提交按钮（id 104，无 tag；财付通按钮也是 104，但带 tag） */
    private View submit() {
        for (View v : views(screen.getWindow().getDecorView())) {
            if (v instanceof Button && v.getId() == 104 && v.getTag() == null) {
                return v;
            }
        }
        return null;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Any other latest dialog gives an empty string, so waits on dialogText keep polling.
        if (!(d instanceof CalbefenAlertDialog)) {
            return "";
        }
        for (View v : views(d.getWindow().getDecorView())) {
            // 跳过窗口自带的空标题
            if (v instanceof TextView && !(v instanceof Button) && ((TextView) v).length() > 0) {
                return ((TextView) v).getText().toString();
            }
        }
        return "";
    }

    @Test
    public void cardPaymentChecksFieldsAndAnswersUnpaidThenPaid() throws Exception {
        login();
        openPay();
        find(screen, "移动充值卡").performClick();
        submit().performClick();
        assertEquals("请输入充值卡卡号！", dialogText());
        // 提示不压在加载框下：加载框已关，表单可改
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }

        // 卡号、密码
        fields(screen).get(0).setText("12345678");
        fields(screen).get(1).setText("87654321");
        for (View v : views(screen.getWindow().getDecorView())) {
            // Clicks each image tagged with Integer 50; the paid dialog later reports amount 50.
            if (v instanceof ImageView && Integer.valueOf(50).equals(v.getTag())) {
                v.performClick();
            }
        }
        submit().performClick();
        // With GameServer unpaid, the same card gets a "not completed" answer.
        TestSupport.waitFor(() -> dialogText().contains("not completed"));

        GameServer.setPaid(true);
        // The same fields are resubmitted after the server switch is set to paid.
        submit().performClick();
        TestSupport.waitFor(() -> dialogText().contains("paid, amount 50"));
    }

    @Test
    public void gatewayPaymentChecksAmountAndOpensThePayPage() throws Exception {
        login();
        openPay();
        find(screen, "财付通充值").performClick();
        submit().performClick();
        // An empty amount gives a toast, while 0 below gives a dialog.
        assertEquals("输入的金额不能为空！", ShadowToast.getTextOfLatestToast());
        EditText amount = screen.findViewById(129);
        amount.setText("0");
        submit().performClick();
        assertEquals("请输入大于1元的金额！", dialogText());

        amount.setText("12");
        submit().performClick();
        WebView page = null;
        for (View v : views(screen.getWindow().getDecorView())) {
            // Keeps the last WebView in preorder.
            page = v instanceof WebView ? (WebView) v : page;
        }
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("tenpay/dopay.html"));
        // Opens the loaded URL directly; the page must name the gateway, show amount 12 and say
        // unpaid.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Tenpay WAP pay") && html.contains("Amount 12") && html.contains("unpaid"));
        }
    }

    @Test
    public void closeGivesCode1000() throws Exception {
        login();
        openPay();
        for (View v : views(screen.getWindow().getDecorView())) {
            // The close control is among the clickable images.
            if (v instanceof ImageView && v.hasOnClickListeners()) {
                v.performClick();
            }
        }
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries RespondCode.CANCLE, the code 1000 in the test name.
        assertEquals(RespondCode.CANCLE, shadowOf(screen).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void notLoggedInShowsTipAndCloses() throws Exception {
        openPay();
        // Without login the screen finishes at once with the not_login_tip toast, and no card
        // option is shown.
        assertTrue(screen.isFinishing());
        assertEquals(text("not_login_tip"), ShadowToast.getTextOfLatestToast());
        assertEquals(null, find(screen, "移动充值卡"));
    }
}
