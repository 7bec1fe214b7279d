package cn.calbefen.common.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.thread.CheckPromptChannelThread;
import cn.calbefen.common.thread.CheckUpdateThread;
import cn.calbefen.common.util.CalbefenSharePreferences;
import cn.calbefen.middleware.service.HeartbeatService;

/**
 * Starts the one-time background checks and the heartbeat service. Each call replaces the stored
 * context and preferences.
 */
public class CalbefenService {

    protected Context ctx;

    protected CalbefenSharePreferences editor;

    /**
     * This flag is static, so once any instance clears it, the background checks are not started
     * again in this process.
     */
    private static boolean isFirstRun = true;

    private static final int DOWNLOAD_COMPLETE = 1;

    public void checkBaseService(Context ctx) {
        this.ctx = ctx;
        // 初始化sharepreferences配置文件
        editor = new CalbefenSharePreferences(ctx);

        if (isFirstRun) {
            // 获取资源文件
            Thread checkUpdateThread = new Thread(new CheckUpdateThread(ctx,
                    ResourceTO.ResourceType.Library.getType()));
            checkUpdateThread.start();
            Thread checkPromptChannelThread = new Thread(new CheckPromptChannelThread(
                    ctx));
            checkPromptChannelThread.start();
            isFirstRun = false;
        }
        // Sent on every call, not just the first. The heartbeat start runs later on the handler's
        // thread and uses the context from the latest call.
        handler.sendEmptyMessage(DOWNLOAD_COMPLETE);
    }


    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds this
     * object. That thread must have one, or construction throws.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    Intent heartbeatIntent = new Intent(ctx, HeartbeatService.class);
                    ctx.startService(heartbeatIntent);
                    CalbefenApplication.getInstance().addIntentService(heartbeatIntent);
                    break;
            }
        }
    };

}
