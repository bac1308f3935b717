package app.view;

import android.content.Context;
import android.graphics.Paint;

import app.cache.LyricFrame;
import app.cache.ProjectData;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import base.common.resource.cache.ResourceCache;

/**
 * Reads the text resources of the effects, from files or from the app's assets.
 */
public class ResourceLoader {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Reads the stream to its end as UTF-8 and closes it; null when reading fails.
     */
    public static String readStream(InputStream in) {
        byte[] bytes = ResourceCache.readBytes(in);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    /**
     * Reads a file as text: a path on the disk, or an asset (with or without the
     * file:///android_asset/ prefix) when no such file exists. Null when neither can be read.
     */
    public static String readFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        String assetPath = path.startsWith(ASSET_PREFIX) ? path.substring(ASSET_PREFIX.length()) : path;
        File file = new File(path);
        try {
            if (!path.startsWith(ASSET_PREFIX) && file.isFile()) {
                return readStream(new FileInputStream(file));
            }
            if (context != null) {
                return readStream(context.getAssets().open(assetPath));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One single-frame sequence per frame name, in order: each frame is a picture in dir (the name
     * as given, else with ".png"), shown for 40 ms. A picture that can't be read gives a null entry.
     */
    public static app.cache.SpriteAnimation[] loadSequences(Context context, String[] names, String dir) {
        if (names == null) {
            return null;
        }
        app.cache.SpriteAnimation[] out = new app.cache.SpriteAnimation[names.length];
        for (int i = 0; i < names.length; i++) {
            String name = names[i] == null ? "" : names[i].trim();
            if (name.isEmpty()) {
                continue;
            }
            String path = dir != null ? dir + File.separator + name : name;
            if (!new File(path).isFile() && new File(path + ".png").isFile()) {
                name = name + ".png";
                path = path + ".png";
            }
            android.graphics.BitmapFactory.Options opts = new android.graphics.BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                continue;
            }
            app.cache.EffectOffset frame = new app.cache.EffectOffset();
            frame.mode = 40;
            frame.width = opts.outWidth;
            frame.height = opts.outHeight;
            app.cache.SpriteAnimation sequence = new app.cache.SpriteAnimation();
            sequence.name = name;
            sequence.width = opts.outWidth;
            sequence.height = opts.outHeight;
            sequence.frames = new app.cache.EffectOffset[]{frame};
            out[i] = sequence;
        }
        return out;
    }

    /**
     * Reads an animated-text project. The parsed project is kept as json in cacheDir/cacheName and
     * read from there next time; otherwise the json at path (a file or an asset) is read and a copy
     * written to the cache. Null when neither can be read or parsed.
     */
    public static ProjectData loadProject(Context context, String cacheName, String path, String cacheDir) {
        File cacheFile = cacheDir != null ? new File(cacheDir, cacheName) : null;
        String json = null;
        if (cacheFile != null && cacheFile.isFile()) {
            json = readFile(context, cacheFile.getPath());
        }
        boolean fromCache = json != null;
        if (!fromCache) {
            json = readFile(context, path);
        }
        if (json == null) {
            return null;
        }
        ProjectData project;
        try {
            project = PROJECT_GSON.fromJson(json, ProjectData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            project = null;
        }
        if (project == null && fromCache && cacheFile.delete()) {
            return loadProject(context, cacheName, path, cacheDir);
        }
        if (project != null && !fromCache && cacheFile != null) {
            try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return project;
    }

    /**
     * Reads an effect's frame layout (its animation json at path, a file or an asset): a json array
     * of frames, each with the LyricFrame fields (x, y, rotation, scaleX, scaleY, alpha), one per
     * 40 ms. Null when the file can't be read or parsed.
     */
    public static ArrayList<LyricFrame> loadLayout(Context context, String path) {
        String json = readFile(context, path);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, new TypeToken<ArrayList<LyricFrame>>() {}.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Reads the layers' own fields only; their paints are made when drawing. */
    private static final Gson PROJECT_GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass() == Paint.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
}
