/*
 * Shared helpers for Robolectric tests. waitFor pumps the main looper until a condition holds,
 * newProcess resets static SDK state the way a fresh process would, and Recorder keeps the last
 * callback for assertions.
 */
package cn.calbefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.service.CalbefenService;
import cn.calbefen.middleware.CalbefenCallback;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * 测试共用：等待经主线程送达的异步应答，记录回调结果。
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * 让主线程处理消息，直到 done 成立（后台请求的应答经主线程送达），最多 30 秒。
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is fixed once, before the loop. The condition is checked after each idle,
        // so a condition that already holds returns without sleeping.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The short sleep lets background threads make progress and post to the main looper
            // between idles.
            Thread.sleep(20);
        }
    }

    /**
     * 新进程里的一次启动：SDK 的静态状态（资源表、公共库的首次检查）重新开始。
     */
    public static void newProcess() throws ReflectiveOperationException {
        // The resource map is static and outlives each test's activities, so it is emptied here.
        // isFirstRun is a private static field, set back to true by reflection with null as the
        // target.
        CalbefenApplication.getResourceMap().clear();
        Field firstRun = CalbefenService.class.getDeclaredField("isFirstRun");
        firstRun.setAccessible(true);
        firstRun.setBoolean(null, true);
    }

    /**
     * 记录最近一次回调的结果。
     */
    public static class Recorder<T> implements CalbefenCallback<T> {
        /**
         * volatile, so a result written on a callback thread is seen by the test thread polling
         * it.
         */
        public volatile T result;
        public volatile Boolean success;
        public volatile int calls;

        @Override
        public void callback(T result, boolean isSuccess) {
            this.result = result;
            this.success = isSuccess;
            calls++;
        }
    }
}
