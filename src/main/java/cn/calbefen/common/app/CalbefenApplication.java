/*
 * Eager singleton holding SDK runtime state. resourceMap is static and synchronized per call;
 * iterating over it still needs a lock on the map itself.
 */
package cn.calbefen.common.app;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK运行时数据: 已启动的服务, 资源名 -> 文件路径
 */
public class CalbefenApplication {
    private static final CalbefenApplication instance = new CalbefenApplication();
    private static final Map<String, String> resourceMap = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Intent> intentServices = new ArrayList<Intent>();

    public static CalbefenApplication getInstance() {
        return instance;
    }

    /**
     * Appends under the instance lock; the list has no ordering or duplicate check.
     */
    public synchronized void addIntentService(Intent intent) {
        intentServices.add(intent);
    }

    public static Map<String, String> getResourceMap() {
        return resourceMap;
    }
}
