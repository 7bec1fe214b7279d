/*
 * Reads and writes ints and strings in the private preferences file calbefen_sdk. Each put opens
 * its own editor and commits synchronously, so the value is written when put returns; the commit
 * result is ignored.
 */
package cn.calbefen.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置(SharedPreferences)
 */
public class CalbefenSharePreferences {
    private final SharedPreferences sp;

    public CalbefenSharePreferences(Context ctx) {
        sp = ctx.getSharedPreferences("calbefen_sdk", Context.MODE_PRIVATE);
    }

    public int get(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String get(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
