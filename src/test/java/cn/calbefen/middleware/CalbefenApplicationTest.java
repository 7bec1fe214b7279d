/*
 * Checks that CalbefenApplication forwards its attach, create and configuration-change callbacks
 * to the proxy class named by APPLICATION_PROXY_NAME in the manifest metadata. Also checks that it
 * carries on without a proxy when that class does not exist. Proxy calls are detected through
 * their log lines under tag XQ that start with "xq application".
 */
package cn.calbefen.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CalbefenApplicationTest {

    private static List<String> proxyCalls() {
        return ShadowLog.getLogsForTag("XQ").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("xq application")).collect(Collectors.toList());
    }

    @Test
    public void applicationHandsLifecycleToProxyNamedInMetaData() {
        // 清单中的 application 即 CalbefenApplication，启动时已 attachBaseContext 与 onCreate
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CalbefenApplication);
        // Only the configuration change is triggered by hand. Attach and create already ran at
        // startup, so all three lines appear in that order.
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals(List.of("xq application onProxyAttachBaseContext called", "xq application oncreate called",
                "xq application onProxyConfigurationChanged called"), proxyCalls());
    }

    @Test
    public void missingProxyClassLeavesApplicationWithoutProxy() {
        Application app = RuntimeEnvironment.getApplication();
        // Rewrites the metadata in Robolectric's package info, so a newly built application reads
        // a relative name that points at no class.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APPLICATION_PROXY_NAME", ".NoSuchProxy");
        // Clearing the log removes the startup proxy lines, so an empty list afterwards proves the
        // new instance made no proxy calls.
        ShadowLog.clear();
        CalbefenApplication other = new CalbefenApplication();
        // Calls attachBaseContext directly with the real base context, then onCreate, in the order
        // the framework uses.
        other.attachBaseContext(app.getBaseContext());
        other.onCreate();
        other.onConfigurationChanged(new Configuration());
        assertTrue(proxyCalls().isEmpty());
        // 相对名补全为 cn.calbefen.sdk 包
        assertTrue(ShadowLog.getLogsForTag("XQ").stream()
                .anyMatch(l -> String.valueOf(l.msg).contains("cn.calbefen.sdk.NoSuchProxy")));
    }
}
