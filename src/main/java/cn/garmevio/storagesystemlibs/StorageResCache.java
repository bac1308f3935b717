/*
 * Resource cache whose folder is AbsStorageService.tempDir, read at construction, so it must be
 * created after onCreate sets that field.
 */
package cn.garmevio.storagesystemlibs;

import android.content.Context;

import cn.garmevio.resource.ResourceManager;

public class StorageResCache extends ResourceManager{
    public StorageResCache(Context context) {
        super(context, AbsStorageService.tempDir);
    }
    @Override
    protected void initRes(Context context) {
    }
}
