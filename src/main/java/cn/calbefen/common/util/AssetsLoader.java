/*
 * Opens files from the app's assets. getAssetPropConfig turns a properties asset into a map of
 * strings and reports every failure by logging and returning the map empty, so callers never see
 * an exception. Duplicate keys keep their last value, as Properties does.
 */
package cn.calbefen.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads configuration files from the app's assets.
 */
public class AssetsLoader {

    /**
     * Reads a UTF-8 .properties asset; a missing or unreadable asset gives an empty map.
     */
    public static Map<String, String> getAssetPropConfig(Context ctx, String name) {
        Map<String, String> config = new HashMap<String, String>();
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = getAssetConfig(ctx, name);
            // A UTF-8 reader is used because Properties.load on a raw stream reads ISO-8859-1.
            props.load(new InputStreamReader(in, "UTF-8"));
            // Runs only after load completes, so an IOException during reading leaves the map
            // empty, not partly filled.
            for (String key : props.stringPropertyNames()) {
                config.put(key, props.getProperty(key));
            }
        } catch (IOException e) {
            Logger.e(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.e(e);
                }
            }
        }
        return config;
    }

    /**
     * The caller must close the returned stream; a missing asset throws an IOException.
     */
    public static InputStream getAssetConfig(Context ctx, String name) throws IOException {
        return ctx.getAssets().open(name);
    }
}
