/*
 * Calls the static smcdHelper bridge as the game engine would, with a GirlActivity as host. It
 * checks the effects through the Robolectric log, dialogs, started activities and the Adjust
 * stub's tracked events. setUp resets the static state the bridge keeps (ticket, SDK-ready flag,
 * charge point map) and starts GameServer before the activity is built. Payment and logout answers
 * arrive asynchronously, so the tests poll the log with TestSupport.waitFor, while dialogs posted
 * to the main looper are flushed with idle.
 */
package com.renvomex.girl;

import static cn.calbefen.middleware.demo.DemoAppTest.logged;
import static cn.calbefen.middleware.demo.DemoAppTest.loginAsGuest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import cn.calbefen.TestSupport;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.fp.en.and.GirlActivity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.BuyActivity;
import com.mol.payment.MOLPayment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;
import tw.com.mycard.paymentsdk.PayActivity;

/**
 * 游戏桥 smcdHelper 与 GirlActivity；引擎回调由 JNI 替身库接收（未载入时调用即抛 UnsatisfiedLinkError）。
 */
@RunWith(RobolectricTestRunner.class)
public class SmcdHelperTest {

    private GirlActivity game;

    @Before
    public void setUp() {
        GameServer.start();
        ClientUtil.setTicket("");
        // The ready flag starts at 0, so the test can see showInit raise it to 1.
        smcdHelper.SetSDKReady(0);
        smcdHelper.mChargePointMap.clear();
        game = Robolectric.setupActivity(GirlActivity.class);
    }

    @After
    public void unpaid() {
        MOLPayment.setPaid(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(String payType) {
        // The arguments never change, so only payType decides which payment channel or screen
        // follows.
        smcdHelper.calbefenPay("1", "s1", "sku1", 100, "r1", "role", "1", "0", payType);
    }

    /** 下一个为结果而启动的界面的类名。 */
    private String nextScreen() throws InterruptedException {
        // The screen is started from background work, so this polls until Robolectric records it.
        // Taking it with getNext then removes it, so the next call sees the following screen.
        TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        return shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void engineCallsDriveTheSdkAndGetCallbacks() throws Exception {
        smcdHelper.showInit();
        idle();
        assertEquals(1, smcdHelper.GetSDKReady());

        smcdHelper.Login();
        loginAsGuest(game);
        assertTrue(logged("LoginCallback:;true"));
        // The number passed here comes back as businessResult in the logged server answer, so 5
        // gives "businessResult":"5".
        smcdHelper.LoginGameServer(5);
        TestSupport.waitFor(() -> logged("\"businessResult\":\"5\""));

        // MOL 经平台交给游戏的支付回调：未付为失败、不记购买；付了才 PaySuccess，追踪器记金额与币种
        int tracked = Adjust.getTrackedEvents().size();
        pay("MOL");
        TestSupport.waitFor(() -> logged("payCallback:Payment not completed;false"));
        // Adjust's tracked list is static and keeps earlier events, so the count taken before the
        // payment is the baseline. An unpaid MOL payment must add nothing to it.
        assertEquals(tracked, Adjust.getTrackedEvents().size());
        MOLPayment.setPaid(true);
        MOLPayment.setChosenAmount(120, "USD");
        pay("MOL");
        TestSupport.waitFor(() -> logged("payCallback:Payment completed;true"));
        // 游戏的回调每次支付一次
        assertEquals(2, ShadowLog.getLogs().stream().filter(l -> String.valueOf(l.msg).contains(";payCallback:")).count());
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        assertEquals(tracked + 1, events.size());
        // The event prints token, revenue and currency, so the chosen 120 USD gives "pay001 120.0
        // USD". The revenue therefore comes from MOLPayment's chosen amount, not the 100 passed to
        // calbefenPay.
        assertEquals("pay001 120.0 USD", events.get(tracked).toString());
        pay("MYCARD");
        assertEquals(PayActivity.class.getName(), nextScreen());
        pay("GOOGLEPLAY");
        assertEquals(BuyActivity.class.getName(), nextScreen());

        smcdHelper.FaceBookShare("title", "text", "https://example.com/girl");
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(logged("share onSuccess!"));

        smcdHelper.SetChargePointID("cp0");
        smcdHelper.SetChargePointID("cp1");
        smcdHelper.showPay(1, "order1", "uid1");
        idle();
        // With cp0 set first and cp1 second, index 1 resolves to cp1, so charge point IDs are
        // numbered from 0 in the order they are set.
        assertTrue(logged("chargePointIdx: 1, chargePointId: cp1"));

        smcdHelper.JLogout();
        TestSupport.waitFor(() -> logged("logoutCallback:{\"success\":true"));
        assertTrue(logged("};true"));
    }

    @Test
    public void dialogsProgressAndDeviceChecks() {
        smcdHelper.showDialog("Title", "Message");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());

        smcdHelper.showProgress("loading");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        smcdHelper.hideProgress();
        // The second hideProgress, with nothing showing, must not throw.
        smcdHelper.hideProgress();
        assertFalse(progress.isShowing());

        // 无网络、SD 卡只读都算不可用
        assertEquals(1, smcdHelper.IsNetOK());
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, smcdHelper.IsNetOK());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(1, smcdHelper.IsSDCardOK());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertEquals(0, smcdHelper.IsSDCardOK());

        // 退出对话框：确定即告诉引擎退出
        smcdHelper.ShowNoNetExitDialog();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请检查网络是否正确连接！", shadowOf(exit).getMessage().toString());
        // Pressing the positive button tells the engine to exit and must dismiss the dialog.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
    }
}
