/*
 * Lazily creates one shared instance that holds one Gson. The volatile field, together with the
 * second null check inside the lock, keeps concurrent first callers to a single instance.
 */
package com.velrivex.utils.gson;

import com.google.gson.Gson;

/**
 * 社区共用的一个 Gson：接口返回与本地数据都按它解析
 */
public class GsonUtils {

	private static volatile GsonUtils sInstance;

	private final Gson mGson;

	private GsonUtils() {
		mGson = new Gson();
	}

	public static GsonUtils getInstance() {
		if (sInstance == null) {
			synchronized (GsonUtils.class) {
				if (sInstance == null) {
					sInstance = new GsonUtils();
				}
			}
		}
		return sInstance;
	}

	public Gson getGson() {
		return mGson;
	}
}
