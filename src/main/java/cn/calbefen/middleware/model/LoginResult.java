/*
 * Holds one login outcome (user id, ticket, account, message) set through the constructor. Only
 * the message can change afterwards.
 */
package cn.calbefen.middleware.model;

/**
 * 登录结果, handed to the game's login callback.
 */
public class LoginResult {
    /**
     * Boxed, so it stays null after the no-argument constructor. String.valueOf on it then gives
     * "null".
     */
    private Long userId;
    private String ticket;
    private String account;
    private String msg;

    public LoginResult() {
    }

    public LoginResult(Long userId, String ticket, String account, String msg) {
        this.userId = userId;
        this.ticket = ticket;
        this.account = account;
        this.msg = msg;
    }

    public Long getUserId() {
        return userId;
    }

    public String getTicket() {
        return ticket;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
