/*
 * Presses the demo game's MainActivity buttons one by one on the XQ channel. Checks that the
 * server, pay and logout buttons are enabled only between login and logout. Login goes through
 * DemoAppTest.loginAsGuest. Each later step is confirmed by log text, the next started Intent,
 * tracked analytics events or a dialog callback.
 */
package cn.calbefen.hxj.zh.and;

import static cn.calbefen.middleware.demo.DemoAppTest.logged;
import static cn.calbefen.middleware.demo.DemoAppTest.loginAsGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.calbefen.TestSupport;
import cn.calbefen.common.util.ClientUtil;

import com.adjust.sdk.Adjust;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import gameserver.GameServer;

/**
 * 游戏演示：登录（含广告 ID 查询）、选服、支付、切换、注销、上传、退出、分享、创建角色，登录与注销切换按钮。
 */
@RunWith(RobolectricTestRunner.class)
public class GameDemoTest {

    @Test
    public void buttonsDriveTheSdkAndFollowLoginAndLogout() throws Exception {
        GameServer.start();
        // An empty ticket makes the activity start logged out, which is why the three buttons
        // begin disabled.
        ClientUtil.setTicket("");
        MainActivity game = Robolectric.setupActivity(MainActivity.class);
        // The button list sits two ViewGroups below the content frame. The child indices used
        // below follow the nine-button order listed in the next comment.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        // XQ 渠道无用户中心：登录、选服、支付、切换、注销、上传、退出、分享、创建角色
        assertEquals(9, list.getChildCount());
        View server = list.getChildAt(1), pay = list.getChildAt(2), logout = list.getChildAt(4);
        assertFalse(server.isEnabled() || pay.isEnabled() || logout.isEnabled());

        list.getChildAt(0).performClick();
        loginAsGuest(game);
        // The advertising-id lookup runs after login and logs null under Robolectric. Waiting for
        // that line ensures login handling has finished before the button states are checked.
        TestSupport.waitFor(() -> logged("retrieved AdId:null"));
        assertTrue(server.isEnabled() && pay.isEnabled() && logout.isEnabled() && list.getChildAt(5).isEnabled());

        server.performClick();
        // Selecting a server logs the server's answer, which carries business result 1 here.
        TestSupport.waitFor(() -> logged("\"businessResult\":\"1\""));
        pay.performClick();
        Intent payScreen = shadowOf(game).getNextStartedActivity();
        assertEquals("action_pay_view", payScreen.getStringExtra("action"));
        // The game passes 150 as the amount, which travels in the pay Intent's extras.
        assertEquals(150, payScreen.getIntExtra("amount", 0));
        list.getChildAt(3).performClick();
        list.getChildAt(5).performClick();

        // 创建角色交给统计
        int events = Adjust.getTrackedEvents().size();
        // Counting events first lets the check find the single event added by the create-role
        // button, however many earlier steps tracked.
        list.getChildAt(8).performClick();
        assertEquals(events + 1, Adjust.getTrackedEvents().size());
        assertTrue(Adjust.getTrackedEvents().get(events).toString().contains("role01"));

        // Facebook 分享
        list.getChildAt(7).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the share dialog's positive button and then idling the looper lets the share
        // callback log its success.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("share onSuccess!"));

        logout.performClick();
        // The logout answer is asynchronous, and the buttons change state only once it has been
        // handled.
        TestSupport.waitFor(() -> !logout.isEnabled());
        assertFalse(server.isEnabled() || pay.isEnabled());

        // XQ 渠道的退出不报成功，界面留下
        list.getChildAt(6).performClick();
        // The activity stays open because exit on this channel does not report success.
        assertFalse(game.isFinishing());
    }
}
