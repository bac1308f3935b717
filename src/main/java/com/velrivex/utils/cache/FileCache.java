/*
 * Maps URLs to files in a cache directory, downloads missing files on background executors and
 * trims the directory to a byte budget. Each instance copies its directory, budget and thread
 * count from the static defaults at construction, so setDefaultPath must be called before any
 * instance is created. load builds the file path, wraps a Downloader in a LoadTask and submits it.
 * LoadTask lets only the first task for a URL download, through pendingTasks, and then calls
 * evict. evict scans the directory once into entries ordered by modification time and deletes the
 * oldest files while totalSize exceeds maxSize.
 */
package com.velrivex.utils.cache;

import com.velrivex.utils.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileCache {
	
	private class Entry {
		public String path;
		public long lastModified;
		public long size;
	}
	
	/**
	 * Budget in bytes, compared with summed file lengths in evict.
	 */
	private static int defaultMaxSize = 10444800;
	private static String defaultPath = null;
	private static int defaultThreadCount = 3;
	
	private int threadCount = 3;
	
	private long totalSize;
	private boolean initialized = false;
	private ExecutorService executor = null;
	private ExecutorService priorityExecutor = null;
	private ArrayList<Entry> entries = new ArrayList<Entry>();
	private ArrayList<Downloader> pendingTasks = new ArrayList<Downloader>();
	
	/**
	 * buildFilePath appends the file name directly, so this path needs a trailing separator.
	 */
	private String cachePath = defaultPath;
	
	private long maxSize = defaultMaxSize;
	
	/**
	 * Throws when setDefaultPath has not been called before construction.
	 */
	public FileCache() {
		threadCount = defaultThreadCount;
		if (cachePath == null) {
			throw new IllegalArgumentException("the default cache path can't be null");
		}
	}
	
	public static void setDefaultPath(String path) {
		defaultPath = path;
	}
	
	public static void setDefaultMaxSize(int size) {
		defaultMaxSize = size;
	}
	
	public static void setDefaultThreadCount(int count) {
		defaultThreadCount = count;
	}
	
	// Reads the cache directory once and keeps its files ordered oldest first
	private synchronized void scanEntries() {
		if (initialized) return;
		// Set before scanning so the directory is read once; later changes are tracked by evict.
		initialized = true;
		
		totalSize = 0;
		File dir = new File(cachePath);
		File[] files = dir.listFiles();
		if (files != null && files.length > 0) {
			ArrayList<Entry> entries = new ArrayList<Entry>();
			for (int i=0; i<files.length; i++) {
				Entry entry = new Entry();
				entry.path = files[i].getAbsolutePath();
				entry.lastModified = files[i].lastModified();
				entry.size = files[i].length();
								
				entries.add(entry);
				totalSize += entry.size;
			}
			
			Entry[] list = entries.toArray(new Entry[entries.size()]);
			// Sorting by ascending lastModified puts the oldest file at index 0, which evict
			// removes first.
			Arrays.sort(list, new Comparator<Entry>() {

				@Override
				public int compare(Entry o1, Entry o2) {
					long lastModified1 = o1.lastModified;
					long lastModified2 = o2.lastModified;
					if (lastModified1 == lastModified2) return 0;
					return (lastModified1 > lastModified2) ? 1 : -1;
				}
			});
			
			synchronized (this.entries) {
				for (int i=0; i<list.length; i++) {
					this.entries.add(list[i]);
				}
			}
		}
	}
	
	// Deletes the oldest files until the cache fits into maxSize, always keeping at least one entry
	private void evict(String skipFile) {
		File file = new File(skipFile);
		if (!file.exists()) return;
		
		scanEntries();
		
		synchronized (this.entries) {
			String path = file.getAbsolutePath();
			// Drops any earlier entry for the same path, so a re-downloaded file is counted once
			// and moves to the newest end.
			for (int i=0; i<entries.size(); i++) {
				if (path.equals(entries.get(i).path)) {
					totalSize -= entries.remove(i).size;
					break;
				}
			}
			Entry added = new Entry();
			added.path = path;
			added.lastModified = file.lastModified();
			added.size = file.length();
			entries.add(added);
			totalSize += added.size;
		}
		
		// Example: with maxSize 100 and entries A 60, B 50 and new C 30, the total of 140 drops to
		// 80 after deleting A, and the loop stops.
		while (totalSize > maxSize) {
			Entry entry = null;
			synchronized (this.entries) {
				if (entries.size() <= 1) {
					return;
				}
				entry = entries.remove(0);
				
				totalSize -= entry.size;
			}
			if (entry != null && entry.path != null) {
				file = new File(entry.path);
				file.delete();
			}
		}
	}
	
	/**
	 * Blocks the caller, uses the .img path, reports to no listener and does not trim the cache;
	 * returns the path or null.
	 */
	public String fetchFile(String url) {
		if (url == null) {
			return null;
		}
		String filePath = getFilePath(url);
		if (isCached(url)) {
			return filePath;
		}
		else {
			Downloader downloader = new Downloader(url, filePath, false);
			if (downloader.download()) {
				return filePath;
			}
			else {
				return null;
			}
		}
	}
	
	protected String buildFilePath(String url, boolean useCache) {
		if (url == null) {
			return null;
		}
		String cachePath = this.cachePath;
		File cacheDir = new File(cachePath);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		int pos = url.lastIndexOf('/');
		String fileName = (pos == -1) ? url : url.substring(pos);
		
		fileName = fileName.replace("?", "").
							replace("&", "").
							replace("=", "").
							replace(".", "").
							replace(":", "");
		
		fileName += url.hashCode();

		return cachePath + fileName + (useCache ? ".cmp4" : ".img");		
	}
	
	public void shutdown() {
		if (executor != null) {
			executor.shutdown();
			// shutdownNow interrupts running downloads; the fields are cleared so the next load
			// creates fresh executors.
			executor.shutdownNow();
			
			executor = null;
		}
		if (priorityExecutor != null) {
			priorityExecutor.shutdown();
			priorityExecutor.shutdownNow();
			
			priorityExecutor = null;
		}
	}
	
	public void load(String url, Downloader.DownloadListener2 listener) {
		load(url, listener, true);
	}
	
	public void load(String url, Downloader.DownloadListener2 listener,
					boolean needDownload) {
		load(url, listener, needDownload, false);
	}
	
	public void load(String url, Downloader.DownloadListener2 listener,
			boolean needDownload, boolean useCache) {
		if (url == null) {
			listener.onComplete(url, null);
			return;
		}
		else if (FileUtils2.isFileNonEmpty(url)) {
			listener.onComplete(url, url);
			return;
		}
		
		if (executor == null) {
			executor = Executors.newFixedThreadPool(threadCount);
		}
		if (priorityExecutor == null) {
			priorityExecutor = Executors.newFixedThreadPool(1);
		}
		
		String filePath = buildFilePath(url, useCache);
		
		Downloader download = new Downloader(url, filePath, useCache);
		download.setListener(listener);
		
		// Already cached files go to the single-thread executor so they are not queued behind downloads
		if (isCached(url, useCache) && needDownload) {
			priorityExecutor.submit(new LoadTask(download, listener, needDownload));
		}
		else {
			executor.submit(new LoadTask(download, listener, needDownload));
		}
	}
	
	protected String getFilePath(String url) {
		return buildFilePath(url, false);
	}
	
	public boolean isCached(String url, boolean useCache) {
		String filePath = buildFilePath(url, useCache);
		return new File(filePath).exists();
	}
	
	public boolean isCached(String url) {
		return isCached(url, false);
	}
	
	private class LoadTask implements Runnable {
		private Downloader download;
		private Downloader.DownloadListener2 listener;
		private boolean needDownload = true;
		
		public LoadTask(Downloader download, Downloader.DownloadListener2 listener, boolean needDownload) {
			this.download = download;
			this.listener = listener;
			this.needDownload = needDownload;
		}

		@Override
		public void run() {			
			// The own monitor is held from registration on, so a duplicate task cannot read the
			// result before this download has finished.
			synchronized (download) {
			boolean pending = false;
			Downloader existTask = null;
			synchronized (pendingTasks) {
				for (int i=0; i<pendingTasks.size(); i++) {
					Downloader task = pendingTasks.get(i);
					// Tasks match by URL only, not by useCache.
					if (task.getUrl().equals(download.getUrl())) {
						existTask = task;
						pending = true;
						break;
					}
				}

				// Added even when it is a duplicate, so the removal at the end applies to every
				// task.
				pendingTasks.add(download);
			}
			
			if (!pending) {
				synchronized (download) {
					// Existence alone counts as cached; setSucceeded lets duplicate tasks waiting
					// on this one report success.
					if (needDownload && 
						isCached(download.getUrl(), 
								download.isUseCache())) {
						download.setSucceeded(true);
						if (listener != null) {
							listener.onComplete(download.getUrl(), download.getFilePath());
						}	
					}
					else if (download != null && download.download()) {
						// The cache is trimmed only after a successful download, with the new file
						// kept.
						evict(download.getFilePath());
					}
				}
			}
			else {
				// Another task for the same url is running; wait for it and reuse its result
				synchronized (download) {
					synchronized (existTask) {
						// The duplicate copies the first task's outcome and never downloads
						// itself.
						download.setSucceeded(existTask.isSucceeded());
					}
				}
				if (listener != null) {
					listener.onComplete(download.getUrl(), 
							download.isSucceeded() 
							? download.getFilePath() : null);	
				}
			}
			
			}
			synchronized (pendingTasks) {
				// Removed only after the result is known, so a later request for the URL starts a
				// fresh run.
				pendingTasks.remove(download);
			}
		}
		
	}
}
