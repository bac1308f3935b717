/*
 * Starts an activity looked up by name in ActivityTables. It optionally returns a result and picks
 * an enter/exit animation. Each path resolves the name to a target class and sensor ID, converts a
 * map into Intent extras by runtime type, adds flags and starts the activity. Right after
 * starting, it overrides the transition, which the platform requires to follow the start call. The
 * shorter overloads default to NORMAL_ANI and to NONE_ANI for flags, which means no flags are
 * added. The Context passed in must be an Activity, because it is cast to one.
 */
package com.elnenor.socialitylib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ActivityStartUtils {

    /**
     * NONE_ANI is also the "no flags" value for the flags parameter.
     */
    public static final int NONE_ANI = -1;
    public static final int NORMAL_ANI = 0;
    public static final int ALPHA_ANI = 1;
    public static final int BOTTOM_ANI = 2;
    public static final int TOP_ANI = 3;

    public static void startActivity(Context ctx, String name, HashMap table) {
        startActivity(ctx, name, table, NORMAL_ANI);
    }

    public static void startActivity(Context ctx, String name, HashMap table, int whichAni) {
        startActivity(ctx, name, table, whichAni, NONE_ANI);
    }

    public static void startActivity(Context ctx, String name, HashMap table, int whichAni, int flags) {
        // When the name is not found, initActivityReflect is called and the lookup is repeated.
        if (ActivityTables.getClazz(name) == null) {
            ActivityTables.initActivityReflect();
        }
        Intent intent = new Intent(ctx, ActivityTables.getClazz(name).claZZ);
        putExtra(intent, table);
        // The sensor ID registered for the target is always added under "SensorId", after the
        // caller's extras, so it replaces any caller value with that key.
        intent.putExtra("SensorId", ActivityTables.getClazz(name).sensorID);
        if (flags != NONE_ANI) {
            intent.addFlags(flags);
        }
        Activity act = ((Activity) ctx);
        act.startActivity(intent);
        // NORMAL_ANI and unknown values leave the platform's default transition. NONE_ANI passes
        // 0, 0 to turn the animation off.
        if (whichAni != NONE_ANI) {
            switch (whichAni) {
                case NORMAL_ANI:

                    break;
                case ALPHA_ANI:
                    act.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                    break;
                case BOTTOM_ANI:
                    act.overridePendingTransition(R.anim.animated_slide_bottom_in, R.anim.animated_slide_none);
                    break;
                case TOP_ANI:
                    act.overridePendingTransition(R.anim.animated_slide_top_in, R.anim.animated_slide_none);
                    break;
                default:
                    break;
            }
        } else {
            act.overridePendingTransition(0, 0);
        }
    }

    public static void startActivityForResult(Context ctx, String name, HashMap table, int requestCode) {
        startActivityForResult(ctx, name, table, requestCode, NORMAL_ANI);
    }

    public static void startActivityForResult(Context ctx, String name, HashMap table, int requestCode, int whichAni) {
        startActivityForResult(ctx, name, table, requestCode, whichAni, NONE_ANI);
    }

    /**
     * Same steps as startActivity, but the target's result comes back to ctx with requestCode.
     */
    public static void startActivityForResult(Context ctx, String name, HashMap table, int requestCode, int whichAni, int flags) {
        if (ActivityTables.getClazz(name) == null) {
            ActivityTables.initActivityReflect();
        }
        Intent intent = new Intent(ctx, ActivityTables.getClazz(name).claZZ);
        putExtra(intent, table);
        intent.putExtra("SensorId", ActivityTables.getClazz(name).sensorID);
        if (flags != NONE_ANI) {
            intent.addFlags(flags);
        }
        Activity act = ((Activity) ctx);
        act.startActivityForResult(intent, requestCode);
        if (whichAni != NONE_ANI) {
            switch (whichAni) {
                case NORMAL_ANI:

                    break;
                case ALPHA_ANI:
                    act.overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                    break;
                case BOTTOM_ANI:
                    act.overridePendingTransition(R.anim.animated_slide_bottom_in, R.anim.animated_slide_none);
                    break;
                case TOP_ANI:
                    act.overridePendingTransition(R.anim.animated_slide_top_in, R.anim.animated_slide_none);
                    break;
                default:
                    break;
            }
        } else {
            act.overridePendingTransition(0, 0);
        }
    }

    /**
     * Writes each map entry as a typed extra. A null map adds nothing, and keys must be Strings.
     */
    private static void putExtra(Intent intent, HashMap table) {
        if (table == null) {
            return;
        }
        for (Map.Entry entry : (Set<Map.Entry>) table.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // The specific types are tested before Serializable because String, the boxed types
            // and arrays are all Serializable. For example, an Integer 5 is stored as an int
            // extra, not a Serializable.
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, ((Integer) value).intValue());
            } else if (value instanceof int[]) {
                intent.putExtra(key, (int[]) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, ((Boolean) value).booleanValue());
            } else if (value instanceof boolean[]) {
                intent.putExtra(key, (boolean[]) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, ((Float) value).floatValue());
            } else if (value instanceof float[]) {
                intent.putExtra(key, (float[]) value);
            } else if (value instanceof Byte) {
                intent.putExtra(key, ((Byte) value).byteValue());
            } else if (value instanceof byte[]) {
                intent.putExtra(key, (byte[]) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Bitmap) {
                intent.putExtra(key, Utils.Bitmap2Bytes((Bitmap) value));
            } else if (value instanceof Bundle) {
                intent.putExtras((Bundle) value);
            }
        }
    }
}
