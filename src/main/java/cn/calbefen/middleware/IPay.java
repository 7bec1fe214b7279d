package cn.calbefen.middleware;

import android.app.Activity;

import cn.calbefen.common.type.MoneyType;

import java.util.Map;

/**
 * 支付
 */
public interface IPay {
    /**
     * 初始化
     *
     * @param context
     */
    void init(Activity context);

    /**
     * 支付
     *
     * @param serverId     服务器ID
     * @param serverName   服务器名字
     * @param extInfo      扩展信息
     * @param amount       金额
     * @param moneyType    货币类型
     * @param exchangeRate 汇率
     * @param productName  商品名字
     * @param roleId       角色ID
     * @param roleName     角色名
     * @param roleLevel    角色等级
     * @param vipLevel     VIP等级
     * @param union        帮派
     * @param balance      余额
     * @param otherParams  对渠道开放的参数都放这
     */
    void pay(String serverId, String serverName, String extInfo, Integer amount, MoneyType moneyType,
             Integer exchangeRate, String productName, String roleId, String roleName, String roleLevel,
             String vipLevel, String union, String balance, Map<String, String> otherParams);
}
