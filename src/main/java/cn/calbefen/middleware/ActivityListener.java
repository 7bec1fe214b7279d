package cn.calbefen.middleware;

import android.content.Intent;

/**
 * Lifecycle hooks a channel plugin receives; CalbefenPlatform forwards each host activity callback
 * here when a plugin implementing this is loaded.
 */
public interface ActivityListener {
    /**
     * 当需要调用其他包的activity
     * 需要回调此函数
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 回退按键
     */
    public void onBackPressed();

    /**
     * 启动代理类
     * 让渠道自己去处理activity生命周期
     */
    public void onPause();

    public void onResume();

    public void onNewIntent(Intent newIntent);

    public void onStop();

    public void onDestroy();

    public void onRestart();

}
