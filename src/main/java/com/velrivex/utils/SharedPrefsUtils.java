/*
 * Reads and writes private SharedPreferences values, either as typed primitives or as
 * Java-serialized objects stored as Base64 strings. The get/put pair picks the typed accessor from
 * the runtime class of the value or default. The user-data helpers fix the file name to
 * community_user_data. Each write goes through EditorApplier, which calls apply() through
 * reflection and falls back to commit().
 */
package com.velrivex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SharedPrefsUtils {
    
    /**
     * The default's class selects the getter, so a default of 0 reads an int and 0L reads a long.
     * A null or unsupported default returns null, as does a null context. A stored value of
     * another type makes SharedPreferences throw ClassCastException.
     */
    public static Object getPrefValue(Context context, String fileName, String key, Object defaultValue){
        SharedPreferences msp = null;
        if (context == null)
            return null;
        msp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return msp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return msp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return msp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return msp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return msp.getLong(key, (Long) defaultValue);
        }
        return null;
    }
    
    /**
     * Values other than the five primitive wrappers are stored as their toString() text, so
     * reading them back needs a String default. A null value throws in toString, and the exception
     * is only logged.
     */
    public static void putPrefValue(Context context, String fileName, String key, Object defaultValue){
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        try {
            if (defaultValue instanceof String) {
                editor.putString(key, (String)defaultValue);
            } else if (defaultValue instanceof Integer) {
                editor.putInt(key, (Integer)defaultValue);
            } else if (defaultValue instanceof Boolean) {
                editor.putBoolean(key, (Boolean)defaultValue);
            } else if (defaultValue instanceof Float) {
                editor.putFloat(key, (Float)defaultValue);
            } else if (defaultValue instanceof Long) {
                editor.putLong(key, (Long)defaultValue);
            } else {
                editor.putString(key, defaultValue.toString());
            }

            EditorApplier.applyEditor(editor);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public static void setUserData(Context context, String key, Object value){
        SharedPrefsUtils.putPrefValue(context, "community_user_data", key, value);
    }
    
    public static void removeUserData(Context context, String fileName,String key){
        Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        EditorApplier.applyEditor(editor);
    }
    
    /**
     * value is the default, and its class picks the typed getter.
     */
    public static Object getUserData(Context context, String key, Object value) {
        return SharedPrefsUtils.getPrefValue(context, "community_user_data", key, value);
    }
    
    /**
     * 读取以Base64保存的序列化对象，读取失败时返回null
     */
    public static Object getSerialized(Context context, String spName, String key){
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        
        ObjectInputStream oi = null;
        ByteArrayInputStream bi = null;
        Object coordinates = null;
        try {
            String ret = sp.getString(key, "");
            
            // A missing key reads as the empty string, so null is returned without decoding.
            if(ret == null || ret.equals("")){
                return null;
            }
            // Any exception from decoding or deserializing is caught below and yields null.
            byte[] dataBytes = Base642.decode(ret);
            bi = new ByteArrayInputStream(dataBytes);
            oi = new ObjectInputStream(bi);
           
            coordinates = oi.readObject();
            bi.close();
            oi.close();
            return coordinates;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param value 必须支持序列化
     */
    public static void putSerialized(Context context, String spName, Object value, String key){
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            
        if(value == null){
            Editor editor = sp.edit().remove(key);
            EditorApplier.applyEditor(editor);
        }
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = null;


        try {
            // writeObject throws an IOException when value, or anything it references, is not
            // Serializable; nothing is written in that case.
            oo = new ObjectOutputStream(bo);
            oo.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // This Base64 string is the form that getSerialized decodes.
        String dataString = new String(Base642.encode(bo.toByteArray()));
        try {
            bo.close();
            oo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Editor editor = sp.edit();
        editor.putString(key, dataString);
        EditorApplier.applyEditor(editor);
    }

    public static Object getUserDataValue(Context context, String key){
        return getSerialized(context, "community_user_data", key);
    }

    /**
     * Argument order is value then key, the reverse of setUserData.
     */
    public static void putUserData(Context context, Object value, String key){
        putSerialized(context, "community_user_data", value, key);
    }
    
    public static void removeUserDataValue(Context context,String key){
        removeUserData(context,"community_user_data",key);
    }
    
    public static void clearPrefs(Context context, String fileName) {
        Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.clear();

        EditorApplier.applyEditor(editor);
    }
    
    // 优先使用 apply()，不可用时退回 commit()
    private static class EditorApplier {
        /**
         * Looked up once when the class initialises; it is null if Editor has no apply().
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                return null;
            }
        }
        
        /**
         * apply() writes to disk asynchronously. If invoking it fails, commit() writes
         * synchronously instead, so the edit is still saved.
         */
        public static void applyEditor(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException unused) {
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }
            editor.commit();
        }
    }
    
}
