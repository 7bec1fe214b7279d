/*
 * Drives the MOL sample screen under Robolectric. Each test clicks one button in the sample's list
 * and lets the main looper run. It then returns the message of the alert dialog that shows the
 * payment result. MOLPayment's paid flag is shared static state, so the paid test sets it first
 * and the After method clears it after every test.
 */
package cn.calbefen.mol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.mol.payment.MOLPayment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * MOL 示例：带金额与不带金额的支付，结果对话框。
 */
@RunWith(RobolectricTestRunner.class)
public class MolSampleTest {

    @After
    public void unpaid() {
        MOLPayment.setPaid(false);
    }

    /** 按第 index 个按钮，返回结果对话框的内容。 */
    private static String pay(int index) {
        MainActivity sample = Robolectric.setupActivity(MainActivity.class);
        // The button list is taken as the first child of the first child of the content view, so a
        // change to the sample's layout changes which view this reaches.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) sample.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        list.getChildAt(index).performClick();
        // Idling the main looper runs the posted work, so the result dialog exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void paidPaymentWithAmountShowsItsResult() {
        MOLPayment.setPaid(true);
        String shown = pay(0);
        assertTrue(shown, shown.contains("result=A10000") && shown.contains("amount=5000") && shown.contains("USD"));
    }

    @Test
    public void unpaidPaymentWithoutAmountShowsItsResult() {
        String shown = pay(1);
        assertTrue(shown, shown.contains("result=A10001") && shown.contains("customerId=12321144221"));
    }
}
