/*
 * Result codes for SDK callbacks: int codes with 0 as error, 1 as success and the rest from 1000
 * up, plus two string codes.
 */
package cn.calbefen;

public interface RespondCode {
    int ERROR = 0;
    int SUCCESS = 1;
    int CANCLE = 1000;
    int INIT_SDK_ERROR = 1001;
    int ERROR_EXCEPTION = 1002;
    int NEED_LOGIN = 1003;
    /**
     * 退出
     */
    int EXIT = 1004;
    /**
     * 有更新
     */
    int UPDATE = 1005;
    /**
     * 强制更新
     */
    int FORCE_UPDATE=1006;
    /**
     * 没有绑定谷歌账号
     */
    int ERROR_CANT_FIND_GOOGLE_ACCOUNT=1007;
    /**
     * 网络错误
     */
    int ERROR_NETWORK=1008;

    int UNKNOWN_ERROR=1009;
    /**
     * 需要重新登录
     */
    String NEED_LOGIN_ERROR = "2002";


    String SESSION_TIME_OUT_ERROR="2003";
}
