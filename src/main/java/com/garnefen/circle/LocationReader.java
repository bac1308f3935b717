/*
 * Requests one device location from the AMap location SDK and hands it to the registered
 * callbacks. Each getLocation call destroys any earlier client and builds a new one with
 * single-shot options. It then installs a listener that reports once: either when the SDK delivers
 * a fix, or when a 20-second timer fires on the main thread. mLocationListener marks the current
 * request, so listeners and timers left over from earlier requests are ignored. After reporting,
 * the client is stopped and destroyed.
 */
package com.garnefen.circle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationReader {
    /**
     * Error codes passed to callbacks: 0 for success, 1 when the SDK hands over a null location,
     * and 2 when nothing arrives before the timeout. Any other nonzero value is the SDK's own
     * error code, passed through unchanged.
     */
    public static final int ERROR_NOERROR = 0;
    public static final int ERROR_UNKNOW = 1;
    public static final int ERROR_TIMEOUT = 2;

    private AMapLocationClient locationClient = null;
    private OnLocationListener mOnLocationListener;
    private OnLocationListenerVerCity mOnLocationVerCityListener;
    /**
     * Identifies the listener of the current request. The MyLocationListener constructor sets it
     * and destroyLocation clears it, and a listener that no longer matches drops both SDK results
     * and its own timeout.
     */
    private MyLocationListener mLocationListener;

    public interface OnLocationListener {
        void onComplete(double longitude, double latitude, int error);
    }

    public interface OnLocationListenerVerCity {
        void onComplete(double longitude, double latitude, String cityName, int error, AMapLocation location);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
        option.setGpsFirst(false);//可选，设置是否gps优先
        option.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        option.setInterval(2000);//可选，设置定位间隔
        option.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        option.setOnceLocation(true);//可选，设置是否单次定位
        option.setOnceLocationLatest(true);//单次定位时返回最近的定位点
        // This setter is static, so HTTPS applies to every AMap client in the process, not only to
        // this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS
        option.setSensorEnable(false);//可选，设置是否使用传感器
        option.setWifiScan(false);//可选，设置是否开启wifi扫描
        option.setLocationCacheEnable(true);//可选，设置是否使用缓存定位
        return option;
    }

    private void initLocation(Context context) {
        // Destroying first abandons any request still in flight: its listener no longer matches
        // mLocationListener, so its late result and its timer are ignored.
        destroyLocation();
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(new MyLocationListener(20000) {
            @Override
            public void onComplete(double longitude, double latitude, String cityName, int error, AMapLocation location) {
                if (mOnLocationListener != null) {
                    mOnLocationListener.onComplete(longitude, latitude, error);
                }

                if (mOnLocationVerCityListener != null) {
                    mOnLocationVerCityListener.onComplete(longitude, latitude, cityName, error, location);
                }
            }
        });
    }

    private void startLocation() {
        locationClient.setLocationOption(getDefaultOption());
        // 启动定位
        locationClient.startLocation();
    }

    private void stopLocation() {
        locationClient.stopLocation();
    }

    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            mLocationListener = null;
        }
    }

    /**
     * The callback is assigned after initLocation has replaced the client but before
     * startLocation, so it is in place before any result can be delivered.
     */
    public void getLocation(Context context, OnLocationListener listener) {
        initLocation(context);
        mOnLocationListener = listener;
        startLocation();
    }

    public void getLocation(Context context, OnLocationListenerVerCity listener) {
        initLocation(context);
        mOnLocationVerCityListener = listener;
        startLocation();
    }

    /**
     * Reports one outcome per request, whichever comes first: the SDK fix or the timeout. Both
     * paths end in destroyLocation, which clears mLocationListener, so the path that comes second
     * finds itself stale and returns.
     */
    private abstract class MyLocationListener implements AMapLocationListener {
        /**
         * Bound to the main looper, so the timeout runs on the main thread whatever thread builds
         * the listener.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private Runnable mTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                if (mLocationListener != MyLocationListener.this) {
                    return;
                }
                // A timeout reports zero coordinates, an empty city and a null location.
                // stopLocation must run before destroyLocation because it dereferences
                // locationClient, which destroyLocation sets to null.
                onComplete(0, 0, "", ERROR_TIMEOUT, null);
                stopLocation();
                destroyLocation();
            }
        };

        public MyLocationListener(int overTime) {
            mLocationListener = this;
            mHandler.postDelayed(mTimeOutRunnable, overTime);
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (mLocationListener != this) {
                return;
            }
            if (null != location) {
                double longitude = 0;
                double latitude = 0;
                int error = 0;
                // The city is read even for a failed fix, so errors still pass along whatever city
                // the location holds. For example, error code 12 yields (0, 0, city, 12,
                // location).
                String cityName = location.getCity();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == ERROR_NOERROR) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                } else {
                    error = location.getErrorCode();
                }

                onComplete(longitude, latitude, cityName, error, location);
            } else {
                onComplete(0, 0, "", ERROR_UNKNOW, null);
            }

            // Same order as the timeout path. Removing the runnable afterwards cancels the pending
            // timeout for this request.
            stopLocation();
            destroyLocation();
            mHandler.removeCallbacks(mTimeOutRunnable);
        }

        public abstract void onComplete(double longitude, double latitude, String cityName, int error, AMapLocation location);
    }
}
