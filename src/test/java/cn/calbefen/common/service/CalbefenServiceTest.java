/*
 * Tests CalbefenService and CheckUpdateThread against GameServer. A first-run base check downloads
 * picture resources, stores the channel id and starts the heartbeat service. An update check skips
 * the channel file and rows whose stored version is current. The startup screen fills the resource
 * map from the database, and unInstall deletes the database and unpacked files so the next init
 * unpacks again.
 */
package cn.calbefen.common.service;

import static cn.calbefen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.calbefen.TestSupport;
import cn.calbefen.common.app.CalbefenApplication;
import cn.calbefen.common.db.dao.ResourceDAO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.thread.CheckUpdateThread;
import cn.calbefen.common.util.Base64;
import cn.calbefen.common.util.CalbefenSharePreferences;
import cn.calbefen.middleware.CalbefenPlatform;
import cn.calbefen.middleware.demo.MainActivity;
import cn.calbefen.middleware.service.HeartbeatService;
import cn.calbefen.middleware.view.StartupActivity;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CalbefenServiceTest {
    /**
     * Each file is saved under filesDir by the last segment of its path. For example, CDN +
     * godslayergoogle_1.png lands at filesDir/godslayergoogle_1.png.
     */
    private static final String CDN = "http://cdn.example/game/yyysdk/res/";

    /**
     * Builds a row whose filePath is CDN plus file. Type 1 is the picture kind, per the
     * startup-screen test.
     */
    private static ResourceTO resource(long id, String name, String file, int version, int type) {
        ResourceTO res = new ResourceTO();
        res.setId(id);
        res.setName(name);
        res.setFilePath(CDN + file);
        res.setVersion(version);
        res.setType(type);
        return res;
    }

    @Test
    public void checkBaseServiceDownloadsResourcesStoresChannelAndStartsHeartbeat() throws Exception {
        GameServer.start();
        // newProcess empties the resource map and sets isFirstRun, so checkBaseService does its
        // first-run work.
        TestSupport.newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new CalbefenService().checkBaseService(activity);
        // idle lets anything checkBaseService posted to the main thread run before the
        // started-service check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent heartbeat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HeartbeatService.class.getName(), heartbeat.getComponent().getClassName());
        ResourceDAO dao = new ResourceDAO(activity);
        // Downloads finish in the background. Once row 101 is in the database, the file and its
        // resource-map entry are expected to be present too.
        waitFor(() -> dao.get(101L) != null);
        File picture = new File(activity.getFilesDir(), "godslayergoogle_1.png");
        assertTrue(picture.exists());
        assertEquals(picture.getPath(), CalbefenApplication.getResourceMap().get("godslayergoogle_1"));
        CalbefenSharePreferences prefs = new CalbefenSharePreferences(activity);
        // The channel id is stored Base64-encoded under proid. The test expects the value "1".
        waitFor(() -> Base64.encode("1".getBytes()).equals(prefs.get("proid", "")));
    }

    @Test
    public void checkUpdateSkipsChannelFileAndResourcesWhoseStoredVersionIsCurrent() {
        GameServer.start();
        Context ctx = RuntimeEnvironment.getApplication();
        ResourceDAO dao = new ResourceDAO(ctx);
        // Row 101 is stored at version 1 beforehand, so the check must leave godslayergoogle_1.png
        // undownloaded.
        dao.insertOrUpdate(resource(101, "godslayergoogle_1", "godslayergoogle_1.png", 1, 1));
        // run() is called directly, so the whole check runs synchronously on the test thread.
        new CheckUpdateThread(ctx, ResourceTO.ResourceType.Library.getType()).run();
        assertFalse(new File(ctx.getFilesDir(), "godslayergoogle_1.png").exists());
        // 列表头上的渠道文件不下载，其后的照常检查
        assertFalse(new File(ctx.getFilesDir(), "sdk_channel.properties").exists());
        assertTrue(new File(ctx.getFilesDir(), "godslayergoogle_2.png").exists());
        // After the check, 4 rows of type 1 must exist, counting the pre-inserted row 101.
        assertEquals(4, dao.rawQuery("select * from tbl_resource where type=?", new String[] {"1"}).size());
    }

    @Test
    public void sdkScreenFillsResourceMapFromDatabase() {
        // Setting up MainActivity initialises the platform, so login() can start the startup
        // screen for a result.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ResourceDAO dao = new ResourceDAO(activity);
        dao.insertOrUpdate(resource(1, "calbefen_lib", "calbefen_lib.properties", 1, 2));
        dao.insertOrUpdate(resource(102, "godslayergoogle_2", "godslayergoogle_2.png", 1, 1));
        Map<String, String> map = CalbefenApplication.getResourceMap();
        // The map is emptied so that any entry found afterwards must come from the database read
        // during the startup screen.
        map.clear();
        CalbefenPlatform.getInstance().login();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Starts the startup screen with the exact intent that login() requested, as the framework
        // would.
        Robolectric.buildActivity(StartupActivity.class, login).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The mapped path is filesDir joined with the file name.
        assertEquals(activity.getFilesDir() + "/godslayergoogle_2.png", map.get("godslayergoogle_2"));
        // 只取图片(type=1)
        assertFalse(map.containsKey("calbefen_lib"));
    }

    @Test
    public void unInstallClearsDatabaseAndFilesSoNextInitUnpacksAgain() throws Exception {
        GameServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CalbefenPlatform calbefen = CalbefenPlatform.getInstance();
        // init unpacks its resource zip in the background and sets isZip to 1 when done. Waiting
        // for that ensures tj_bg.9.png exists before the assertions.
        waitFor(() -> calbefen.getPreferences().get("isZip", 0) == 1);
        new ResourceDAO(activity).insertOrUpdate(resource(1, "calbefen_lib", "calbefen_lib.properties", 1, 2));
        File db = activity.getDatabasePath("calbefen_sdk.db");
        File bg = new File(activity.getFilesDir(), "tj_bg.9.png");
        assertTrue(db.exists() && bg.exists());
        // unInstall must delete both the database file and the unpacked files.
        calbefen.unInstall(activity);
        assertFalse(db.exists());
        assertFalse(bg.exists());
        // isZip 复位：再次 init 同步解压
        assertEquals(0, calbefen.getPreferences().get("isZip", 1));
        calbefen.init(activity);
        assertTrue(bg.exists());
    }
}
