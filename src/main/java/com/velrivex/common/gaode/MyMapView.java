/*
 * Extends the AMap 2D map view with one marker and acts as the map's own location source, passing
 * activate and deactivate to a MapLocationListener set by the host. The zoom, button and
 * my-location settings are plain fields read once in setupMap, so their setters and
 * setOnLocationListener must run before it. After setup, moveToLatLng and updateMarkerPosition
 * move the camera and marker; they do nothing if the map or marker was never set up.
 */
package com.velrivex.common.gaode;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

public class MyMapView extends MapView implements LocationSource {
	private AMap aMap;
	private MapLocationListener locationListener;
	private Marker marker;
	
	// 地图配置参数
	private int zoomLevel = 20;
	private boolean locationButtonEnabled = true;
	private boolean myLocationEnabled = true;

	private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(Marker clickedMarker) {
			// Returning false leaves the click unconsumed, so the map's default marker handling
			// still runs.
			return false;
		}
	};

	public MyMapView(Context context) {
		this(context, null);
	}

	public MyMapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 配置地图的各项参数
	 */
	private void configureMap() {
		if (aMap != null) {
			// Registering this view as the location source, with my-location enabled below, lets
			// the map call activate and deactivate here.
			aMap.setLocationSource(this);
			aMap.getUiSettings().setMyLocationButtonEnabled(locationButtonEnabled);
			aMap.getUiSettings().setScaleControlsEnabled(false);
			aMap.getUiSettings().setLogoPosition(2);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setZoomInByScreenCenter(true);
			aMap.setMyLocationEnabled(myLocationEnabled);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
		}
	}

	public void setupMap() {
		if (this.aMap == null) {
			this.aMap = this.getMap();
		}

		if (aMap != null) {
			// Each setupMap call adds a new marker, and the field keeps only the newest, which
			// updateMarkerPosition then moves. The 0.5 anchor centers the icon on its point.
			this.aMap.setOnMarkerClickListener(markerClickListener);
			
			// 添加标记
			this.marker = this.aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.defaultMarker(240.0F)));

			// 配置地图参数
			configureMap();
		}
	}

	public void moveToLatLng(double latitude, double longitude) {
		// Uses the zoom set by setZoom, such as GaoDeMap's 20, and animates the camera instead of
		// jumping.
		this.moveToLatLngZoom(latitude, longitude, zoomLevel);
	}

	public void moveToLatLngZoom(double latitude, double longitude, int zoomLevel) {
		if (aMap != null) {
			LatLng latLng = new LatLng(latitude, longitude);
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
			aMap.animateCamera(cameraUpdate);
		}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The listener the map passes in is not stored; the host only learns that a location was
		// asked for.
		if (locationListener != null) {
			locationListener.onLocationRequested();
		}
	}

	/**
	 * 更新标记点位置
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	public void updateMarkerPosition(double latitude, double longitude) {
		if (marker != null) {
			marker.setPosition(new LatLng(latitude, longitude));
		}
	}

	@Override
	public void deactivate() {
		if (locationListener != null) {
			locationListener.deactivate();
		}
	}

	/**
	 * 设置是否显示定位按钮
	 * @param buttonEnabled true显示定位按钮，false隐藏
	 */
	public void setLocationButtonEnabled(boolean buttonEnabled) {
		this.locationButtonEnabled = buttonEnabled;
	}

	/**
	 * 设置是否启用我的位置功能
	 * @param myLocationEnabled true启用，false禁用
	 */
	public void setMyLocationEnabled(boolean myLocationEnabled) {
		this.myLocationEnabled = myLocationEnabled;
	}

	public void setOnLocationListener(MapLocationListener locationListener) {
		this.locationListener = locationListener;
	}

	/**
	 * 设置地图缩放级别
	 * @param zoom 缩放级别
	 */
	public void setZoom(int zoom) {
		this.zoomLevel = zoom;
	}

	public interface MapLocationListener {
		
		/**
		 * 地图激活回调
		 * 在此方法中可以请求定位
		 */
		void onLocationRequested();

		/**
		 * 地图停用回调
		 */
		void deactivate();
	}
}
