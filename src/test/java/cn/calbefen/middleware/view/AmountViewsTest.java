/*
 * Tests the amount-picker screens that StartupActivity shows for each action extra. The host is
 * GameActivity, whose doPayMent and payMent record the submitted amount in paid. Each screen is
 * opened from an intent, waited on until an option starting with "100" shows, and then driven
 * through LoginViewTest's find, fields and views helpers. The tw variant needs the option pictures
 * stored in the resource table, so its test first runs platform init and the base-service check
 * and waits for four rows.
 */
package cn.calbefen.middleware.view;

import static cn.calbefen.middleware.view.LoginViewTest.fields;
import static cn.calbefen.middleware.view.LoginViewTest.find;
import static cn.calbefen.middleware.view.LoginViewTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.calbefen.TestSupport;
import cn.calbefen.common.db.dao.ResourceDAO;
import cn.calbefen.common.service.CalbefenService;
import cn.calbefen.middleware.CalbefenPlatform;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

/**
 * 金额选择界面。界面用反射调用宿主 Activity 自己声明的 doPayMent/payMent，
 * 所以宿主是游戏的 StartupActivity 子类（这里的 GameActivity）。
 */
@RunWith(RobolectricTestRunner.class)
public class AmountViewsTest {

    /** 游戏一方：声明收款方法的 StartupActivity 子类 */
    public static class GameActivity extends StartupActivity {
        /**
         * Null until a payment method runs; after that it holds the method name plus the amount,
         * e.g. "doPayMent 50".
         */
        String paid;

        public void doPayMent(String amount) {
            paid = "doPayMent " + amount;
        }

        public void payMent(String amount) {
            paid = "payMent " + amount;
        }
    }

    /** 收款方法继承自游戏自己的基类 */
    public static class InheritingGameActivity extends GameActivity {
    }

    private GameActivity open(String action) throws InterruptedException {
        return open(GameActivity.class, action);
    }

    private GameActivity open(Class<? extends GameActivity> host, String action) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), host).putExtra("action", action);
        GameActivity screen = Robolectric.buildActivity(host, intent).setup().get();
        // Waiting for a shown view starting with "100" covers screens that add their options after
        // setup.
        TestSupport.waitFor(() -> find(screen, "100") != null);
        return screen;
    }

    /** 提交键：树中最后一个没有文字的按钮 */
    private static void submit(GameActivity screen) {
        View last = null;
        for (View v : views(screen.getWindow().getDecorView())) {
            // In a preorder walk, last ends as the final text-less Button in the tree.
            last = v instanceof Button && ((Button) v).length() == 0 ? v : last;
        }
        last.performClick();
    }

    @Test
    public void showPayViewHandsFirstOrChosenAmountToDoPayMent() throws Exception {
        GameActivity screen = open("action_show_pay_view");
        assertNotNull(find(screen, "10元"));
        assertNotNull(find(screen, "100元"));
        submit(screen);
        // Submitting without a choice pays the first option, 10.
        assertEquals("doPayMent 10", screen.paid);
        find(screen, "50").performClick();
        // Clicking an option copies its amount into the first shown input field.
        assertEquals("50", fields(screen).get(0).getText().toString());
        submit(screen);
        assertEquals("doPayMent 50", screen.paid);
    }

    /** 每个金额选项有自己的图片（颜色各不相同） */
    private static void assertOptionPictures(GameActivity screen) {
        Set<Integer> colours = new HashSet<>();
        for (String amount : new String[] {"10", "30", "50", "100"}) {
            View picture = ((ViewGroup) find(screen, amount)).getChildAt(0);
            // Reads pixel (2,2) of each option's background bitmap.
            colours.add(((BitmapDrawable) picture.getBackground()).getBitmap().getPixel(2, 2));
        }
        // Four distinct colours mean each of the four options has its own picture.
        assertEquals(4, colours.size());
    }

    @Test
    public void twShowPayViewShowsOptionPicturesAndPaysOnlyAChosenAmount() throws Exception {
        // 游戏启动 SDK：init 与公共库的启动检查，选项图片由此下载入库
        GameServer.start();
        TestSupport.newProcess();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CalbefenPlatform.getInstance().init(game);
        new CalbefenService().checkBaseService(game);
        ResourceDAO dao = new ResourceDAO(game);
        // Type 1 rows are the option pictures, one for each of the four options.
        TestSupport.waitFor(() -> dao.rawQuery("select * from tbl_resource where type=?", new String[] {"1"}).size() == 4);

        GameActivity screen = open("action_tw_show_view");
        assertOptionPictures(screen);
        submit(screen);
        // Unlike action_show_pay_view, this screen pays nothing until an amount is chosen.
        assertNull(screen.paid);
        find(screen, "30").performClick();
        submit(screen);
        assertEquals("doPayMent 30", screen.paid);

        // 以后的启动：资源表由数据库重建
        TestSupport.newProcess();
        // No init or check runs after the second newProcess, so the pictures must come back from
        // the database.
        assertOptionPictures(open("action_tw_show_view"));

        // A payment method declared on the host's superclass is still found.
        GameActivity inheriting = open(InheritingGameActivity.class, "action_tw_show_view");
        find(inheriting, "50").performClick();
        submit(inheriting);
        assertEquals("doPayMent 50", inheriting.paid);
    }

    @Test
    public void thirdPayViewHandsZeroOrChosenAmountToPayMent() throws Exception {
        GameActivity screen = open("action_third_show_view");
        assertNotNull(find(screen, "50元"));
        submit(screen);
        // Without a choice this screen hands 0 to payMent.
        assertEquals("payMent 0", screen.paid);
        find(screen, "100").performClick();
        submit(screen);
        assertEquals("payMent 100", screen.paid);
    }
}
