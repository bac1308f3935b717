/*
 * Passes a located position, or a timeout, on from the timeout-aware listener: in POI mode it
 * starts a nearby search, otherwise it calls the helper's coordinate and location callbacks.
 */
package com.velrivex.common.gaode;

import android.content.Context;

import com.amap.api.location.AMapLocation;

/**
 * 将定位结果转发给 LocationHelper 的回调，或在POI模式下发起POI搜索
 */
class LocationForwarder extends LocationHelper.TimeoutLocationListener {
	final LocationHelper helper;
	final Context context;
	LocationForwarder(LocationHelper helper, int timeout, Context context) {
		// The superclass is an inner class of LocationHelper, so it needs the helper. It also
		// records helper's current client, so it must be built after initClient assigns that
		// client.
		helper.super(timeout);
		this.helper = helper;
		this.context = context;
	}

	@Override
	public void onLocated(double lon, double lat, String city, int errorCode, AMapLocation loc) {
		if (helper.usePoiSearch) {
			helper.searchPoi(context, city, lat, lon);
		} else {
			if (helper.coordinateCallback != null) {
				helper.coordinateCallback.onCoordinateResult(lon, lat, errorCode);
			}

			if (helper.locationCallback != null) {
				helper.locationCallback.onLocationResult(lon, lat, city, errorCode, loc);
			}
		}
	}
}
