/*
 * User returned by the server; both fields stay null when absent from the reply.
 */
package cn.calbefen.common.model;

/**
 * 登录/注册返回的用户
 */
public class UserTO {
    private Long id;
    private String guestUser;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuestUser() {
        return guestUser;
    }

    public void setGuestUser(String guestUser) {
        this.guestUser = guestUser;
    }
}
