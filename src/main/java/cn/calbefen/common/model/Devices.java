/*
 * Singleton that keeps the application context of its first caller and ignores later contexts.
 */
package cn.calbefen.common.model;

import android.content.Context;

/**
 * 设备屏幕信息
 */
public class Devices {
    private static Devices instance;
    private final Context ctx;

    private Devices(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public static synchronized Devices getInstance(Context ctx) {
        if (instance == null) {
            instance = new Devices(ctx);
        }
        return instance;
    }

    public int getWidth() {
        // Read from the resources on each call, not cached.
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
