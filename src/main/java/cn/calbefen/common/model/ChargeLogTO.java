/*
 * Carries a charge order's fields between callers with no logic. All fields are boxed types, so
 * each one is null until set, and the setters store values as given without checks.
 */
package cn.calbefen.common.model;

/**
 * CHARGE订单
 */
public class ChargeLogTO {
    private String extInfo;
    private Long gameServerId;
    private Integer amount;
    private Integer payChannelId;

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Long getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(Long gameServerId) {
        this.gameServerId = gameServerId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getPayChannelId() {
        return payChannelId;
    }

    public void setPayChannelId(Integer payChannelId) {
        this.payChannelId = payChannelId;
    }
}
