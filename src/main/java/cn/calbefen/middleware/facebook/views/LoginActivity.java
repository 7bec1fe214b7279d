/*
 * Startup activity for the Facebook channel. It shows FBXQLoginView as its new login layout and,
 * while a Facebook login is in progress, hands activity results to the Facebook SDK
 * CallbackManager held by FaceBookPlatform.
 */
package cn.calbefen.middleware.facebook.views;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.facebook.FaceBookPlatform;
import cn.calbefen.middleware.view.StartupActivity;

/**
 * facebook的登录activity类。
 *
 * @see cn.calbefen.middleware.view.StartupActivity
 */
public class LoginActivity extends StartupActivity {

    /**
     * 设置使用facebook的XQ新登录界面，可根据需要复制替换
     *
     * @see cn.calbefen.middleware.view.StartupActivity#showNewLoginView(Context)
     */
    @Override
    protected ViewGroup showNewLoginView(Context context) {
        return new FBXQLoginView(context).getLayout();
    }

    /**
     * 由activity转入时候由活动调用，登录中时交给facebook的CallbackManager处理并结束本activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("LoginActivity.onActivityResult:" + requestCode + ";"
                + resultCode);
        FaceBookPlatform.DOING doing = FaceBookPlatform.getDoing();
        // In any other state the result is only logged and the activity stays open; finish runs
        // only after the callback manager has received the result.
        if (doing == FaceBookPlatform.DOING.LOGINING) {
            FaceBookPlatform.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            finish();
        }
    }
}
