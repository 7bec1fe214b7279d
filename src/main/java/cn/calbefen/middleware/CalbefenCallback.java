package cn.calbefen.middleware;

/**
 * Calbefen sdk全局callback
 *
 * @param <T> 回调结果类型
 */
public interface CalbefenCallback<T> {
    /**
     * Single callback for both outcomes; isSuccess tells which one, and result may describe a
     * failure.
     */
    void callback(T result, boolean isSuccess);
}
