/*
 * Exception whose message text getErrorMessage returns unchanged.
 */
package cn.calbefen.common;

/**
 * 请求失败信息
 */
public class JoyCallbackException extends Exception {

    public JoyCallbackException(String errorMessage) {
        super(errorMessage);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
