package cn.calbefen.middleware;

import android.content.Intent;

/**
 * An ActivityListener whose methods do nothing; a channel's listener overrides what it needs.
 */
public class ActivityCallbackAdapter implements ActivityListener {
    /**
     * All eight hooks are empty, so a listener extending this ignores every event it does not
     * override.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onNewIntent(Intent newIntent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }
}
