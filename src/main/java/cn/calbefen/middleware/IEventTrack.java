package cn.calbefen.middleware;

import android.content.Context;

import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.model.PayResult;

/**
 * Event tracking plugin; every method is called by CalbefenPlatform only when a plugin of this type
 * is found in plugin_config.xml.
 */
public interface IEventTrack {
    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    void init(Context context);

    /**
     * 角色登录后
     *
     * @param loginResult
     */
    void onLogin(LoginResult loginResult);

    /**
     * 暂停SDK
     * 该函数最好放在主Activity的onPause中
     */
    void onPause();

    /**
     * 恢复SDK
     * 该函数最好放在主Activity的onResume中
     */
    void onResume();

    /**
     * 充值
     *
     * @param payResult
     */
    void onPurchase(PayResult payResult);

    /**
     * 创建游戏角色
     *
     * @param roleId    角色ID
     * @param roleName  角色名称
     */
    void onCreateRole(String roleId, String roleName);

}
