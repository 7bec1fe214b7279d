/*
 * Runs CalbefenPlatform on the Facebook channel by making the asset manager serve a changed
 * plugin_config.xml, with the XQ platform and activity-listener class names replaced by the
 * Facebook ones. setUp starts the server, clears the ticket and initializes the platform on a
 * plain Activity so it loads that config. It also sets a login recorder and the account the
 * Facebook activity will return. Tests walk the login screen through openLogin and facebookSignIn,
 * then check sign-in, cancellation, server rejection, the XQ login inside the screen, account
 * switching, logout, exit and pay.
 */
package cn.calbefen.middleware.facebook;

import static cn.calbefen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;

import cn.calbefen.TestSupport.Recorder;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.facebook.views.LoginActivity;
import cn.calbefen.middleware.facebook.views.PayActivity;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.platform.calbefen.RequestCode;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * Facebook 渠道：插件由 CalbefenConfigFactory 从 plugin_config.xml 载入（平台没有别的入口），
 * 本类的资产替身只把该资产里 XQ 的两行换成 Facebook 的两行（照文件里的注释），其余照旧。
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceBookPlatformTest.FacebookPluginConfig.class)
public class FaceBookPlatformTest {

    /** 默认（binary）资源模式的 AssetManager 替身之上，只改 plugin_config.xml 的内容 */
    @Implements(AssetManager.class)
    public static class FacebookPluginConfig extends ShadowArscAssetManager14 {
        @RealObject
        private AssetManager assets;

        @Implementation
        protected InputStream open(String name) throws IOException {
            // Opens the real asset with streaming access, and any other file name is returned
            // unchanged.
            InputStream in = assets.open(name, AssetManager.ACCESS_STREAMING);
            if (!"plugin_config.xml".equals(name)) {
                return in;
            }
            // Reads the whole asset, swaps the two class names and serves the edited text from
            // memory.
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("platform.calbefen.XQPlatform", "facebook.FaceBookPlatform")
                    .replace("platform.calbefen.XQActivityListener", "facebook.FacebookActivityListener");
            return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Each test gets a fresh recorder, because JUnit creates a new test object for every test.
     */
    private final Recorder<LoginResult> login = new Recorder<>();
    private CalbefenPlatform platform;
    private Activity game;

    @Before
    public void setUp() {
        GameServer.start();
        ClientUtil.setTicket("");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        platform = CalbefenPlatform.getInstance();
        platform.init(game);
        platform.setLoginCallback(login);
        // Sets the account that FacebookActivity reports back. The cancel test replaces it with
        // nulls and the rejection test with an empty id.
        FacebookActivity.setAccount("fb2001", "Amy Lee", "tfb2001");
    }

    /** login() 以 1010 打开 LoginActivity（FBXQLoginView） */
    private LoginActivity openLogin() {
        platform.login();
        // login must start LoginActivity for result with the login request code. The screen is
        // built from that Intent, and the looper is idled so its views exist.
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(RequestCode.REQUEST_CODE_LOGIN, started.requestCode);
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** 点 Facebook 按钮；FacebookActivity 的结果交回 LoginActivity */
    private void facebookSignIn(LoginActivity screen) {
        // The Facebook button starts FacebookActivity for result. Creating that activity is enough
        // for it to set its result, which is passed straight to the login screen's
        // onActivityResult.
        screen.getWindow().getDecorView().findViewWithTag("faceBtn").performClick();
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        Activity fb = Robolectric.buildActivity(FacebookActivity.class, started.intent).create().get();
        screen.onActivityResult(started.requestCode, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
    }

    private void signIn() throws Exception {
        facebookSignIn(openLogin());
        waitFor(() -> login.calls > 0);
        assertTrue(login.success);
    }

    @Test
    public void facebookSignInGivesLoginCallback() throws Exception {
        LoginActivity screen = openLogin();
        facebookSignIn(screen);
        // The screen finishes after handing off the answer. The login callback arrives
        // asynchronously with the current ticket and FaceBookPlatform's user id.
        assertTrue(screen.isFinishing());
        waitFor(() -> login.calls > 0);
        assertTrue(login.success);
        assertEquals(ClientUtil.getTicket(), login.result.getTicket());
        assertTrue(ClientUtil.isLogin());
        assertEquals(FaceBookPlatform.getUserId(), login.result.getUserId());
    }

    @Test
    public void cancelledOrRefusedSignInFails() throws Exception {
        // 取消：没有回调
        FacebookActivity.setAccount(null, null, null);
        // A null account makes the Facebook activity return nothing usable, so login ends without
        // a callback and calls stays 0 after idling.
        facebookSignIn(openLogin());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, login.calls);
        // 服务器拒绝（没有 Facebook 用户 id）：登录失败
        FacebookActivity.setAccount("", "Nobody", "");
        // An empty id reaches the server, which rejects it. The callback then reports failure and
        // no ticket is held.
        facebookSignIn(openLogin());
        waitFor(() -> login.calls > 0);
        assertFalse(login.success);
        assertFalse(ClientUtil.isLogin());
    }

    @Test
    public void xqLoginInsideReturnsThroughListener() throws Exception {
        LoginActivity screen = openLogin();
        // The quick-play button inside the Facebook login screen does an XQ guest login. Its
        // result is given to the platform the way the game activity would pass it on.
        screen.getWindow().getDecorView().findViewWithTag("quickBtn").performClick();
        waitFor(screen::isFinishing);
        int code = shadowOf(screen).getResultCode();
        Intent data = shadowOf(screen).getResultIntent();
        // 游戏的 Activity 把结果交给平台
        platform.onActivityResult(RequestCode.REQUEST_CODE_LOGIN, code, data);
        assertEquals(Boolean.TRUE, login.success);
        // The userid extra in the result Intent is a string. Both the callback's user id and
        // FaceBookPlatform's stored id must equal it.
        assertEquals(Long.valueOf(data.getStringExtra("userid")), login.result.getUserId());
        assertEquals(login.result.getUserId(), FaceBookPlatform.getUserId());
        // 登录已结束：之后的结果不再回调
        platform.onActivityResult(RequestCode.REQUEST_CODE_LOGIN, code, data);
        // Delivering the same result again after login has completed produces no second callback.
        assertEquals(1, login.calls);
    }

    @Test
    public void switchAccountLogoutAndExit() throws Exception {
        Recorder<String> logout = new Recorder<>();
        Recorder<String> exit = new Recorder<>();
        platform.setLogoutCallback(logout);
        platform.setExitCallback(exit);
        // 未登录：只有提示
        platform.logout();
        // While logged out, logout only shows a toast.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(0, logout.calls);

        signIn();
        // switchAccount clears the Facebook access token and opens the login screen again, which
        // openLogin consumes with its own assertions.
        platform.switchAccount();
        assertNull(AccessToken.getCurrentAccessToken());
        openLogin();

        platform.logout();
        waitFor(() -> logout.calls > 0);
        assertTrue(logout.success);
        assertFalse(ClientUtil.isLogin());

        // On this channel exit reports success synchronously.
        platform.exit();
        assertEquals(Boolean.TRUE, exit.success);
    }

    @Test
    public void payOpensPayActivityOnlyWhenLoggedIn() throws Exception {
        // Not logged in, pay starts nothing and only shows a toast.
        platform.pay("1", "s1", "ext", 100, MoneyType.TWD, 1, "gold", "r1", "role", "1", "0", "", "0", null);
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertNotNull(ShadowToast.getLatestToast());

        signIn();
        platform.pay("1", "s1", "ext", 100, MoneyType.TWD, 1, "gold", "r1", "role", "1", "0", "", "0", null);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // After login, pay starts PayActivity with request code 1010.
        assertEquals(1010, started.requestCode);
        assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
    }
}
