// Stand-in for the AMap 3D map SDK's LatLng (com.amap.api:3dmap): only the coordinate pair the
// community code reads back from a photo's EXIF data.
package com.amap.api.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
