/*
 * Keeps one shared AMap location client and one geocode search for the whole process, to fetch a
 * single location fix and turn coordinates into an address. getInstance builds the instance from
 * the first caller's application context. requestLocation answers from the client's last known
 * location or registers a listener that removes itself after the first update, then starts
 * locating. searchAddress runs an asynchronous reverse-geocode and clears its listener once the
 * result has been forwarded, so a newer search sets a new listener on the same search object.
 */
package cn.garmevio.video.videotext;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

class LocationHelper {
    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    private static volatile LocationHelper instance;
    // 地图位置服务和地址解析搜索服务
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;

    private LocationHelper(Context context) {
        context.getApplicationContext();
        // Client and search get the application context, so the long-lived singleton holds no
        // reference to the caller's Activity.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationClient.setLocationOption(createLocationOption());
        geocodeSearch = new GeocodeSearch(context.getApplicationContext());
    }

    /**
     * Double-checked locking: only the first call builds the instance, and every later call
     * ignores its context argument.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 高德地图定位配置
     */
    private AMapLocationClientOption createLocationOption() {
        // The option is also kept in the field; it asks for one high-accuracy fix with address
        // text, a 6 s HTTP timeout, cache allowed, and GPS-first, sensor and Wi-Fi scanning off.
        locationOption = new AMapLocationClientOption();
        //高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //不优先使用GPS
        locationOption.setGpsFirst(false);
        //网络请求超时时间
        locationOption.setHttpTimeOut(6 * 1000);
        //定位间隔时间
        locationOption.setInterval(2 * 1000);
        //地址信息开关
        locationOption.setNeedAddress(true);
        //单次定位
        locationOption.setOnceLocation(true);
        //是否等待wifi定位成功
        locationOption.setOnceLocationLatest(false);
        //http协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        // 传感器辅助开关
        locationOption.setSensorEnable(false);
        //wifi定位开关
        locationOption.setWifiScan(false);
        //定位缓存机制
        locationOption.setLocationCacheEnable(true);
        //是否连续Wi-Fi扫描
        AMapLocationClientOption.setOpenAlwaysScanWifi(false);
        return locationOption;
    }

    public void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 请求当前位置
     * 有缓存时直接回调缓存,没有缓存时注册一次性定位监听,然后开始定位
     */
    public void requestLocation(AMapLocationListener listener) {
        //获取缓存
        if (locationClient.getLastKnownLocation() != null) {
            // A cached fix is delivered right away on the calling thread, before startLocation
            // runs.
            listener.onLocationChanged(locationClient.getLastKnownLocation());
        } else {
            //设置定位监听
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Unregistering before forwarding means this wrapper reports at most one fix
                    // to the caller even if the client delivers more.
                    locationClient.unRegisterLocationListener(this);
                    listener.onLocationChanged(aMapLocation);
                }
            });
        }
        //开始定位
        locationClient.startLocation();
    }

    /**
     * 根据位置坐标获取地址
     *
     * @param latLonPoint 位置坐标
     * @param listener    查询位置结果回调
     */
    public void searchAddress(LatLonPoint latLonPoint, GeocodeSearch.OnGeocodeSearchListener listener) {
        // Reverse-geocode query for the given point, with 100 as the search range and "gps" as the
        // coordinate type.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 100, "gps");
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                listener.onRegeocodeSearched(regeocodeResult, i);
                // Clearing the listener after forwarding leaves the shared search object holding
                // no reference to the caller's listener.
                geocodeSearch.setOnGeocodeSearchListener(null);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                //未使用地址解析,不需实现
            }
        });

        // Returns at once; the address arrives later through onRegeocodeSearched above.
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }
}
