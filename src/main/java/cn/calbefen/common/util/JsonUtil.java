/*
 * Converts between JSON text and objects with one shared Jackson ObjectMapper. Every failure is
 * logged and turned into a null result, so callers check for null instead of catching.
 */
package cn.calbefen.common.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON与对象互转(Jackson), 忽略未知字段
 */
public class JsonUtil {
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * @return 对象, 内容为空或无法解析时为null
     */
    public static <T> T Json2Object(String json, TypeReference<T> typeRef) {
        // Null or empty text returns null without reaching Jackson.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return mapper.readValue(json, typeRef);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * Returns null when Jackson cannot serialize the object.
     */
    public static String Object2Json(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
