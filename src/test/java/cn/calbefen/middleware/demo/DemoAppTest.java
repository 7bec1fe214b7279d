/*
 * Drives the SDK demo app through MainActivity's button list and TestActivity's methods. Results
 * are checked through toasts, started Intents, log lines and the login state. setUp starts the
 * game server and clears the ticket, so every test begins logged out. loginAsGuest and logged are
 * also used by other test classes: the first completes an XQ login that login() opened, and the
 * second searches all captured log lines.
 */
package cn.calbefen.middleware.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.calbefen.TestSupport;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.view.StartupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * SDK 演示程序（MainActivity 的按钮、TestActivity 的方法）驱动 SDK 并显示回调。
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {

    @Before
    public void setUp() {
        GameServer.start();
        ClientUtil.setTicket("");
    }

    /**
     * 宿主收下 login() 打开的 XQ 登录界面：按“快速体验”注册游客，把界面的结果交回宿主。
     */
    public static void loginAsGuest(Activity host) throws InterruptedException {
        // Idling first lets a login that was posted to the main looper start its activity before
        // the host is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        // The screen is built from the exact Intent the host started, so it shows what the SDK
        // asked for.
        StartupActivity screen = Robolectric.buildActivity(StartupActivity.class, asked).setup().get();
        View root = screen.getWindow().getDecorView();
        // The quick-play button is not there immediately, so the test polls for its tag before
        // clicking.
        TestSupport.waitFor(() -> root.findViewWithTag("quickBtn") != null);
        root.findViewWithTag("quickBtn").performClick();
        TestSupport.waitFor(screen::isFinishing);
        // Handing the screen's result code and Intent to the host mimics Android delivering the
        // activity result, which completes the SDK login.
        shadowOf(host).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** 日志（Log 及 Logger）中是否出现 text。 */
    public static boolean logged(String text) {
        // Unlike CalbefenPlatformTest.logged, this searches every tag, so both Log and Logger
        // output count.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    private static View button(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The buttons are children of the second container under the content frame. index picks a
        // button in layout order.
        return ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    @Test
    public void buttonsDriveLoginPayServerLogoutAndExit() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        button(main, 0).performClick();
        loginAsGuest(main);
        // The login toast starts with the user id and ends with the success flag.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("loginResult: userid:"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("success:true"));
        assertTrue(ClientUtil.isLogin());

        // 支付：打开 XQ 支付界面，已登录时界面留下
        button(main, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals("action_pay_view", pay.getStringExtra("action"));
        // 300 is the amount the demo's pay button passes.
        assertEquals(300, pay.getIntExtra("amount", 0));
        // The screen stays open because the user is logged in. Logged out, it finishes after a
        // tip, as CalbefenPlatformTest shows.
        assertFalse(Robolectric.buildActivity(StartupActivity.class, pay).setup().get().isFinishing());

        // 选择服务器 3：服务器答复已登录的服务器号
        button(main, 2).performClick();
        TestSupport.waitFor(() -> logged("\"businessResult\":\"3\""));

        // 提交数据：交给渠道
        button(main, 3).performClick();
        // Uploading is handed to the channel synchronously, so its log line is present at once.
        assertTrue(logged("CalbefenPlatform uploadGameData"));

        button(main, 4).performClick();
        // The logout toast shows the server's answer, which begins with success true.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("msg:{\"success\":true"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("success:true"));

        button(main, 5).performClick();
        // Exit on the XQ channel does not finish the activity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void notLoggedInPayAndLogoutDoNothing() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        button(main, 1).performClick();
        button(main, 4).performClick();
        // The sleep and idle give any asynchronous answer time to land. No started activity and no
        // toast then prove that pay and logout did nothing while logged out.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void testActivityLogsInThroughItsMethod() throws Exception {
        TestActivity test = Robolectric.setupActivity(TestActivity.class);
        test.login();
        loginAsGuest(test);
        // TestActivity shows its own toast with the sid once login succeeds.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录成功，sid:"));
        test.setExtData();
        test.userCenter();
        test.exit();
        shadowOf(Looper.getMainLooper()).idle();
        // After the main looper is idled, exit has still left TestActivity open.
        assertFalse(test.isFinishing());
    }
}
