package cn.calbefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.calbefen.middleware.CalbefenCallback;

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
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * 记录最近一次回调的结果。
     */
    public static class Recorder<T> implements CalbefenCallback<T> {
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
