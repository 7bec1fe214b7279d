/*
 * Drives PayActivity end to end under Robolectric. Each test opens it through FaceBookPlatform.pay
 * from a fresh host activity, clicks a channel button by its label, then builds whatever payment
 * screen PayActivity started and feeds that screen's result back. Static paid switches on the
 * billing service, MOL, MyCard and GameServer decide whether each step reports success, and
 * tearDown clears each of them so the next test starts unpaid. Outcomes are read from the shared
 * game recorder, Adjust's tracked events, the finishing state and the ERROR alerts.
 */
package cn.calbefen.middleware.facebook.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import cn.calbefen.TestSupport;
import cn.calbefen.TestSupport.Recorder;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.facebook.FaceBookPlatform;
import cn.calbefen.middleware.model.PayResult;
import cn.calbefen.mol.PayByMol;
import cn.calbefen.mycard.PayByMyCard;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.InAppBillingService;
import com.mol.payment.MOLPayment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import tw.com.mycard.paymentsdk.MyCardSDK;

/**
 * PayActivity 的三种支付渠道（Google Play、MOL、MyCard），由 FaceBookPlatform.pay 打开。
 * 成功时 PayActivity 关闭，失败时弹出 "ERROR:" + 消息。
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /** 游戏向平台注册的支付回调 */
    private final Recorder<PayResult> game = new Recorder<>();

    @Before
    public void setUp() {
        GameServer.start();
        // 平台按 plugin_config.xml 带上 Adjust 追踪器
        CalbefenPlatform.getInstance().init(Robolectric.buildActivity(Activity.class).setup().get());
        // One recorder receives every pay result in a test, so its calls field counts results
        // across channels: three failed channels in unpaidAnswersReachTheCallback make it 3.
        CalbefenPlatform.getInstance().setPayCallback(game);
        // Pay runs with this ticket set, as for a logged-in user.
        ClientUtil.setTicket("ticket-of-a-logged-in-facebook-user");
    }

    @After
    public void tearDown() {
        GameServer.setPaid(false);
        InAppBillingService.setPaid(false);
        MOLPayment.setPaid(false);
        // Zero and null undo the amount that molPaidBothWays makes MOL report.
        MOLPayment.setChosenAmount(0, null);
        MyCardSDK.setPaid(false);
    }

    @Test
    public void googlePlayPaidIsConfirmedAndConsumed() throws Exception {
        // Both switches are set: the store side reports a purchase and the game server accepts it.
        InAppBillingService.setPaid(true);
        GameServer.setPaid(true);
        PayActivity pay = open();
        click(pay, "Google Play");
        answer(pay, BuyActivity.class);
        // Success closes PayActivity, so waiting for it to finish is the success signal.
        TestSupport.waitFor(pay::isFinishing);
        // An empty list means the purchase was consumed after it was confirmed, so the same
        // product can be bought again.
        assertTrue(owned(pay).isEmpty());
        // The 99 passed in open() appears as "99.0 USD" in the tracked purchase event.
        paidOnce("99.0 USD");
    }

    @Test
    public void molPaidBothWays() throws Exception {
        MOLPayment.setPaid(true);
        GameServer.setPaid(true);
        // PayActivity 用 WITHOUT_MONEY：金额由用户在 MOL 里选
        MOLPayment.setChosenAmount(5, "USD");
        PayActivity pay = open();
        click(pay, "Mol");
        TestSupport.waitFor(pay::isFinishing);
        paidOnce("5.0 USD");
        // WITH_MONEY：游戏给定金额
        Recorder<PayResult> rec = new Recorder<>();
        // Built directly, outside PayActivity, with its own recorder so the game recorder still
        // holds the single call from the first half.
        PayByMol mol = new PayByMol(PayByMol.PayWay.WITH_MONEY, 7L, rec);
        mol.init(Robolectric.buildActivity(Activity.class).setup().get());
        // Amount 10 USD is given here, so the result must carry 10 rather than the 5 that MOL
        // still has chosen.
        mol.pay("1", "S1", "app,key", 10, MoneyType.USD, 1, "Gold", "r1", "Role", "1", "0", "", "0", null);
        TestSupport.waitFor(() -> rec.calls > 0);
        assertTrue(rec.success);
        assertEquals(Integer.valueOf(10), rec.result.getAmount());
        assertEquals(MoneyType.USD, rec.result.getMoneyType());
    }

    @Test
    public void myCardPaid() throws Exception {
        MyCardSDK.setPaid(true);
        GameServer.setPaid(true);
        PayActivity pay = open();
        click(pay, "MyCard");
        // The MyCard SDK has its own class named PayActivity, so the full name is needed.
        answer(pay, tw.com.mycard.paymentsdk.PayActivity.class);
        TestSupport.waitFor(pay::isFinishing);
    }

    @Test
    public void unpaidAnswersReachTheCallback() throws Exception {
        // The count is taken first because Adjust's events are static and may hold events from
        // earlier tests; the last assert checks that none were added.
        int tracked = Adjust.getTrackedEvents().size();
        PayActivity pay = open();
        click(pay, "Google Play");
        answer(pay, BuyActivity.class);
        // waitAlert dismisses each alert, which lets the next channel button be clicked.
        waitAlert("Problem purchasing item.");
        // MOL starts no screen here, so no answer step follows.
        click(pay, "Mol");
        waitAlert("Payment not completed");
        click(pay, "MyCard");
        answer(pay, tw.com.mycard.paymentsdk.PayActivity.class);
        waitAlert("Payment not completed");
        // Failures leave PayActivity open, so all three channels are tried on the same instance.
        assertFalse(pay.isFinishing());
        // 三次失败都交给游戏，追踪器不记购买
        assertEquals(3, game.calls);
        assertFalse(game.success);
        assertEquals(tracked, Adjust.getTrackedEvents().size());
    }

    /** 付款成功恰好一次交给游戏的支付回调，追踪器的购买事件带金额与币种 */
    private void paidOnce(String revenue) {
        assertEquals(1, game.calls);
        assertTrue(game.success);
        List<AdjustEvent> events = Adjust.getTrackedEvents();
        // The last tracked event must be the purchase: the event token, then the revenue and
        // currency, as in "pay001 99.0 USD".
        assertEquals("pay001 " + revenue, events.get(events.size() - 1).toString());
    }

    @Test
    public void orderServerErrorReachesCallbackAndFreesNextPay() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder<PayResult> rec = new Recorder<>();
        PayByMyCard myCard = new PayByMyCard("INGAME", rec);
        myCard.init(host);
        // Amount 0 is rejected when the order is placed, and the error message reaches the
        // callback as the result's msg.
        myCard.pay("1", "S1", "", 0, MoneyType.TWD, 1, "Gold", "r1", "Role", "1", "0", "", "0", null);
        TestSupport.waitFor(() -> rec.calls > 0);
        assertFalse(rec.success);
        assertEquals("amount must be a number of at least 1", rec.result.getMsg());
        // 失败的订单不挡住下一次支付
        myCard.pay("1", "S1", "", 150, MoneyType.TWD, 1, "Gold", "r1", "Role", "1", "0", "", "0", null);
        // A started activity for result shows that the second order reached the MyCard screen, so
        // the failed order left nothing blocking it.
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void leftoverGooglePurchaseIsConfirmedAndConsumedBeforeNewOrder() throws Exception {
        InAppBillingService.setPaid(true);
        GameServer.setPaid(true);
        PayActivity first = open();
        click(first, "Google Play");
        // 购买完成，但结果没交回（游戏被关掉）：购买仍留在账户里
        TestSupport.waitFor(() -> shadowOf(first).peekNextStartedActivityForResult() != null);
        // Only the buy screen is built. Its result is never delivered to PayActivity, so the
        // purchase stays owned and unconsumed.
        Robolectric.buildActivity(BuyActivity.class, shadowOf(first).getNextStartedActivityForResult().intent).setup();
        // Exactly one leftover purchase is owned before the second pay.
        assertEquals(1, owned(first).size());
        // 下次支付：先确认并消耗它，同一商品才能再买
        PayActivity pay = open();
        click(pay, "Google Play");
        answer(pay, BuyActivity.class);
        TestSupport.waitFor(pay::isFinishing);
        // Empty here means both the leftover purchase and the new one were consumed.
        assertTrue(owned(pay).isEmpty());
    }

    /** 宿主 activity 经 FaceBookPlatform.pay 打开 PayActivity。 */
    private static PayActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FaceBookPlatform fb = new FaceBookPlatform();
        fb.init(host);
        // Product gold_99 at 99 USD is the order behind every test that uses open().
        fb.pay("1", "S1", "gold_99", 99, MoneyType.USD, 1, "Gold", "r1", "Role", "1", "0", "", "0", null);
        // The intent recorded from the host carries the pay arguments into the PayActivity built
        // next.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the channel buttons exist before click().
        shadowOf(Looper.getMainLooper()).idle();
        return pay;
    }

    private static void click(PayActivity pay, String channel) {
        ViewGroup content = pay.findViewById(android.R.id.content);
        // The channel list is the first child of the content view's first child, with one Button
        // per channel. The casts depend on this layout.
        ViewGroup list = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            Button b = (Button) list.getChildAt(i);
            if (channel.equals(b.getText().toString())) {
                b.performClick();
                return;
            }
        }
        // Reached only when no button's text equals the channel label.
        fail("no button " + channel);
    }

    /** 构建 PayActivity 启动的支付界面，把其结果交回。 */
    private static void answer(PayActivity pay, Class<? extends Activity> screen) throws Exception {
        // PayActivity may start the screen after background work, hence the wait.
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(pay).getNextStartedActivityForResult().intent;
        // Confirms which payment screen was launched.
        assertEquals(screen.getName(), request.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(screen, request).setup().get();
        // The screen's result code and data, set during its setup, go back through receiveResult
        // as onActivityResult would receive them.
        shadowOf(pay).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static void waitAlert(String msg) throws Exception {
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Matches only a showing AlertDialog whose message is exactly "ERROR:" plus msg.
            return d instanceof AlertDialog && d.isShowing()
                    && ("ERROR:" + msg).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
        });
        // A dismissed dialog is no longer showing, so the next waitAlert waits for a new alert.
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static List<String> owned(Activity a) {
        // Lists the in-app purchases the billing service still holds, which is empty once they are
        // consumed.
        return new InAppBillingService(a).getPurchases("inapp")
                .getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
    }
}
