/*
 * Reports game events to the Adjust analytics SDK through the IEventTrack interface. The setters
 * store the app token, sandbox flag and per-event tokens; init builds the Adjust config from them
 * and starts the SDK, while onPause and onResume pass lifecycle changes on. Each event method
 * sends an Adjust event only when its own token is non-empty, and purchases also carry revenue
 * when amount and currency are known.
 */
package cn.calbefen.adjust;

import android.content.Context;
import android.text.TextUtils;

import cn.calbefen.common.util.Logger;
import cn.calbefen.middleware.IEventTrack;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.model.PayResult;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

public class AdjustEventTrack implements IEventTrack {

    /**
     * False selects the production environment in init; true selects sandbox.
     */
    private boolean testing=false;

    private String appToken;

    private String purchaseToken;

    private String loginToken;

    private String createRoleToken;

    /**
     * Reads appToken and testing only once, so setAppToken and setTesting must be called before
     * this; the event tokens are read at each event and can be set later.
     */
    @Override
    public void init(Context context) {
        String environment;
        if(testing){
            environment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }else{
            environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        AdjustConfig config =
                new AdjustConfig(context, appToken, environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Logger.d("adjust attribution: "+attribution.toString());
            }
        });
        Adjust.onCreate(config);
        Logger.d("adjust init");
    }

    @Override
    public void onCreateRole(String roleId, String roleName) {
        // With no token configured the call does nothing.
        if(!TextUtils.isEmpty(createRoleToken)){
            AdjustEvent event =
                    new AdjustEvent(createRoleToken);

            Adjust.trackEvent(event);
            Logger.d("adjust onCreateRole");
        }
    }

    @Override
    public void onLogin(LoginResult result) {
        if(!TextUtils.isEmpty(loginToken)){
            AdjustEvent event =
                    new AdjustEvent(loginToken);
            Adjust.trackEvent(event);
            Logger.d("adjust onLogin");
        }

    }

    @Override
    public void  onPause() {
        Adjust.onPause();
    }

    @Override
    public void onPurchase(PayResult result) {
        // Both a non-empty token and a non-null result are needed; otherwise nothing is tracked.
        if(!TextUtils.isEmpty(purchaseToken)&&(result!=null)){
            Logger.d("adjust onPurchase:"+result.getAmount()+","+result.getMoneyType());
            AdjustEvent event =
                    new AdjustEvent(purchaseToken);
            // Revenue is attached only when both parts exist, using the money type's enum constant
            // name as the currency: an amount of 30 with a constant named USD gives revenue 30 in
            // USD. Without them the event is still sent, just with no revenue.
            if((result.getAmount()!=null)&&(result.getMoneyType()!=null)){
                // The amount is a whole Integer, so intValue drops nothing.
                event.setRevenue(result.getAmount().intValue(), result.getMoneyType().name());
            }
            Adjust.trackEvent(event);
        }
    }

    @Override
    public void onResume() {
        Adjust.onResume();
    }


    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public void setCreateRoleToken(String createRoleToken) {
        this.createRoleToken = createRoleToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

}
