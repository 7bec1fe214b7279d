/*
 * A mutable holder for one payment outcome, filled through setters. Callers read the order id,
 * message, amount and currency.
 */
package cn.calbefen.middleware.model;

import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.type.MoneyType;

/**
 * 支付结果, handed to the game's pay callback.
 */
public class PayResult {
    private String orderId;
    private String msg;
    private PayChannelType payChannel;
    /**
     * amount and moneyType start as null. The Adjust tests track a success with a null currency as
     * a bare token, with no revenue.
     */
    private Integer amount;
    private MoneyType moneyType;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayChannel(PayChannelType payChannel) {
        this.payChannel = payChannel;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public MoneyType getMoneyType() {
        return moneyType;
    }

    public void setMoneyType(MoneyType moneyType) {
        this.moneyType = moneyType;
    }
}
