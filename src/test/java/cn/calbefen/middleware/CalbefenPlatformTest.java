/*
 * Tests CalbefenPlatform, the SDK entry point, which is one shared instance across all tests.
 * Covers init reading the config, loading channel plugins and unpacking resources, the offline
 * path, logout, game-server login, and forwarding of lifecycle and channel calls. Most tests build
 * MainActivity, whose setup runs the platform's init, then drive the platform and wait on
 * preferences, files, log lines or recorded callbacks. serverLogin obtains a server ticket through
 * guest registration without the login screen. tearDown sets the environment back to AWS because
 * the singleton keeps whatever a test sets.
 */
package cn.calbefen.middleware;

import static cn.calbefen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import cn.calbefen.TestSupport.Recorder;
import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.model.UserTO;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.demo.MainActivity;
import cn.calbefen.middleware.view.StartupActivity;

import com.adjust.sdk.Adjust;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CalbefenPlatformTest {
    /**
     * getInstance returns the same object in every test, so environment, callbacks and preferences
     * carry from one test to the next.
     */
    private final CalbefenPlatform calbefen = CalbefenPlatform.getInstance();

    @After
    public void tearDown() {
        calbefen.setEnvironment(EnvironmentType.AWS);
    }

    /** 游客注册拿到服务器的 ticket（登录界面本身由别的测试覆盖）。 */
    public static String serverLogin(Context ctx) throws InterruptedException {
        // The one-element array lets the anonymous handler store the answer. Null means no answer
        // yet, and a failure stores an empty string so waitFor also ends in that case.
        final String[] rsp = new String[1];
        OpenApiService.getInstance(ctx).guessregister(new JoyCallbackHandler() {
            @Override
            public void onSuccess(String rspContent, int statusCode) {
                rsp[0] = rspContent;
            }

            @Override
            public void onFailure(JoyCallbackException exp) {
                rsp[0] = "";
            }
        });
        waitFor(() -> rsp[0] != null);
        // The parsed value is discarded; the next line then requires ClientUtil to report a login.
        ClientUtil.getResponseTO(rsp[0], new TypeReference<ResponseTO<UserTO>>() {
        });
        assertTrue(ClientUtil.isLogin());
        return ClientUtil.getTicket();
    }

    static boolean logged(String text) {
        // Lines with a null message are skipped so contains is never called on null.
        return ShadowLog.getLogsForTag("XQ").stream().anyMatch(l -> l.msg != null && l.msg.contains(text));
    }

    @Test
    public void initReadsConfigLoadsPluginsStoresChannelAndUnpacksResources() throws Exception {
        GameServer.start();
        // The TEST environment switches the service URL to the test login host. This is checked
        // before any activity is built.
        calbefen.setEnvironment(EnvironmentType.TEST);
        assertEquals("https://login.example/smartngcore/service/", ClientUtil.getServiceUrl());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // sdk_config.properties
        assertEquals(1, (int) calbefen.getChannelId());
        // The first unpack of the resource archive runs synchronously, so the file check that
        // follows passes without waiting.
        assertEquals("xq", calbefen.getChannelName());
        // yyyres.zip 首次同步解压
        assertTrue(new File(activity.getFilesDir(), "tj_bg.9.png").exists());
        // 渠道状态应答：保存渠道编号并标记已解压
        waitFor(() -> calbefen.getPreferences().get("isZip", 0) == 1);
        // The channel-status answer arrives later. isZip becoming 1 marks it as handled, and proid
        // then holds the channel number "1" Base64-encoded.
        assertEquals(Base64.encode("1".getBytes()), calbefen.getPreferences().get("proid", ""));
        // plugin_config.xml 的 XQ 渠道已初始化
        calbefen.login();
        // login opening StartupActivity for result with the new-login action shows that the XQ
        // plugin from plugin_config.xml was loaded.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StartupActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("action_newlogin_view", login.getStringExtra("action"));
    }

    @Test
    public void missingPluginConfigLeavesNoPlugins() {
        // 系统的 assets 里没有 plugin_config.xml
        Context noConfig = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                // The wrapper swaps in the system asset manager, whose assets contain no
                // plugin_config.xml.
                return Resources.getSystem().getAssets();
            }
        };
        CalbefenConfigFactory config = new CalbefenConfigFactory();
        config.init(noConfig);
        // With no config file, looking up the ThirdChannelApi plugin yields null instead of making
        // init fail.
        assertNull(config.gePlugin(ThirdChannelApi.class));
    }

    @Test
    public void secondInitUnpacksAgainInBackground() throws Exception {
        GameServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the first init's background work to finish, so it cannot race with the file
        // deletion below.
        waitFor(() -> calbefen.getPreferences().get("isZip", 0) == 1);
        File bg = new File(activity.getFilesDir(), "tj_bg.9.png");
        assertTrue(bg.delete());
        // A second init, with isZip already 1, unpacks again in the background, so the test polls
        // until the deleted file reappears.
        calbefen.init(activity);
        waitFor(bg::exists);
    }

    @Test
    public void offlineInitShowsNetworkPromptAndSkipsResources() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, init shows a prompt dialog and skips unpacking and the
        // channel-status request, leaving isZip at 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(new File(activity.getFilesDir(), "tj_bg.9.png").exists());
        assertEquals(0, calbefen.getPreferences().get("isZip", 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button opens the wireless settings screen.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // 渠道照常初始化
        calbefen.login();
        // Channel plugins still initialize offline, so login still starts an activity for result.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void logoutEndsServerSessionThenCallsGame() throws Exception {
        GameServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        serverLogin(activity);
        Recorder<String> logout = new Recorder<>();
        // The recorder captures the logout callback, with the server's answer as its result.
        calbefen.setLogoutCallback(logout);
        calbefen.logout();
        waitFor(() -> logout.calls > 0);
        // logoutRequest true in the answer shows that the session from serverLogin was still open
        // when the logout reached the server.
        assertTrue(logout.success);
        // 服务器只在会话存在时回答 logoutRequest
        assertTrue(logout.result.contains("\"logoutRequest\":true"));
        // 本机的会话也已结束：支付只给提示就关闭，再次登出不发送也不回调
        assertFalse(ClientUtil.isLogin());
        // Pay while logged out still starts StartupActivity. Building the screen from that Intent
        // shows it toasting the not-logged-in tip and finishing.
        calbefen.pay("3", "", "extInfo", 300, MoneyType.CNY, 2, "itemName", "roleId", "roleName", "roleLevel",
                "vipLevel", "union", "balance", null);
        StartupActivity pay = Robolectric.buildActivity(StartupActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(pay::isFinishing);
        assertEquals(activity.getString(activity.getResources().getIdentifier("not_login_tip", "string",
                activity.getPackageName())), ShadowToast.getTextOfLatestToast());
        calbefen.logout();
        // The sleep and looper idle give any late answer time to arrive. calls staying at 1 shows
        // that the second logout neither sends a request nor calls back.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logout.calls);
    }

    @Test
    public void gameServerLoginSendsServerIdWithTicket() throws Exception {
        GameServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        serverLogin(activity);
        // 同步：返回时服务器已应答
        OpenApiService.getInstance(activity).loginSyncGameServer(42L);
        // loginSyncGameServer blocks until the answer, so the line for 42 is logged at once. The
        // platform's loginGameServer is asynchronous and has to be polled.
        assertTrue(logged("\"businessResult\":\"42\""));
        calbefen.loginGameServer(3L);
        waitFor(() -> logged("\"businessResult\":\"3\""));
    }

    @Test
    public void channelCallsAndLifecycleReachListenerAndTracker() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> calls = new ArrayList<>();
        // The dynamic proxy records only methods declared by ActivityListener, so Object methods
        // reaching the same handler are not listed.
        calbefen.setActivityListener((ActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ActivityListener.class}, (p, m, args) -> {
                    if (m.getDeclaringClass() == ActivityListener.class) {
                        calls.add(m.getName());
                    }
                    return null;
                }));
        // Each controller step should reach the listener once, in the order given in the expected
        // list below.
        controller.pause().resume().stop().restart().newIntent(new Intent());
        calbefen.login();
        Intent login = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // Feeding back a cancelled login result makes onActivityResult appear between onNewIntent
        // and onBackPressed.
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_CANCELED, new Intent());
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(List.of("onPause", "onResume", "onStop", "onRestart", "onNewIntent", "onActivityResult",
                "onBackPressed", "onPause", "onStop", "onDestroy"), calls);
        // 追踪器收到暂停与恢复
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.equals("onPause")));
        // The tracker's pause and resume show up under its own log tag.
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(l -> l.msg.equals("onResume")));
        // 创建角色也通知追踪器
        int before = Adjust.getTrackedEvents().size();
        calbefen.createRole("r1", "hero");
        // createRole tracks the event role01, independent of the role id and name passed in.
        assertEquals("role01", Adjust.getTrackedEvents().get(before).toString());
        // XQ 渠道没有用户中心和闪屏，其余调用无操作
        assertFalse(calbefen.hasUserCenter());
        assertFalse(calbefen.hasSplash());
        // On XQ these calls only need to return without throwing.
        calbefen.uploadGameData("1", "s1", "r1", "hero", "10", "u", "1", "0", null);
        calbefen.switchAccount();
        calbefen.userCenter();
        calbefen.splash();
        calbefen.exit();
    }
}
