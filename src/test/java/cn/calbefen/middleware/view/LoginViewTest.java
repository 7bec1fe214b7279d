/*
 * Drives the login screen that CalbefenPlatform.login() starts. open() builds StartupActivity from
 * the recorded intent; tests click views by tag or string-resource text and type into the shown
 * fields; finishLogin() waits for the screen to finish and passes its result to MainActivity,
 * where the login callback records it. setUp starts GameServer, clears the ticket and registers a
 * new recorder. The static helpers find, fields, views and text are also used by the amount and
 * pay view tests.
 */
package cn.calbefen.middleware.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.calbefen.TestSupport;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.demo.MainActivity;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.service.HeartbeatService;

import com.adjust.sdk.Adjust;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * XQ 登录界面（NewLoginView），从 CalbefenPlatform.login() 开始。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginViewTest {

    private MainActivity game;
    private TestSupport.Recorder<LoginResult> recorder;
    /**
     * The intent from the latest login(), reused to send the screen's result back to game.
     */
    private Intent request;
    /**
     * Replaced on each open(), so it is always the latest screen.
     */
    private StartupActivity screen;

    @Before
    public void setUp() {
        GameServer.start();
        // An empty ticket makes each test start logged out.
        ClientUtil.setTicket("");
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        recorder = new TestSupport.Recorder<>();
        CalbefenPlatform.getInstance().setLoginCallback(recorder);
    }

    /** login() 打开 StartupActivity，由记录的 intent 建出登录界面 */
    private void open() throws InterruptedException {
        CalbefenPlatform.getInstance().login();
        request = shadowOf(game).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(StartupActivity.class, request).setup().get();
        // The wait ends once a shown view tagged loginBtn exists.
        TestSupport.waitFor(() -> find("loginBtn") != null);
    }

    /** 等界面关闭，把结果交回游戏（宿主） */
    private void finishLogin() throws InterruptedException {
        TestSupport.waitFor(() -> screen.isFinishing());
        // Hands the screen's code and data to game as onActivityResult would.
        shadowOf(game).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static String text(String name) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Resolves a string resource by its name, so assertions compare against the app's own
        // text.
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    private View find(Object tagOrText) {
        return find(screen, tagOrText);
    }

    /** 按 tag 或文字（开头）找界面上显示着的 View */
    static View find(Activity screen, Object tagOrText) {
        for (View v : views(screen.getWindow().getDecorView())) {
            // The first shown view in preorder wins, matched either by tag equality or by TextView
            // text prefix: find("100") also matches a view reading "100元".
            if (v.isShown() && (tagOrText.equals(v.getTag())
                    || v instanceof TextView && ((TextView) v).getText().toString().startsWith(tagOrText.toString()))) {
                return v;
            }
        }
        return null;
    }

    /** 显示着的输入框，按界面顺序 */
    static List<EditText> fields(Activity screen) {
        List<EditText> edits = new ArrayList<>();
        for (View v : views(screen.getWindow().getDecorView())) {
            // Hidden fields are skipped, and the preorder walk gives on-screen order.
            if (v instanceof EditText && v.isShown()) {
                edits.add((EditText) v);
            }
        }
        return edits;
    }

    /** 视图树中的全部 View（先序） */
    static List<View> views(View v) {
        List<View> out = new ArrayList<>();
        // The parent comes before its children, and children follow in index order.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static String toastText() {
        // The toast's view tree is walked, and the last view in preorder is read as its text.
        List<View> all = views(ShadowToast.getLatestToast().getView());
        return ((TextView) all.get(all.size() - 1)).getText().toString();
    }

    private void type(String... values) {
        List<EditText> edits = fields(screen);
        // Fills the first values.length shown fields in order; any further fields keep their text.
        for (int i = 0; i < values.length; i++) {
            edits.get(i).setText(values[i]);
        }
    }

    @Test
    public void quickGuestRegisterLogsInAndTellsGameHeartbeatAndTracker() throws Exception {
        int tracked = Adjust.getTrackedEvents().size();
        open();
        find("quickBtn").performClick();
        finishLogin();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(recorder.success);
        assertTrue(recorder.result.getUserId() > 0);
        assertTrue(recorder.result.getTicket().length() > 20);
        assertTrue(ClientUtil.isLogin());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), service.getComponent().getClassName());
        List<?> events = Adjust.getTrackedEvents();
        // Exactly one event is added, and it is the login event.
        assertEquals(tracked + 1, events.size());
        assertEquals("login1", events.get(tracked).toString());
    }

    @Test
    public void guestLoginAndBindingKeepTheGuestUser() throws Exception {
        open();
        find("quickBtn").performClick();
        finishLogin();
        long guestId = recorder.result.getUserId();

        // 再次打开：游客账号界面，登录
        open();
        // Prefix match: the label, a space, then a name starting with "guest".
        assertNotNull(find(text("login_guess_input_txt") + " guest"));
        find(text("login_btn_txt_login")).performClick();
        finishLogin();
        assertEquals(guestId, (long) recorder.result.getUserId());

        // 绑定账号：两次密码不一致有提示，之后绑定成功
        open();
        find(text("login_btn_txt_binding")).performClick();
        // nanoTime modulo 1e9 gives a new name on each run against the same server.
        String name = "bind" + System.nanoTime() % 1000000000L;
        // The three fields are account, password and repeated password; the two passwords differ
        // here.
        type(name, "secret1", "secret2");
        find(text("login_btn_txt_regis")).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(text("error_repassword_tip"), toastText());
        type(name, "secret1", "secret1");
        find(text("login_btn_txt_regis")).performClick();
        finishLogin();
        // Binding keeps the guest's user id.
        assertEquals(guestId, (long) recorder.result.getUserId());

        // 绑定后是正式账号：保存的账号界面
        open();
        // After binding, the saved-account screen shows the bound name.
        assertNotNull(find(text("login_account_input_txt") + " " + name));
    }

    @Test
    public void registerThenSavedAccountLoginWrongPasswordAndBack() throws Exception {
        open();
        find(text("login_btn_xqtxt_regis")).performClick();
        String name = "user" + System.nanoTime() % 1000000000L;
        type(name, "secret1", "secret1");
        find(text("login_btn_txt_regis")).performClick();
        finishLogin();
        assertTrue(recorder.success);
        long userId = recorder.result.getUserId();

        // 保存的账号界面 → 切换账号 → 登录界面（已填入账号）
        open();
        find(text("switch_account_btn_txt")).performClick();
        // Switching accounts prefills the saved name.
        assertEquals(name, fields(screen).get(0).getText().toString());
        // 错误的账号格式、错误的密码都显示提示
        type("a!", "secret1");
        find(text("login_btn_txt_login")).performClick();
        assertEquals(text("error_username_tip"), toastText());
        type(name, "wrong12");
        find(text("login_btn_txt_login")).performClick();
        // The wrong-password tip comes from the server, so it is awaited.
        TestSupport.waitFor(() -> "wrong password".equals(toastText()));
        // Only the register result reached the recorder; the failed logins did not call it.
        assertEquals(1, recorder.calls);
        assertTrue(!screen.isFinishing());

        // 返回键回到保存的账号界面，继续登录
        find("returnBtn").performClick();
        assertNotNull(find(text("login_account_input_txt") + " " + name));
        find(text("login_btn_xqtxt_login")).performClick();
        finishLogin();
        // Logging in through the saved account gives the registered user id.
        assertEquals(userId, (long) recorder.result.getUserId());
    }
}
