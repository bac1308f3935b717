/*
 * Decodes bitmaps keyed by an int uri in the background and keeps them in a small cache that
 * evicts the least recently stamped entry. PushImg queues an Item and pings a HandlerThread. That
 * thread takes an item from ProcessQueue and asks the callback's MakeBmp to decode it unless the
 * uri is already cached. It then stores the bitmap and posts to a UI Handler, which calls PopImg.
 * Callers read results with GetImg, and ClearAll quits the thread, drops the callback and recycles
 * the cached bitmaps.
 */
package cn.garmevio.tsv;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseArray;

import cn.garmevio.tianutils.ProcessQueue;

public class AsynImgLoader
{
	//图片缓存中的缓存项
	public static class Item
	{
		public int m_uri;
		public long m_time;
		public Bitmap m_bmp;
		public Object m_res;

		public Item(int uri, Object res)
		{
			m_uri = uri;
			m_res = res;
		}
	}

	//回调接口
	public static interface ControlCallback
	{
		//响应解码工作：在工作线程中执行
		//注意解码一般很慢（这也是使用AsynImgLoader的初衷），所以在解码前，事先判断uri所对应的图片是否已经存在会提高效率
		public Bitmap MakeBmp(Item item);
		//响应加载完成工作：在UI线程中执行
		public void PopImg(int uri);
	}

	protected ControlCallback m_cb;
	protected Handler m_UIHandler;
	protected Handler m_threadHandler;
	protected HandlerThread m_imageThread;
	protected ProcessQueue m_queue;
	private boolean m_cmdEnabled;
	//缓存大小，按可用内存决定
	protected int cache_size;
	protected SparseArray<Item> m_imgCache;
	//伪时间：用来在缓存满时移除最久未使用的图片
	protected long my_time = 1;

	public AsynImgLoader(ControlCallback cb)
	{
		m_cb = cb;
		m_cmdEnabled = true;
		// 初始化缓存
		{
			// Capacity follows maxMemory in whole megabytes: 64 MB or more gives 32 entries, 48 MB
			// gives 24, and anything below 32 MB gives 16.
			long totalMemorySize = Runtime.getRuntime().maxMemory() / (1024 * 1024);

			if(totalMemorySize >= 64)
			{
				cache_size = 32;
			}
			else if(totalMemorySize >= 32)
			{
				cache_size = 24;
			}
			else
			{
				cache_size = 16;
			}
			m_imgCache = new SparseArray<Item>(cache_size);
		}

		m_queue = new ProcessQueue();
		SetQueueSize(10);

		m_UIHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(m_cmdEnabled)
				{
					Item item = (Item)msg.obj;
					if(item != null && m_cb != null)
					{
						m_cb.PopImg(item.m_uri);
					}
				}
			}
		};

		m_imageThread = new HandlerThread("cn_garmevio_AsynImgLoader");
		m_imageThread.start();
		m_threadHandler = new Handler(m_imageThread.getLooper())
		{
			public void handleMessage(Message msg)
			{
				Item item = (Item)m_queue.GetItem();
				if(item != null)
				{
					// A uri that is already cached is not decoded again, and checking it here
					// leaves its timestamp unchanged.
					if(GetImg(item.m_uri, false) == null)
					{
						ControlCallback cb = m_cb;
						if(cb != null)
						{
							Bitmap bmp = cb.MakeBmp(item);
							if(bmp != null)
							{
								item.m_bmp = bmp;
								// ClearCache takes this same lock, so a bitmap that finishes
								// decoding after ClearAll sees m_cmdEnabled false and is recycled
								// instead of cached.
								synchronized(AsynImgLoader.this)
								{
									if(m_cmdEnabled)
									{
										AddImgToCache(item);
									}
									else
									{
										bmp.recycle();
										item.m_bmp = null;
									}
								}
								// The UI message goes out whenever MakeBmp returned a bitmap, even
								// one just recycled, so the UI handler checks m_cmdEnabled again.
								Message msg2 = m_UIHandler.obtainMessage();
								msg2.obj = item;
								m_UIHandler.sendMessage(msg2);
							}
						}
					}
				}
			}
		};
	}

	//是否需要更新item的时间，由于使用者使用的频率可能不一致，所以pop时不加时间戳，由用户按照自己的策略选择是否需要加时间戳
	//（因为不加时间戳时，缓存变更没有调整该item的顺序，所以缓存的时候，优先替换的可能是用户正在使用的，所以实际使用的时候需要缓存更多的数据以免被替换掉）
	public synchronized Bitmap GetImg(int uri, boolean need_stamp)
	{
		Bitmap bmp = null;
		if(m_imgCache != null)
		{
			Item item = m_imgCache.get(uri);
			if(item != null)
			{
				if(need_stamp)
				{
					// Stamping marks the item most recently used. PushImg also stamps, so an item
					// that is only read without stamps stays as old as its push.
					item.m_time = my_time++;
				}
				bmp = item.m_bmp;
			}
		}
		return bmp;
	}

	protected synchronized void AddImgToCache(Item item)
	{
		if(m_imgCache != null && item != null)
		{
			int size = m_imgCache.size();
			// When full, the entry with the smallest m_time is evicted and recycled before the new
			// one is put: stamps 5, 2 and 9 evict the entry stamped 2.
			if(size >= cache_size)
			{
				long min_time = Long.MAX_VALUE;
				Item temp;
				int pos = -1;
				for(int i = 0; i < size; i++)
				{
					temp = m_imgCache.valueAt(i);
					if(temp != null && temp.m_time < min_time)
					{
						min_time = temp.m_time;
						pos = i;
					}
				}

				if(pos >= 0)
				{
					temp = m_imgCache.valueAt(pos);
					// The entry is removed by m_uri, which is the key AddImgToCache put it under.
					m_imgCache.remove(temp.m_uri);
					if(temp.m_bmp != null)
					{
						temp.m_bmp.recycle();
						temp.m_bmp = null;
					}
				}
			}
			m_imgCache.put(item.m_uri, item);
		}
	}

	protected synchronized void ClearCache()
	{
		if(m_imgCache != null)
		{
			int size = m_imgCache.size();
			Item item;
			for(int i = 0; i < size; i++)
			{
				item = m_imgCache.valueAt(i);
				if(item != null && item.m_bmp != null)
				{
					item.m_bmp.recycle();
					item.m_bmp = null;
				}
			}
			m_imgCache.clear();
		}
	}

	public void PushImg(int uri, Object res)
	{
		if(m_cmdEnabled)
		{
			if(m_queue != null)
			{
				Item item = new Item(uri, res);
				item.m_time = my_time++;
				m_queue.AddItem(item);
				Message msg = m_threadHandler.obtainMessage();
				m_threadHandler.sendMessage(msg);
			}
		}
	}

	public void SetQueueSize(int size)
	{
		if(m_queue != null)
		{
			m_queue.SetQueueSize(size);
		}
	}

	public void ClearAll()
	{
		// Clearing the flag first makes PushImg and both handlers ignore further work before the
		// queue and cache are emptied.
		m_cmdEnabled = false;
		m_imageThread.quit();
		m_queue.ClearAll();
		m_cb = null;
		ClearCache();
	}
}
