/*
 * Keeps one in-memory map of key to value, filled by the subclass's defaults and then, when saving
 * is on, overlaid with stored values read with each default's type. put writes through to
 * SharedPreferences only after initDefault has loaded them, and the typed getters convert whatever
 * the map holds.
 */
package com.elnenor.videologlibs.camera.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 键值配置：子类给出各键的默认值（值的类型即该键的类型）；若子类要求保存，
 * 启动时从 SharedPreferences 读回已存的值，put 时写回
 */
public abstract class BaseConfig {

    private final HashMap<String, Object> values = new HashMap<>();
    private SharedPreferences preferences;

    public abstract SharedPreferences getSharedPreferences(Context context);

    public abstract void initDefaults(HashMap<String, Object> defaultsMap);

    public abstract boolean isSaveSharedPreferences();

    public void initDefault(Context context) {
        // Clearing first means a second call starts again from the defaults and drops values set
        // through put that were never stored.
        values.clear();
        initDefaults(values);
        if (isSaveSharedPreferences()) {
            preferences = getSharedPreferences(context);
            if (preferences != null) {
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    String key = entry.getKey();
                    // Only keys with a default are read back, and a key never stored keeps its
                    // default.
                    if (!preferences.contains(key)) {
                        continue;
                    }
                    Object def = entry.getValue();
                    try {
                        if (def instanceof Integer) {
                            // A stored value of another type throws ClassCastException, which is
                            // printed and leaves the default in place; setValue on an entry is not
                            // a structural change, so the loop can go on.
                            entry.setValue(preferences.getInt(key, (Integer) def));
                        } else if (def instanceof Boolean) {
                            entry.setValue(preferences.getBoolean(key, (Boolean) def));
                        } else if (def instanceof Float) {
                            entry.setValue(preferences.getFloat(key, (Float) def));
                        } else if (def instanceof Long) {
                            entry.setValue(preferences.getLong(key, (Long) def));
                        } else if (def instanceof String) {
                            entry.setValue(preferences.getString(key, (String) def));
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void put(String key, Object value) {
        values.put(key, value);
        // Before initDefault has run, or when it found no preferences, the value lives in memory
        // only and is lost on the next initDefault.
        if (preferences != null && isSaveSharedPreferences()) {
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value == null) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    public Object get(String key) {
        return values.get(key);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        // Any Number is converted, so a Float 2.7 gives 2 and a Long is narrowed; a missing key or
        // a non-number gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public float getFloat(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public long getLong(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        // Only a Boolean counts, so a missing key, or the String "true", gives false.
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Non-strings come back through toString, for example an Integer 5 as "5"; a missing key
        // gives null.
        return value != null ? value.toString() : null;
    }
}
