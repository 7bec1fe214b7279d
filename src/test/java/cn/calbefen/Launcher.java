/*
 * main runs the single launch method through JUnitCore and exits 0 on success or 1 on failure.
 * launch brings the chosen activity up to visible and pumps the main looper for about two seconds.
 * It then walks the window, the latest showing dialog and the last toast, and draws the window
 * into a PNG. @GraphicsMode NATIVE is what makes the draw produce real pixels.
 */
package cn.calbefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

/**
 * 启动器（README 的启动命令，不是测试，不作断言）：以 Robolectric 为宿主，启动服务器替身，
 * 依次 create、start、resume 系统属性 activity 指定的 Activity，打印其界面上的文字，
 * 并把窗口存为 target/&lt;Activity&gt;.png。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        // Going through JUnitCore lets the @RunWith runner build the Android environment, which a
        // plain main has no access to. Each failure's stack trace is printed to stderr.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        GameServer.start();
        // The default is the demo MainActivity. Class.forName throws for an unknown name, and
        // asSubclass throws ClassCastException for a class that is not an Activity.
        String name = System.getProperty("activity", "cn.calbefen.middleware.demo.MainActivity");
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class))
                .create().start().resume().visible().get();
        // 异步请求的回答经主线程送达
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms give background replies about two seconds to arrive. Each
            // idle runs whatever the main looper has queued by then.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so only one still
        // showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The size comes from the laid-out root. A width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. The target folder must already exist, or
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target", activity.getClass().getName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + png.getPath());
    }

    /**
     * Depth-first print. An invisible or gone view is skipped together with all its children. A
     * TextView with empty text prints its hint instead, and Buttons and EditTexts are included
     * because they extend TextView.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
