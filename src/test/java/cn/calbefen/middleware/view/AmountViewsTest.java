package cn.calbefen.middleware.view;

import static cn.calbefen.middleware.view.LoginViewTest.fields;
import static cn.calbefen.middleware.view.LoginViewTest.find;
import static cn.calbefen.middleware.view.LoginViewTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.calbefen.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 任务4：金额选择界面。界面用反射调用宿主 Activity 自己声明的 doPayMent/payMent，
 * 所以宿主是游戏的 StartupActivity 子类（这里的 GameActivity）。
 */
@RunWith(RobolectricTestRunner.class)
public class AmountViewsTest {

    /** 游戏一方：声明收款方法的 StartupActivity 子类 */
    public static class GameActivity extends StartupActivity {
        String paid;

        public void doPayMent(String amount) {
            paid = "doPayMent " + amount;
        }

        public void payMent(String amount) {
            paid = "payMent " + amount;
        }
    }

    private GameActivity open(String action) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("action", action);
        GameActivity screen = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> find(screen, "100") != null);
        return screen;
    }

    /** 提交键：树中最后一个没有文字的按钮 */
    private static void submit(GameActivity screen) {
        View last = null;
        for (View v : views(screen.getWindow().getDecorView())) {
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
        assertEquals("doPayMent 10", screen.paid);
        find(screen, "50").performClick();
        assertEquals("50", fields(screen).get(0).getText().toString());
        submit(screen);
        assertEquals("doPayMent 50", screen.paid);
    }

    @Test
    public void twShowPayViewPaysOnlyAChosenAmount() throws Exception {
        GameActivity screen = open("action_tw_show_view");
        submit(screen);
        assertNull(screen.paid);
        find(screen, "30").performClick();
        submit(screen);
        assertEquals("doPayMent 30", screen.paid);
    }

    @Test
    public void thirdPayViewHandsZeroOrChosenAmountToPayMent() throws Exception {
        GameActivity screen = open("action_third_show_view");
        assertNotNull(find(screen, "50元"));
        submit(screen);
        assertEquals("payMent 0", screen.paid);
        find(screen, "100").performClick();
        submit(screen);
        assertEquals("payMent 100", screen.paid);
    }
}
