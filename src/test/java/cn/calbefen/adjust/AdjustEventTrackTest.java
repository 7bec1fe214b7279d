/*
 * Checks that the platform reports lifecycle events, logins, role creation and payments to Adjust.
 * setUp starts GameServer, initialises the CalbefenPlatform singleton with a bare activity, and
 * notes how many events Adjust already holds. tracked returns only the events recorded after that
 * count, so leftovers from earlier tests are ignored. adjustLog reads what was logged under the
 * Adjust tag.
 */
package cn.calbefen.adjust;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import cn.calbefen.common.type.MoneyType;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.model.LoginResult;
import cn.calbefen.middleware.model.PayResult;

import com.adjust.sdk.Adjust;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

/**
 * Adjust 统计：AdjustEventTrack 由 assets/plugin_config.xml 载入，属性即其 token。
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustEventTrackTest {

    private CalbefenPlatform platform;
    private int before;

    @Before
    public void setUp() {
        GameServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        platform = CalbefenPlatform.getInstance();
        platform.init(game);
        before = Adjust.getTrackedEvents().size();
    }

    /** 本测试以来记下的事件 */
    private List<String> tracked() {
        List<String> events = new ArrayList<>();
        // Each event prints as its token, with revenue and currency appended when revenue was
        // given. For example, 150 TWD prints as "pay001 150.0 TWD".
        Adjust.getTrackedEvents().stream().skip(before).forEach(e -> events.add(e.toString()));
        return events;
    }

    private List<String> adjustLog() {
        List<String> log = new ArrayList<>();
        ShadowLog.getLogsForTag("Adjust").forEach(l -> log.add(l.msg));
        return log;
    }

    @Test
    public void initPauseAndResumeReachAdjust() {
        // The expected log starts with init's onCreate entry from setUp, followed by one entry per
        // forwarded call in call order.
        platform.onPause();
        platform.onResume();
        // appToken 与 testing=true（沙盒）来自 plugin_config.xml
        assertEquals(List.of("onCreate xqapptoken01 sandbox VERBOSE", "onPause", "onResume"), adjustLog());
    }

    @Test
    public void loginAndCreateRoleAreTracked() {
        // The failed login tracks nothing. The successful one tracks login1, and createRole then
        // adds role01.
        platform.loginCallback(new LoginResult(0L, "", "", "failed"), false);
        platform.loginCallback(new LoginResult(100001L, "t", "a", "ok"), true);
        platform.createRole("r1", "hero");
        assertEquals(List.of("login1", "role01"), tracked());
    }

    @Test
    public void onlyPaidPurchasesAreTrackedWithRevenue() {
        PayResult pay = new PayResult();
        pay.setAmount(150);
        pay.setMoneyType(MoneyType.TWD);
        // A false result adds nothing. A success with amount 150 and TWD tracks revenue 150.0 in
        // TWD. The same success with the currency cleared tracks only the bare token.
        platform.payCallback(pay, false);
        platform.payCallback(pay, true);
        // 没有币种：不带收入
        pay.setMoneyType(null);
        platform.payCallback(pay, true);
        assertEquals(List.of("pay001 150.0 TWD", "pay001"), tracked());
    }
}
