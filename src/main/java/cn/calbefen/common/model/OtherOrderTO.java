/*
 * Carries the fields of a recharge order with no logic. Every field is an object type, so each one
 * stays null until its setter runs, and setters store values unchecked. payChannel holds a
 * PayChannelType value, and orderId is a string, unlike the Long ids.
 */
package cn.calbefen.common.model;

/**
 * 充值订单
 */
public class OtherOrderTO {
    private Long gameServerId;
    private String extInfo;
    private Long spId;
    private Integer amount;
    private PayChannelType payChannel;
    private String orderId;

    public Long getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(Long gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public Long getSpId() {
        return spId;
    }

    public void setSpId(Long spId) {
        this.spId = spId;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public PayChannelType getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannelType payChannel) {
        this.payChannel = payChannel;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
