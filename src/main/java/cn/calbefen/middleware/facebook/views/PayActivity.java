/*
 * Shows a scrollable list of buttons that start a purchase through Google Play, MOL or MyCard.
 * Payment details are stored in static fields by setPayParams, which has to be called before the
 * activity starts, because onCreate and the click handlers read those fields. onCreate creates and
 * initialises the three payment objects with the shared payCallback, then adds one button per
 * channel. payCallback shows an alert on failure or finishes the activity on success, and forwards
 * the result to CalbefenPlatform.payCallback in both cases. Activity results go to Google Play and
 * MyCard, and onDestroy releases Google Play.
 */
package cn.calbefen.middleware.facebook.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.calbefen.common.type.MoneyType;
import cn.calbefen.common.util.Logger;
import cn.calbefen.googleplay.PayByGooglePlay;
import cn.calbefen.middleware.CalbefenCallback;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.model.PayResult;
import cn.calbefen.mol.PayByMol;
import cn.calbefen.mycard.PayByMyCard;

import java.util.Map;

/**
 * facebook的支付activity类。
 *
 * @see android.app.Activity
 */
public class PayActivity extends Activity {

    /**
     * The fields are static so that values set by setPayParams before launch reach the new
     * activity instance; they keep their values until the next setPayParams call.
     */
    private static boolean useGoogleOnly = false;
    private static Long userId;
    private static Integer exchangeRate;
    private static String roleLevel;
    private static String serverName;
    private static String roleId;
    private static Map<String, String> otherParams;
    private static Integer amount;
    private static String vipLevel;
    private static String productName;
    private static String extInfo;
    private static String roleName;
    private static MoneyType moneyType;
    private static String serverId;
    private static String union;
    private static String blance;
    private PayByGooglePlay googlePlay = null;
    private PayByMol mol;
    private PayByMyCard myCard;


    /**
     * 设置各参数
     *
     * @param userId         用户id
     *
     * @see cn.calbefen.common.type.MoneyType
     */
    public static void setPayParams(Long userId, boolean useGoogleOnly,
                                    String serverId, String serverName, String extInfo, Integer amount,
                                    MoneyType moneyType, Integer exchangeRate, String productName,
                                    String roleId, String roleName, String roleLevel, String vipLevel,
                                    String union, String blance, Map<String, String> otherParams) {
        // The values are only assigned, with no checks, so otherParams is the caller's own map
        // instance.
        PayActivity.useGoogleOnly = useGoogleOnly;
        PayActivity.userId = userId;
        PayActivity.serverId = serverId;
        PayActivity.serverName = serverName;
        PayActivity.extInfo = extInfo;
        PayActivity.amount = amount;
        PayActivity.moneyType = moneyType;
        PayActivity.exchangeRate = exchangeRate;
        PayActivity.productName = productName;
        PayActivity.roleId = roleId;
        PayActivity.roleName = roleName;
        PayActivity.roleLevel = roleLevel;
        PayActivity.vipLevel = vipLevel;
        PayActivity.union = union;
        PayActivity.blance = blance;
        PayActivity.otherParams = otherParams;
    }

    /**
     * Appends an enabled, wrap-content button with the given label and click handler to the
     * layout, so buttons appear in call order.
     */
    private void addButton(LinearLayout lp, String text, View.OnClickListener onClickListener) {
        Button btn = new Button(this);
        btn.setText(text);
        btn.setOnClickListener(onClickListener);
        btn.setEnabled(true);
        btn.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        lp.addView(btn);
    }

    /**
     * activity 创建函数。动态添加充值按钮列表，调用各自支付类的初始化函数。
     *
     * @see cn.calbefen.googleplay.PayByGooglePlay#init(Activity)
     * @see cn.calbefen.mol.PayByMol#init(Activity)
     * @see cn.calbefen.mycard.PayByMyCard#init(Activity)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws an exception.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout lp = new LinearLayout(this);
        lp.setOrientation(LinearLayout.VERTICAL);
        // The vertical button list sits inside a ScrollView so it can scroll when the buttons
        // exceed the screen height.
        ScrollView sv = new ScrollView(this);
        sv.addView(lp);
        setContentView(sv);
        // 创建googleplay支付
        googlePlay = new PayByGooglePlay(new CalbefenCallback<String>() {
            @Override
            public void callback(String result, boolean isSuccess) {
                if (useGoogleOnly) {
                }
                if (!isSuccess) {
                    alert(result);
                }
            }
        }, payCallback);
        googlePlay.init(this);
        //创建mol支付
        mol = new PayByMol(PayByMol.PayWay.WITHOUT_MONEY, userId, payCallback);
        mol.init(this);
        //创建mycard支付
        myCard = new PayByMyCard("INGAME", payCallback);
        myCard.init(this);
        //动态添加充值按钮
        addButton(lp, "Google Play", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each button sends its own amount and currency, 99 USD here, 10 USD for MOL and
                // 150 TWD for MyCard, together with the other stored fields.
                Integer amount = 99;
                MoneyType moneyType = MoneyType.USD;
                googlePlay.pay(serverId, serverName, extInfo, amount, moneyType,
                        exchangeRate, productName, roleId, roleName, roleLevel,
                        vipLevel, union, blance, otherParams);
            }
        });
        addButton(lp, "Mol", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer amount = 10;
                MoneyType moneyType = MoneyType.USD;
                mol.pay(serverId, serverName, extInfo, amount,
                        moneyType, exchangeRate, productName,
                        roleId, roleName, roleLevel, vipLevel, union, blance, otherParams);
            }
        });
        addButton(lp, "MyCard", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer amount = 150;
                MoneyType moneyType = MoneyType.TWD;
                myCard.pay(serverId, serverName, extInfo, amount,
                        moneyType, exchangeRate, productName,
                        roleId, roleName, roleLevel, vipLevel, union, blance, otherParams);
            }
        });
    }

    /**
     * 支付回调界面
     */
    private CalbefenCallback<PayResult> payCallback = new CalbefenCallback<PayResult>() {
        @Override
        public void callback(PayResult result, boolean isSuccess) {
            // On failure the activity stays open with an alert showing the message; on success it
            // finishes. In both cases the result is logged and forwarded to the platform.
            if (!isSuccess) {
                alert("ERROR:" + result.getMsg());
            } else {
                finish();
            }
            Logger.i(result.getOrderId() + ";payCallback:" + result.getMsg()
                    + ";" + isSuccess);
            CalbefenPlatform.getInstance().payCallback(result, isSuccess);
        }
    };

    /**
     * 由activity转入时候由活动调用
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Both handlers receive every result; an exception is logged, and one thrown by Google
            // Play skips the MyCard call.
            googlePlay.onActivityResult(requestCode, resultCode, data);
            myCard.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * activity结束时候由系统调用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Only Google Play is released here; its exception is logged so destruction continues.
            googlePlay.onDestroy();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // A null listener on the OK button means a click just dismisses the dialog.
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }
}
