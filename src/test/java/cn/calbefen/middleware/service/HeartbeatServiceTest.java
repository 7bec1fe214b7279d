/*
 * Checks the heartbeat against GameServer. A successful login through CalbefenPlatform starts
 * HeartbeatService; a heartbeat sent with a ticket the server knows keeps that ticket, and one
 * whose session the server lacks leaves the client logged out.
 */
package cn.calbefen.middleware.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.calbefen.RespondCode;
import cn.calbefen.TestSupport.Recorder;
import cn.calbefen.common.service.OpenApiService;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.CalbefenPlatformTest;
import cn.calbefen.middleware.demo.MainActivity;
import cn.calbefen.middleware.model.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatServiceTest {

    @Test
    public void loginStartsHeartbeatWhichKeepsLiveSession() throws Exception {
        GameServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CalbefenPlatform calbefen = CalbefenPlatform.getInstance();
        // A ticket obtained from the server, so the later heartbeat refers to a live session.
        String ticket = CalbefenPlatformTest.serverLogin(activity);
        Recorder<LoginResult> login = new Recorder<>();
        calbefen.setLoginCallback(login);
        // 登录界面把结果交回游戏的 activity
        calbefen.login();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Built by hand with the extras the login screen returns: the success code, the user id
        // and the ticket.
        Intent data = new Intent().putExtra("code", RespondCode.SUCCESS).putExtra("userid", "7").putExtra("ticket", ticket);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertTrue(login.success);
        // startService is recorded on the application, so the started service is read from there.
        assertEquals(HeartbeatService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // 心跳带着 ticket，服务器认得会话，ticket 保留
        OpenApiService.getInstance(null).heartBeat();
        assertEquals(ticket, ClientUtil.getTicket());
    }

    @Test
    public void heartbeatOfExpiredSessionDropsTicket() {
        GameServer.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The server holds no session for this ticket.
        ClientUtil.setTicket("0123456789abcdef0123456789abcdef01234567");
        OpenApiService.getInstance(null).heartBeat();
        // The dropped ticket shows as isLogin being false.
        assertFalse(ClientUtil.isLogin());
    }
}
