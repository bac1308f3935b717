/*
 * Reads typed values from page argument maps. getValue returns null for a null or empty map or
 * key, and the typed getters use the default only when the result is null.
 */
package app.ui.base;

import java.util.Map;

public final class ArgsUtils {
    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        Integer v = getValue(map, key);
        return v != null ? v : defaultValue;
    }

    /**
     * @param map: 请求参数
     * @param key: 键
     * @param <V>: 反回类型
     * @return 如果找不到则返回null，否则返回key对应的值
     */
    @SuppressWarnings("unchecked")
    public static <V> V getValue(Map<String, Object> map, String key) {
        if (map == null || map.isEmpty() || key == null || key.isEmpty())
            return null;
        // The cast is unchecked. A stored value of another type throws ClassCastException where
        // the caller assigns it, for example getInt on a String value. A key mapped to null gives
        // the default.
        return (V) map.get(key);
    }

    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        String v = getValue(map, key);
        return v != null ? v : defaultValue;
    }

    public static boolean getBoolean(Map<String, Object> map, String key, boolean defaultValue) {
        Boolean v = getValue(map, key);
        return v != null ? v : defaultValue;
    }

    public static String getStringOrEmpty(Map<String, Object> map, String key) {
        return getString(map, key, "");
    }
}
