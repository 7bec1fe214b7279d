/*
 * Result callbacks: onSuccess with the response body and status code, otherwise onFailure.
 */
package cn.calbefen.common;

/**
 * 异步请求回调, 在主线程执行
 */
public interface JoyCallbackHandler {
    void onSuccess(String rspContent, int statusCode);

    void onFailure(JoyCallbackException exp);
}
