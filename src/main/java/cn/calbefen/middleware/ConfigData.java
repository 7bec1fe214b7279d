/*
 * Wraps a string map of settings and offers typed getters that look up and parse the raw string on
 * every call.
 */
package cn.calbefen.middleware;

import java.util.Map;

/**
 * SDK settings, read from the asset sdk_config.properties.
 */
public class ConfigData {
    private Map<String, String> data;

    public ConfigData(Map<String, String> data) {
        this.data = data;
    }

    /**
     * 是否使用SDK资源包(yyyres.zip)
     */
    public boolean useCalbefenResource() {
        // parseBoolean gives true only for "true" in any letter case. A missing key gives false.
        return Boolean.parseBoolean(getString("USE_CALBEFEN_RESOURCE"));
    }

    public Integer getChannelId() {
        // Integer.valueOf throws NumberFormatException for a missing key (null) or a non-number
        // such as "abc". The same holds for CP_ID and GAME_SEQ_NUM.
        return Integer.valueOf(getString("CHANNEL_ID"));
    }

    public String getChannelName() {
        return getString("CHANNEL_NAME");
    }

    public Integer getCpId() {
        return Integer.valueOf(getString("CP_ID"));
    }

    public Integer getGameSeqNum() {
        return Integer.valueOf(getString("GAME_SEQ_NUM"));
    }

    public String getString(String key) {
        return data.get(key);
    }
}
