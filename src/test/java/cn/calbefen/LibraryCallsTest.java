/*
 * Exercises small SDK helpers under Robolectric: folder creation, id-to-constant lookups, the XML
 * tag helpers, file helpers, the alert dialog and the notice toast. The file tests work under the
 * application's cache directory. The dialog and toast tests find views by child index, so they
 * depend on those layouts keeping their child order.
 */
package cn.calbefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.AppInfoUtil;
import cn.calbefen.common.util.CommonUtil;
import cn.calbefen.common.util.FileUtil;
import cn.calbefen.common.view.CalbefenAlertDialog;
import cn.calbefen.middleware.view.NoticeToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.FileSystemProcess;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 小的库调用。
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {

    /**
     * An instance field, resolved afresh for each test method because JUnit builds a new instance
     * per test.
     */
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Test
    public void createFileFolderMakesNestedFoldersAndFailsUnderAFile() throws Exception {
        File nested = new File(dir, "game/res/img");
        assertTrue(FileSystemProcess.CreateFileFolder(nested.getPath()));
        assertTrue(nested.isDirectory());
        // A second call on a folder that already exists still returns true.
        assertTrue(FileSystemProcess.CreateFileFolder(nested.getPath()));
        File plain = new File(dir, "plain.txt");
        assertTrue(plain.createNewFile());
        // A path below a regular file cannot become a folder, so the call returns false.
        assertFalse(FileSystemProcess.CreateFileFolder(new File(plain, "sub").getPath()));
    }

    @Test
    public void idLookupsGiveFirstMatchAndNullForUnknownIds() {
        // 22 为 JUNWANG 与 ALIPAY_WEB 共用，取先声明者
        assertSame(PayChannelType.JUNWANG, PayChannelType.getById(22));
        // Unknown ids and null both give null rather than throwing.
        assertNull(PayChannelType.getById(99));
        assertNull(PayChannelType.getById(null));
        assertSame(MoneyType.TWD, MoneyType.getById(9));
        // 9 maps to TWD, while 41 matches no constant.
        assertNull(MoneyType.getById(41));
        assertNull(MoneyType.getById(null));
    }

    @Test
    public void twPayChannelsAndMain() {
        PayChannelType[] tw = PayChannelType.getTWPayChannel();
        // The array always has 10 slots: the four Taiwan channels first, then null in the other
        // six. Callers iterating it must skip the nulls.
        assertEquals(10, tw.length);
        assertArrayEquals(new PayChannelType[]{PayChannelType.TW_HINET, PayChannelType.TW_IMONEY,
                PayChannelType.TW_MYCARD, PayChannelType.GOOGLE_PLAY, null, null, null, null, null, null}, tw);

        // System.out is swapped for a buffer so main's output can be compared. The finally block
        // restores it even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            PayChannelType.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the newline that println adds.
        assertEquals("_CHTOTP", buf.toString().trim());
    }

    @Test
    public void xmlValueReadReplaceAndInsert() {
        String xml = "<app><id>7</id></app>";
        assertEquals("7", AppInfoUtil.getXmlValue(xml, "id"));
        // A missing tag and a null document both give "", not null.
        assertEquals("", AppInfoUtil.getXmlValue(xml, "name"));
        assertEquals("", AppInfoUtil.getXmlValue(null, "id"));
        xml = AppInfoUtil.setXmlValue(xml, "id", "8");
        assertEquals("<app><id>8</id></app>", xml);
        // A tag that is not present yet is inserted before the root's closing tag, as the next
        // assertion shows.
        xml = AppInfoUtil.setXmlValue(xml, "name", "xq");
        assertEquals("<app><id>8</id><name>xq</name></app>", xml);
        assertEquals("xq", AppInfoUtil.getXmlValue(xml, "name"));
    }

    @Test
    public void fileUtilAppendsReadsAndDeletes() throws Exception {
        File root = new File(dir, "fu");
        File f = new File(root, "a/log.TXT");
        // appendToFile creates the missing a/ folder, and the second call adds to the end of the
        // file.
        FileUtil.appendToFile("一", f);
        FileUtil.appendToFile("two", f);
        assertEquals("一two", FileUtil.getFileContent(f, "UTF-8"));
        // An empty charset name reads back the same mixed text in this test.
        assertEquals("一two", FileUtil.getFileContent(f, ""));
        // The extension keeps its dot and is lowercased: log.TXT gives .txt. A name made only of a
        // dot and text, such as .hidden, gives null.
        assertEquals(".txt", FileUtil.getExtension(f.getName()));
        assertNull(FileUtil.getExtension(".hidden"));
        // delete removes the whole tree and reports true.
        assertTrue(FileUtil.delete(root));
        assertFalse(root.exists());
        try {
            // Reading a deleted file throws FileNotFoundException rather than returning empty
            // bytes. Reaching the AssertionError would mean data was read.
            FileUtil.getFileBinaryContent(f);
            throw new AssertionError("read a deleted file");
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void alertDialogShowsHtmlTitleAndItsButtonDismissesOrCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The title is parsed as HTML, so the <b> tags vanish from the text and 余额不足 remains.
        CommonUtil.showAlertDialog(activity, "<b>余额</b>不足");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalbefenAlertDialog);
        // Inside the content frame, the first child holds the title TextView at index 0 and the
        // button at index 1.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("余额不足", ((TextView) layout.getChildAt(0)).getText().toString());
        // Without a listener, the button's click dismisses the dialog.
        layout.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());

        // 传入的监听取代关闭动作
        List<String> clicks = new ArrayList<String>();
        // With a listener, the click goes only to it and the dialog stays open. The listener
        // records the button label 確定 shown below as 确定.
        CalbefenAlertDialog withListener = new CalbefenAlertDialog(activity, v -> clicks.add(((Button) v).getText().toString()));
        withListener.setTitle("tip");
        withListener.show();
        ViewGroup l2 = (ViewGroup) ((ViewGroup) withListener.findViewById(android.R.id.content)).getChildAt(0);
        l2.getChildAt(1).performClick();
        assertEquals(List.of("确定"), clicks);
        assertTrue(withListener.isShowing());
    }

    @Test
    public void noticeToastShowsTextAndTellsTheHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> what = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.add(msg.what);
            }
        };
        // With the arguments 400 and 300, the toast's y offset comes out as 200. The handler gets
        // exactly one message, whose what is 2.
        NoticeToastUtil.showToast(activity, 400, 300, "账号或密码错误", handler);
        // idle lets queued main-thread work, including the message to the handler, run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号或密码错误", toastText());
        assertEquals(200, ShadowToast.getLatestToast().getYOffset());
        assertEquals(List.of(2), what);
    }

    private static String toastText() {
        // Reads the TextView at child index 1 of the toast's custom view.
        ViewGroup v = (ViewGroup) ShadowToast.getLatestToast().getView();
        return ((TextView) v.getChildAt(1)).getText().toString();
    }
}
