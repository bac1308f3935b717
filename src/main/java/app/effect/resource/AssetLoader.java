package app.effect.resource;

import android.content.Context;

import base.common.resource.cache.ResourceCache;

//资源读取
public class AssetLoader extends ResourceCache {

    /**
     * Reads the whole asset at path into memory.
     */
    public static byte[] readBytes(Context ctx, String path) {
        return readBytes(open(ctx, path));
    }
}
