/*
 * Clickable ad resource that keeps the inherited decoding and stores its downloads under the
 * shared AdMaster cache folder; finished downloads get no extra handling.
 */
package com.velrivex.common.ad;

import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.garnefen.circle.StoragePaths;

import cn.garmevio.resource.DownloadTaskQueue;

public class AlbumAdres extends AbsClickAdRes {

    public AlbumAdres() {
        this(0);
    }
    public AlbumAdres(int priority) {
        super(priority);
    }
    @Override
    public String GetSaveParentPath() {
        return StoragePaths.cacheDir + "/AdMaster.xxxx";
    }
    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success) {
    }
}
