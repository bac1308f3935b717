/*
 * Receives a picked place: its coordinates, names, list position and city.
 */
package com.velrivex.common.gaode;

public interface LocationPickListener {
	void onLocationPicked(double latitude, double longitude, String selectedLocation, String detailedAddress, int itemPosition, String currentCityName);  // 返回选中的位置信息
}
