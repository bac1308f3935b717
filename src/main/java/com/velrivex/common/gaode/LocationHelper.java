/*
 * Gets a single device fix through the AMap location client and passes it to a callback, or in POI
 * mode uses it to search nearby points of interest. requestLocation and requestPoi each destroy
 * any previous client and build a new one with a LocationForwarder that arms a 20-second timeout.
 * Each then stores its callback and starts locating. Whichever comes first, the fix or the
 * timeout, reports through onLocated and stops the client. A listener whose client is no longer
 * current ignores its events, so an old request cannot report after a new one has started.
 */
package com.velrivex.common.gaode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图定位辅助类
 * 封装高德地图定位和POI搜索功能
 */
public class LocationHelper {
	CoordinateCallback coordinateCallback;
	LocationCallback locationCallback;
	private PoiResultCallback poiCallback;
	private AMapLocationClient locationClient = null;
	boolean usePoiSearch = false;

	/**
	 * 销毁定位客户端
	 */
	private void destroyClient() {
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
		}
	}

	/**
	 * 初始化定位客户端
	 */
	private void initClient(Context context) {
		destroyClient();
		locationClient = new AMapLocationClient(context);
		locationClient.setLocationOption(createLocationOption());
		// This must come after locationClient is assigned, because the listener records the client
		// when it is constructed. 20000 is the timeout in milliseconds.
		locationClient.setLocationListener(new LocationForwarder(this, 20000, context));
	}

	/**
	 * 根据定位信息进行逆向地理编码（坐标转地址）
	 * 
	 * @param context 上下文对象
	 * @param lat 纬度
	 * @param lon 经度
	 * @param listener 地理编码回调监听器
	 */
	public static void reverseGeocode(Context context, double lat, double lon, GeocodeSearch.OnGeocodeSearchListener listener) {
		GeocodeSearch geoCoder = new GeocodeSearch(context);
		geoCoder.setOnGeocodeSearchListener(listener);
		LatLonPoint start = new LatLonPoint(lat, lon);
		// Searches within 200 meters of the point; the result arrives asynchronously on the given
		// listener.
		RegeocodeQuery localQuery = new RegeocodeQuery(start, 200.0F, "autonavi");
		geoCoder.getFromLocationAsyn(localQuery);
	}

	/**
	 * POI搜索
	 * 根据经纬度搜索附近的兴趣点
	 * 
	 * @param context 上下文对象
	 * @param city 搜索城市
	 * @param lat 纬度
	 * @param lon 经度
	 */
	void searchPoi(Context context, String city, double lat, double lon) {
		// Uses an empty keyword with '|'-separated category types, limited to the given city. It
		// asks for at most 5 results from page 1, within 5000 meters of the fix.
		PoiSearch.Query query = new PoiSearch.Query("", "地名地址信息|餐饮服务|生活服务|商务住宅", city);
		query.setPageSize(5);
		query.setPageNum(1);
		query.requireSubPois(true);
		PoiSearch poiSearch = new PoiSearch(context, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat, lon), 5000));
		poiSearch.setOnPoiSearchListener(poiSearchListener);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * 创建定位参数配置
	 */
	private AMapLocationClientOption createLocationOption() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(false);
		// This 30-second network timeout is longer than the listener's 20-second one, so a slow
		// request is ended first by the timeout task with code 2.
		option.setHttpTimeOut(30000L);
		option.setInterval(2000L);
		option.setNeedAddress(true);
		option.setOnceLocation(true);
		option.setOnceLocationLatest(true);
		// setLocationProtocol and setOpenAlwaysScanWifi are static, so they set state shared
		// beyond this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
		option.setSensorEnable(false);
		option.setWifiScan(false);
		option.setLocationCacheEnable(true);
		AMapLocationClientOption.setOpenAlwaysScanWifi(false);
		return option;
	}

	/**
	 * 设置定位参数并启动定位
	 */
	private void restartLocation() {
		locationClient.setLocationOption(createLocationOption());
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	private void stopLocating() {
		locationClient.stopLocation();
	}

	/**
	 * 请求定位信息
	 * 
	 * @param context 上下文对象
	 * @param callback 定位结果回调
	 */
	public void requestLocation(Context context, LocationCallback callback) {
		initClient(context);
		locationCallback = callback;
		restartLocation();
	}
	
	/**
	 * 请求POI搜索
	 * 定位后自动搜索附近的POI
	 * 
	 * @param context 上下文对象
	 * @param callback POI结果回调
	 */
	public void requestPoi(Context context, PoiResultCallback callback) {
		initClient(context);
		usePoiSearch = true;
		poiCallback = callback;
		restartLocation();
	}
	

	/**
	 * POI搜索监听器
	 */
	private PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {
		@Override
		public void onPoiItemSearched(PoiItem item, int code) {

		}

		@Override
		public void onPoiSearched(PoiResult result, int code) {
			// A null result or POI list becomes an empty list, so the callback still gets the
			// code, with no beans.
			ArrayList<PoiItem> poiList = result != null && result.getPois() != null ? result.getPois() : new ArrayList<PoiItem>();
			List<LocationBean> beans = new ArrayList<>();
			for (int i = 0; i < poiList.size(); i++) {
				LocationBean locationBean = new LocationBean();
				locationBean.latitude = poiList.get(i).getLatLonPoint().getLatitude();
				locationBean.longitude = poiList.get(i).getLatLonPoint().getLongitude();
				locationBean.city = poiList.get(i).getCityName();
				locationBean.locationName = poiList.get(i).getTitle();
				locationBean.detailedAddress = poiList.get(i).getSnippet();
				beans.add(locationBean);
			}

			if (poiCallback != null) {
				poiCallback.onPoiResult(beans, code);
			}
		}
		
	};

	/**
	 * POI结果回调接口
	 */
	public interface PoiResultCallback {
		void onPoiResult(List<LocationBean> beans, int code);
	}

	/**
	 * 定位结果回调接口
	 */
	public interface LocationCallback {
		void onLocationResult(double lon, double lat, String city, int errorCode, AMapLocation location);
	}
	
	/**
	 * 坐标回调接口
	 */
	public interface CoordinateCallback {
		void onCoordinateResult(double lon, double lat, int errorCode);
	}

	/**
	 * 带超时功能的定位监听器基类
	 * 如果在指定时间内未定位成功会触发超时回调
	 */
	abstract class TimeoutLocationListener implements AMapLocationListener {
		private Handler handler = new Handler(Looper.getMainLooper());

		/**
		 * Captured at construction, which is the client just created in initClient. Comparing it
		 * with locationClient tells whether this listener still owns the current request.
		 */
		private final AMapLocationClient client = locationClient;

		private Runnable timeoutTask = new Runnable() {
			@Override
			public void run() {
				// Either a fix already arrived or a newer request replaced the client, so the
				// timeout does nothing.
				if (client != locationClient) {
					return;
				}
				stopLocating();
				destroyClient();
				// A timeout is reported as code 2 with zero coordinates, an empty city and no
				// location object.
				onLocated(0, 0, "", 2, null);
			}
		};

		/**
		 * @param timeout 超时时间（毫秒）
		 */
		public TimeoutLocationListener(int timeout) {
			handler.postDelayed(timeoutTask, (long) timeout);
		}

		/**
		 * 定位完成或超时回调
		 */
		public abstract void onLocated(double lon, double lat, String city, int errorCode, AMapLocation location);

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (client != locationClient) {
				return;
			}
			double lon = 0.0;
			double lat = 0.0;
			// This stays 1 for a null location. A location with error code 12 reports zero
			// coordinates, its city and 12; code 0 reports the real coordinates.
			int errorCodeNo = 1;
			AMapLocation amaplocation = null;
			String city = "";
			if (aMapLocation != null) {
				city = aMapLocation.getCity();
				if (aMapLocation.getErrorCode() == 0) {
					lon = aMapLocation.getLongitude();
					lat = aMapLocation.getLatitude();
					errorCodeNo = 0;
				} else {
					lon = lat = 0.0D;
					errorCodeNo = aMapLocation.getErrorCode();
				}

				amaplocation = aMapLocation;
			}

			// The result is delivered before the client is stopped and destroyed. The pending
			// timeout is removed last, so it cannot report a second time.
			this.onLocated(lon, lat, city, errorCodeNo, amaplocation);
			stopLocating();
			destroyClient();
			handler.removeCallbacks(timeoutTask);
		}
	}
}
