/*
 * Maps web URLs to local files so a WebView can be served local copies. The map is filled lazily
 * on the first getResponse from a cacheConfig.json, first from StoragePaths.webCacheDir and, if
 * that yields nothing, from the webcache folder in app assets. fromAssets records which of the two
 * sources to read files from. getResponse strips the query and fragment, looks up the path, reads
 * the whole file and wraps it with a MIME type chosen by its extension.
 */
package com.velrivex.common.webpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.webkit.WebResourceResponse;

import com.garnefen.circle.DebugLog;
import com.garnefen.circle.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于缓存web数据到本机.
 */
public class WebCache {
	private static WebCache inst;
	
	private HashMap<String, String> cache;
	private boolean fromAssets;
	
	private WebCache() {
		cache = new HashMap<String, String>();
		fromAssets = false;
	}
	
	/**
	 * Created on the first call and shared by every JsBridge.
	 */
	public static WebCache getInstance() {
		if(inst == null) {
			inst = new WebCache();
		}
		return inst;
	}
	
	private void putCache(String url, String localPath) {
		cache.put(url, localPath);
	}
	
	/**
	 * cacheTable keys are URLs and its values are file names under webcache/; for example, a key k
	 * mapped to "a.js" stores k -> "webcache/a.js". currentVer is read but not kept. The method
	 * returns true only when the map is non-empty afterwards.
	 */
	private boolean loadAssetConfig(Context context) {
		AssetManager am = context.getAssets(); //访问apk中的其他资源
		String cfgPath = "webcache/cacheConfig.json";
		InputStream cfgIs;
		try {
			cfgIs = am.open(cfgPath);
			byte[] cfgData = readStream(cfgIs);
			cfgIs.close();
			String cfgTxt = new String(cfgData);
			JSONObject obj = new JSONObject(cfgTxt);
			if(obj.has("currentVer")) {
				obj.getString("currentVer");
			}
			if(obj.has("cacheTable")) {
				JSONObject tb = obj.getJSONObject("cacheTable");
				JSONArray names = tb.names();
				if(names != null) {
					for(int i = 0; i < names.length(); i++) {
						String n = names.getString(i);
						String fn = tb.getString(n);
						putCache(n, "webcache/" + fn);
					}
				}
				if(cache.size() > 0) {
					fromAssets = true;
					return true;
				}
			}
		} catch (Exception e) {
			DebugLog.print("" + e.getMessage());
		}
		return false;
	}
	
	/**
	 * Copies the stream in 10240-byte chunks until read returns 0 or -1. It returns null on any
	 * exception and leaves closing the input to the caller.
	 */
	private byte[] readStream(InputStream is) {
		ByteArrayOutputStream o = null;
		try {
			int len;
			o = new ByteArrayOutputStream();
			byte[] data = new byte[10240];
			while((len = is.read(data)) > 0) {
				o.write(data, 0, len);
			}
			return o.toByteArray();
		} catch (Exception e) {
		} finally {
			if(o != null) {
				try {o.close();} catch(Exception e1) {}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same format as the asset config, but paths are prefixed with webCacheDir. A missing
	 * file returns false without touching the map.
	 */
	private boolean loadFileConfig() {
		String path = StoragePaths.webCacheDir;
		String cfgPath = path + "/cacheConfig.json";
		File f = new File(cfgPath);
		if(!f.exists()) return false;
		try {
			InputStream cfgIs = new FileInputStream(cfgPath);
			byte[] cfgData = readStream(cfgIs);
			cfgIs.close();
			String cfgTxt = new String(cfgData);
			JSONObject obj = new JSONObject(cfgTxt);
			if(obj.has("currentVer")) {
				obj.getString("currentVer");
			}
			if(obj.has("cacheTable")) {
				JSONObject tb = obj.getJSONObject("cacheTable");
				JSONArray names = tb.names();
				if(names != null) {
					for(int i = 0; i < names.length(); i++) {
						String n = names.getString(i);
						String fn = tb.getString(n);
						putCache(n, path + "/" + fn);
					}
				}
			}
			if(cache.size() > 0) {
				fromAssets = false;
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	@SuppressLint("NewApi")
	public WebResourceResponse getResponse(Context context, String url) {
		// The config is loaded only while the map is empty, so if both sources fail, every call
		// tries again.
		if(cache.size() == 0) {
			if(!loadFileConfig()) loadAssetConfig(context);
		}
		
		// Strips the query and the fragment so that, for example, "a.js?v=2#x" becomes "a.js" and
		// matches its key.
		int n = url.indexOf('?');
		if(n != -1) url = url.substring(0, n);
		n = url.indexOf('#');
		if(n != -1) url = url.substring(0, n);
		
		String localFn = cache.get(url);
		if(localFn != null) 
		try {
			byte[] data = null;
			if(!fromAssets) {
				InputStream is = new FileInputStream(localFn);
				data = readStream(is);
				is.close();
			} else {
				InputStream is = context.getAssets().open(localFn); 
				data = readStream(is);
				is.close();
			}
			// Only the listed extensions produce a response, and .html is served as gbk. Any other
			// extension, or a read failure, falls through to null.
			ByteArrayInputStream input = new ByteArrayInputStream(data);
			if(localFn.endsWith(".css")) {
				return new WebResourceResponse("text/css", "UTF-8", input);
			} else if(localFn.endsWith(".js")) {
				return new WebResourceResponse("application/x-javascript", "UTF-8", input);
			} else if(localFn.endsWith(".html")) {
				return new WebResourceResponse("text/html", "gbk", input);
			} else if(localFn.endsWith(".png")) {
				return new WebResourceResponse("image/png", "UTF-8", input);
			} else if(localFn.endsWith(".gif")) {
				return new WebResourceResponse("image/gif", "UTF-8", input);
			} else if(localFn.endsWith(".jpg")) {
				return new WebResourceResponse("image/jpeg", "UTF-8", input);
			}
		} catch(Exception e) {
		}
		
		DebugLog.print("nocache:" + url);
		return null;
	}
	
	
}
