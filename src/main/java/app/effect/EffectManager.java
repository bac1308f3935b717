/*
 * Keeps a static list of effect records and resolves one by key. getEffect passes the match's path
 * and dir, plus the shared cacheDir, to EffectParser to build a CompositeEffect. findEffect and
 * getEffectList return null while the loaded flag is false, but indexOf scans the list regardless
 * of that flag.
 */
package app.effect;

import android.content.Context;
import android.os.Environment;

import app.sticker.control.EffectParser;

import cn.garmevio.character.special_effect.info.CompositeEffect;

import java.util.ArrayList;

public class EffectManager {
    public static String cacheDir;
    private static ArrayList<EffectInfo> effects = new ArrayList<>();
    private static volatile boolean loaded = false;

    static {
        String defaultDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videoEditor/";
    }

    /**
     * reset restores the field defaults: null name and keys, zero position and rotation, and unit
     * scale on both axes.
     */
    public static class EffectParams {
        public String name = null;
        public float x = 0, y = 0, rotation = 0, scaleX = 1, scaleY = 1;
        public ArrayList<String> keys;
        public void reset() {
            name = null;
            x = 0;
            y = 0;
            rotation = 0;
            scaleX = 1;
            scaleY = 1;
            keys = null;
        }
    }

    public static CompositeEffect getEffect(Context context, String key) {
        EffectInfo info = findEffect(key);
        if(info == null) {
            return null;
        }
        return EffectParser.loadEffectInfo(context, info.path, info.dir, cacheDir);
    }

    /**
     * Returns the first entry whose key matches, so a duplicate key later in the list is never
     * reached.
     */
    private static EffectInfo findEffect(String key) {
        if(!loaded) return null;

        for(EffectInfo effect : effects) {
            // Every stored entry needs a non-null key, because equals is called on the entry's key
            // rather than on the argument.
            if(effect.key.equals(key)) return effect;
        }
        return null;
    }

    public static ArrayList<EffectInfo> getEffectList() {
        if(!loaded) return null;
        return effects;
    }

    /**
     * Returns the list position of the first matching key, or -1 for a null key or no match.
     */
    public static int indexOf(String key) {
        if(key == null) return -1;
        for(int i = 0; i < effects.size(); i++) {
            if(effects.get(i).key.equals(key)) return i;
        }
        return -1;
    }

}
