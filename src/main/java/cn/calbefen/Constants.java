/*
 * Shared string keys and switches for the SDK layer: asset and package file names, action names
 * for each view, request parameter names, default values and a logging flag. Every field is a
 * compile-time constant, so the compiler copies its value into each class that reads it, and
 * changing one needs those classes rebuilt too.
 */
package cn.calbefen;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written on each line
 * add nothing.
 */
public interface Constants {
    /**
     * Holds a fully qualified class name as text, so moving or renaming that class does not update
     * this string.
     */
    public static final String START_ACTIVITY = "cn.calbefen.activity.StartupActivity";
    public static final String CALBEFEN_INIT_DB_DATA = "initdata.json";
    /**
     * A method name kept as text; renaming the method does not change this string.
     */
    public static final String CALBEFEN_SDK_METHOD_NAME = "createView";
    public static final String CALBEFEN_CLASSES_DEX = "classes.dex";
    public static final String CALBEFEN_LIBRARYNAME = "yunyoyo_channel.apk";
    public static final String CALBEFEN_SDKNAME = "yunyoyo_sdk_ls.apk";
    public static final String CALBEFEN_RESOURCE = "yyyres.zip";

    /**
     * Each action value here is a different string; adding one with a repeated value would make
     * two actions equal under String comparison.
     */
    public static final String ACTION_INIT_SDK = "action_init_sdk";
    //登录
    public static final String ACTION_LOGIN_VIEW = "action_login_view";
    public static final String ACTION_MXJLOGIN_VIEW = "action_mxjlogin_view";
    public static final String ACTION_ASOBIOLOGIN_VIEW = "action_asobiologin_view";
    public static final String ACTION_NEWLOGIN_VIEW = "action_newlogin_view";
    /**
     * 登出
     */
    public static final String ACTION_LOGOUT_VIEW = "action_logout_view";
    /**
     * 游戏中心
     */
    public static final String ACTION_GAME_CENTER_VIEW = "action_game_center_view";
    /**
     * 有积分
     */
    public static final String ACTION_SCORE_WALL_VIEW = "action_score_wall_view";
    /**
     * 支付
     */
    public static final String ACTION_PAY_VIEW = "action_pay_view";

    /**
     * cilent支付
     */
    public static final String ACTION_SHOW_PAY_VIEW = "action_show_pay_view";

    /**
     * 大麻支付
     */
    public static final String ACTION_ASOBIMO_SHOW_PAY_VIEW ="action_asobimo_show_pay_view" ;
    /**
     * 大麻支付台灣cp
     */
    public static final String ACTION_TW_SHOW_PAY_VIEW = "action_tw_show_view";
    /**
     * 台灣支付sdk
     */
    public static final String ACTION_THIRD_SHOW_PAY_VIEW = "action_third_show_view";
    /**
     * 切换账号
     */
    public static final String ACTION_SWITCH_ACCOUNT_VIEW = "action_switch_account_view";

    public static final String ACTION_BBS_VIEW = "action_bbs_view";
    /**
     * 建议，反馈
     */
    public static final String ACTION_FEEDBACK_VIEW = "action_feedback_view";

    public static final  String  ACTION_COMMUNITY_VIEW="action_community_view";
    public static final String ACTION_USER_CENTER_VIEW="action_user_center_view";

    public static final String ACTION_SHOW_FB_SHARE = "action_show_fb_share";

    /**
     * 渠道号
     */
    public static final String  CP_ID = "cpid";
    /**
     * 防伪字段
     */
    public static final String  TICKET = "ticket";


    /**
     * 签名参数名称
     */
    public static final String SIGN_PARAM_NAME = "sign";
    public static final String SEQ_NUM = "sequnm";

    public static final String PROMPT_CHANNEL_ID="prtchid";
    /**
     * 默认密码
     */
    public static final String DEFAULT_PWD = "123456";
    public static final String SDK_VERSION = "2.0.0";

    public static final String DEFAULT_SPNO = "886";



    /**
     * Being a constant true, checks against it are settled when compiling, so turning logging off
     * requires recompiling the classes that test it.
     */
    public static  final boolean  PRINT_LOG=true;


}
