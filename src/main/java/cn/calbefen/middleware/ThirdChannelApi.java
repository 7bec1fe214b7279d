package cn.calbefen.middleware;

import android.app.Activity;

import java.util.Map;

/**
 * 第三方渠道需要实现的接口
 * 登录、切换账号、支付、注销、游戏数据上传、闪屏、创建角色、个人中心、退出
 */
public interface ThirdChannelApi extends IPay {
    /**
     * 初始化
     *
     * @param context
     */
    @Override
    void init(Activity context);

    /**
     * 登录
     */
    void login();

    /**
     * 切换
     */
    void switchAccount();

    /**
     * 注销
     */
    void logout();

    /**
     * 是否有自己的个人中心
     *
     * @return true/false
     */
    boolean hasUserCenter();

    /**
     * 个人中心
     */
    void userCenter();

    /**
     * 退出游戏
     */
    void exit();

    /**
     * 游戏数据上传
     *
     * @param serverId    服务器ID
     * @param serverName  服务器名字
     * @param roleId      角色ID
     * @param roleName    角色名
     * @param roleLevel   角色等级
     * @param union       帮派
     * @param vipLevel    VIP等级
     * @param balance     余额
     * @param otherParams
     */
    void uploadGameData(String serverId, String serverName, String roleId, String roleName, String roleLevel,
                        String union, String vipLevel, String balance, Map<String, String> otherParams);

    /**
     * 创建角色
     *
     * @param roleId   角色ID
     * @param roleName 角色名
     */
    void createRole(String roleId, String roleName);

    /**
     * 是否显示闪屏
     *
     * @return true/false
     */
    boolean hasSplash();

    /**
     * 显示闪屏
     */
    void splash();
}
