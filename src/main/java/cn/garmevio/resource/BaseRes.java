package cn.garmevio.resource;

import cn.garmevio.system.AppConfig;

/**
 * A downloadable material (filter, font, light effect, music, template, ...). m_type tells where it
 * stands: 1 built in, 2 downloaded, 4 listed but not downloaded.
 */
public abstract class BaseRes implements ResItem
{
	public static final int TYPE_LOCAL = 1;
	public static final int TYPE_DOWNLOADED = 2;
	public static final int TYPE_NETWORK = 4;

	public int m_id;
	public int m_type = TYPE_NETWORK;
	public String m_name;
	public Object m_thumb;
	public String url_thumb;
	public int m_tjId;
	public int m_resType;

	public BaseRes(int resType)
	{
		m_resType = resType;
	}

	/** the folder the material's files are downloaded to */
	public String GetSaveParentPath()
	{
		return GetResSaveFolderPath();
	}

	public String GetResSaveFolderPath()
	{
		return AppConfig.getInstance().resDir;
	}

	/** keeps a downloaded material: each material manager registers itself for its kind */
	public interface Store
	{
		void onDownloaded(BaseRes res);
	}

	private static final java.util.Map<Class<?>, Store> stores = new java.util.concurrent.ConcurrentHashMap<>();

	public static void setStore(Class<? extends BaseRes> cls, Store store)
	{
		if(store != null)
		{
			stores.put(cls, store);
		}
		else
		{
			stores.remove(cls);
		}
	}

	/** a full download (not the started list task) that succeeded is kept by its kind's store */
	@Override
	public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean is_success)
	{
		if(is_success && task != null && !task.isStarted)
		{
			Store store = stores.get(getClass());
			if(store != null)
			{
				store.onDownloaded(this);
			}
		}
	}

	public boolean isDownloaded()
	{
		return m_type == TYPE_LOCAL || m_type == TYPE_DOWNLOADED;
	}
}
