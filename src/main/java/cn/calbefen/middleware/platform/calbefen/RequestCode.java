package cn.calbefen.middleware.platform.calbefen;

public class RequestCode {
    /**
     * start login request
     */
    public static final int REQUEST_CODE_LOGIN = 1010;
    /**
     * start pay request
     */
    public static final int REQUEST_CODE_PAY = 1011;
    /**
     * start user center request
     */
    public static final int REQUEST_CODE_CENTER = 1012;
    /**
     * start init request
     */
    public static final int REQUEST_CODE_INIT = 1013;
    /**
     * start promote wall request
     */
    public static final int REQUEST_CODE_WALL = 1014;

    /**
     * start facebook share requets
     */
    public static final int REQUEST_CODE_FB_SHARE = 1015;

    /**
     * start switch account request
     */
    public static final int REQUEST_CODE_SWITCH_ACCOUNT = 1016;

    /**
     * user cancle request
     */
    public static final int REQUEST_CODE_CANCLE = 1000;
}
