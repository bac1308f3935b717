/*
 * Downloads one URL with HTTP GET into a given file path, blocking the calling thread and
 * reporting progress and completion to an optional DownloadListener2 on that same thread. download
 * checks whether an existing file already has the remote length, and otherwise streams the body
 * into a .tmp sibling that is renamed over the target only when complete. The succeeded field
 * records the outcome; FileCache's LoadTask reads it and sets it for files that are already
 * cached. The connection is kept in a field so disconnect can close it.
 */
package com.velrivex.utils.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	/**
	 * onComplete receives a null filePath on failure; total is -1 when the length is unknown.
	 */
	public static interface DownloadListener2 {
		public void onProgress(String url, int size, int total);
		public void onComplete(String url, String filePath);
	}
	
	private String url;
	private String filePath;
	private boolean useCache;
	private boolean succeeded = false;
	private HttpURLConnection connection;
	private DownloadListener2 listener;
	
	public Downloader(String url, String filePath, boolean useCache) {
		this.url = url;
		this.filePath = filePath;
		this.useCache = useCache;
	}
	
	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
	
	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}
	
	public void setSucceeded(boolean succeeded) {
		this.succeeded = succeeded;
	}
	
	public boolean download() {
		if (url == null || filePath == null) {
			if (listener != null) {
				listener.onComplete(url, filePath);
			}
			return false;
		}
		succeeded = false;
		long size = 0;
		// Whether the file existed beforehand is remembered so the cleanup at the end deletes only
		// a file this call created.
		boolean exists = new File(filePath).exists();
		if (exists) {
			size = new File(filePath).length();
		}
		
		String tmpPath = null;
		try {
			disconnect();
			
			connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(20 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setDoInput(true);
			// Identity encoding makes Content-Length match the bytes written, which both the
			// length comparison and the completeness check rely on.
			connection.setRequestProperty("Accept-Encoding", "identity");
			
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int totalSize = connection.getContentLength();
				int n = 0, pos = 0;
				int received = 0;
				int tmpSize = 1024 * 2;
				// A cached file of the same length as the remote one is taken as up to date
				if (exists && size == totalSize) {
					succeeded = true;
				}
				else {
					InputStream reader = connection.getInputStream();
					try {
					byte[] tmp = new byte[tmpSize];
					
					// A reported length of 0 is treated like an unknown length in the completeness
					// check.
					if (totalSize == 0) {
						totalSize = -1;
					}
					
					// Write into a temporary file first and rename it only when the download is complete
					tmpPath = filePath.substring(0, filePath.lastIndexOf('.')) + ".tmp";
					FileOutputStream writer = new FileOutputStream(tmpPath);
					try {
					while (true) {
						n = reader.read(tmp, 0, tmpSize);
						if (n == -1) {
							received = pos;
							break;
						}
						pos += n;
						writer.write(tmp, 0, n);
						if (listener != null) {
							listener.onProgress(url, pos, totalSize);
						}
						// An interrupt, such as one from shutdownNow, leaves received at 0, so the
						// check below fails and the temporary file is deleted.
						if (Thread.interrupted()) {
							System.out.println("interrupted");
							break;
						}
					}
					}
					finally {
						writer.close();
					}
					
					// With a length of 5000, exactly 5000 bytes must arrive; with an unknown
					// length, any non-empty body is accepted.
					if (received == totalSize || (totalSize <= 0 && received > 0)) {
						new File(tmpPath).renameTo(new File(filePath));
						succeeded = true;
					}
					
					}
					finally {
						reader.close();
					}
				}
			}
			else {
				System.out.println("" + connection.getResponseMessage());
			}
		}
		catch (Exception e) {
			System.out.println("" + e.getMessage());
		}
		
		File file = new File(filePath);
		// A file that existed before this call is kept even when the download fails.
		if (!succeeded && file.exists() && !exists) {
			file.delete();
		}
		if (!succeeded && tmpPath != null) {
			new File(tmpPath).delete();
		}
		
		disconnect();
		
		if (succeeded) {
			if (listener != null) {
				listener.onComplete(url, filePath);
			}
		}
		else {
			if (listener != null) {
				listener.onComplete(url, null);
			}
		}
		
		return succeeded;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public String getUrl() {
		return url;
	}
	
	public boolean isSucceeded() {
		return succeeded;
	}
	
	public boolean isUseCache() {
		return useCache;
	}
}
