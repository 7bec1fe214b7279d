/*
 * Exercises the MyCard sample activity under Robolectric against the in-process GameServer. A test
 * fills and submits the form, and the auth code request runs in the background. The sample then
 * starts PayActivity for a result, which the test builds and feeds back by hand. MyCardSDK and
 * GameServer keep static paid flags that every test shares, so the paid test sets both and the
 * After method resets them. Background requests are awaited with TestSupport.waitFor, while toasts
 * and other work posted to the main looper need an explicit idle.
 */
package cn.calbefen.mycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.calbefen.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.PayActivity;

/**
 * MyCard 示例：表单、空栏提示、向示例服务器取授权码、支付界面、交易结果对话框。
 */
@RunWith(RobolectricTestRunner.class)
public class MyCardSampleTest {

    private MainActivity sample;

    @Before
    public void setUp() {
        // The server is started before the activity is set up because fill's auth code request
        // goes to it.
        GameServer.start();
        sample = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void unpaid() {
        MyCardSDK.setPaid(false);
        GameServer.setPaid(false);
    }

    /**
     * Fills facServiceId, productName, amount, currency and key in that order, then presses pay.
     * Only amount and key vary between tests, for example a blank key or the non-numeric "abc".
     */
    private void fill(String amount, String key) {
        int[] ids = {R.id.facServiceId_input, R.id.productName_input, R.id.amount_input, R.id.currency_input, R.id.key_input};
        String[] values = {"svc01", "Diamond", amount, "twd", key};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) sample.findViewById(ids[i])).setText(values[i]);
        }
        sample.findViewById(R.id.paybtn).performClick();
    }

    /** 等授权码到来、打开支付界面，把界面的结果交回示例。 */
    private void payScreen() throws InterruptedException {
        TestSupport.waitFor(() -> shadowOf(sample).peekNextStartedActivityForResult() != null);
        Intent asked = shadowOf(sample).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), asked.getComponent().getClassName());
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, asked).create().get();
        // Robolectric does not run the started activity, so PayActivity is built from the captured
        // intent. Its result code and intent are then delivered to the sample the way
        // onActivityResult would receive them.
        shadowOf(sample).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void paidTradeShowsTheTradeResult() throws Exception {
        MyCardSDK.setPaid(true);
        GameServer.setPaid(true);
        fill("150", "secret");
        payScreen();
        // 表单的值显示在支付信息里
        assertTrue(((TextView) sample.findViewById(R.id.amount)).getText().toString().endsWith("150"));
        // The currency is typed as "twd", so this checks that it is shown upper-cased.
        assertTrue(((TextView) sample.findViewById(R.id.currency)).getText().toString().endsWith("TWD"));
        String seq = ((TextView) sample.findViewById(R.id.facTradeSeq)).getText().toString();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("\"PayResult\":\"3\"") && shown.contains("\"Amount\":\"150\""));
        // The regex pulls the FacTradeSeq value out of the dialog's JSON text, so a message
        // containing "FacTradeSeq":"T1" gives T1, and the trade-sequence label must contain it.
        assertTrue(seq, seq.contains(shown.replaceAll("(?s).*\"FacTradeSeq\":\"([^\"]+)\".*", "$1")));
    }

    @Test
    public void realServerToggleSwitchesModeAndLabel() throws Exception {
        ViewGroup toggle = sample.findViewById(R.id.sandBoxButton);
        // Child 1 of the toggle group selects the real server. The extra is read with a default of
        // true, so a missing sandBoxMode extra fails the assertion.
        toggle.getChildAt(1).performClick();
        assertTrue(((TextView) sample.findViewById(R.id.sandBoxMode)).getText().toString().endsWith("Connected to Real Server"));
        fill("150", "secret");
        TestSupport.waitFor(() -> shadowOf(sample).peekNextStartedActivityForResult() != null);
        assertFalse(shadowOf(sample).getNextStartedActivityForResult().intent.getBooleanExtra("sandBoxMode", true));
    }

    @Test
    public void unpaidPayScreenShowsItsMessage() throws Exception {
        fill("150", "secret");
        payScreen();
        // Idling shows the toast posted on the main thread before it is read, and the null dialog
        // proves an unpaid result opens no trade-result dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Payment not completed"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyFieldTipAndRefusedAuthCode() throws Exception {
        // 空的 Key：只有提示，不发请求
        fill("150", " ");
        // A key of one space counts as empty. The sleep gives any request sent by mistake time to
        // show a dialog, so one toast and no dialog mean only the tip appeared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        // 服务器拒绝非数字金额：对话框显示其理由，不打开支付界面
        fill("abc", "secret");
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Amount must be a number"));
        // A refused auth code must start nothing, so no activity was recorded for a result.
        assertNull(shadowOf(sample).getNextStartedActivityForResult());
    }
}
