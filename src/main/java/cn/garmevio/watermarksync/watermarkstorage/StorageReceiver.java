package cn.garmevio.watermarksync.watermarkstorage;

import cn.garmevio.storagesystemlibs.AbsStorageReceiver;
import cn.garmevio.storagesystemlibs.ServiceStruct;

/**
 * Hears the storage service's upload events for watermark images. Only a watermark sync uploads
 * them, and a sync never reaches the upload step here (WatermarkSyncManager), so the events are
 * taken and dropped.
 */
public class StorageReceiver extends AbsStorageReceiver
{
	@Override
	public void onComplete(int type, ServiceStruct str)
	{
	}

	@Override
	public void onProgress(int type, ServiceStruct str, int progress)
	{
	}

	@Override
	public void onError(int type, ServiceStruct str)
	{
	}

	@Override
	public void onAborted(int type, ServiceStruct str)
	{
	}
}
