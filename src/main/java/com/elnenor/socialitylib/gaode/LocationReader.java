/*
 * Runs a single AMap location fix per request and reports longitude, latitude, city and an error
 * code to whichever caller listeners are set. Each getLocation call first ends any earlier
 * request. It then builds a fresh client with a listener that also arms a 20-second main-thread
 * timeout, and starts the fix. Whichever of the result or the timeout comes first destroys the
 * client and calls back once, and the other is then ignored. finish cancels the pending request so
 * that no callback follows.
 */
package com.elnenor.socialitylib.gaode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationReader {

    public interface OnLocationListener {

        public void onComplete(double longitude, double latitude, int errorCode);
    }

    public interface OnLocationListenerVerCity {

        public void onComplete(double longitude, double latitude, String city, int errorCode);
    }

    /**
     * Client of the request in flight; null once that request has been released or destroyed.
     */
    private AMapLocationClient locationClient = null;
    private OnLocationListener mOnLocationListener;
    private OnLocationListenerVerCity mOnLocationVerCityListener;
    /**
     * Listener of the latest request, kept so finish can release it.
     */
    private MyLocationListener mLocationListener;

    private abstract class MyLocationListener implements AMapLocationListener {
        private Handler mHandler;
        private Runnable mTimeOutRunnable;
        /**
         * Captured when the listener is built, after initLocation has assigned the new client, so
         * each listener owns the client it was created for.
         */
        private AMapLocationClient mClient = locationClient;

        public MyLocationListener(int delay) {
            mHandler = new Handler(Looper.getMainLooper());
            mLocationListener = this;
            mTimeOutRunnable = new Runnable() {
                @Override
                public void run() {
                    // release succeeds only while the client is still held, so a timeout after a
                    // result, or after finish, reports nothing.
                    if (release()) {
                        onComplete(0, 0, "", ERROR_TIMEOUT);
                    }
                }
            };
            mHandler.postDelayed(mTimeOutRunnable, delay);
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A false release means the timeout or finish already ended this request, so a late
            // result is dropped.
            if (!release()) {
                return;
            }
            if (aMapLocation != null) {
                double lon = 0, lat = 0;
                int errorCode = ERROR_NOERROR;
                String city = aMapLocation.getCity();
                int camap_err_code = aMapLocation.getErrorCode();
                // On any nonzero SDK code the coordinates stay 0 and that code is passed on as
                // errorCode, while the city is still reported.
                if (camap_err_code == 0) {
                    lon = aMapLocation.getLongitude();
                    lat = aMapLocation.getLatitude();
                } else {
                    errorCode = aMapLocation.getErrorCode();
                }
                onComplete(lon, lat, city, errorCode);
            } else {
                onComplete(0, 0, "", ERROR_UNKNOW);
            }

        }

        public abstract void onComplete(double lon, double lat, String city, int errorCode);

        /**
         * Always cancels the timeout, but stops and destroys the client and returns true only on
         * the first call, which gives each request at most one onComplete.
         */
        private boolean release() {
            mHandler.removeCallbacks(mTimeOutRunnable);
            if (mClient == null) {
                return false;
            }
            mClient.stopLocation();
            mClient.onDestroy();
            // Clears the shared field only if it still points at this client, so a newer request's
            // client is not lost.
            if (locationClient == mClient) {
                locationClient = null;
            }
            mClient = null;
            return true;
        }

    }

    private void initLocation(Context context) {
        // Ends any earlier request first; its listener is released without calling back.
        finish();
        //初始化client
        locationClient = new AMapLocationClient(context);
        //设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 20 * 1000 ms sets the 20-second timeout.
        locationClient.setLocationListener(new MyLocationListener(20 * 1000) {
            @Override
            public void onComplete(double lon, double lat, String city, int errorCode) {
                // Both caller listeners are read at completion time; getLocation sets only one and
                // leaves the other field as any earlier call set it.
                if (mOnLocationListener != null) {
                    mOnLocationListener.onComplete(lon, lat, errorCode);
                }
                if (mOnLocationVerCityListener != null) {
                    mOnLocationVerCityListener.onComplete(lon, lat, city, errorCode);
                }
            }
        });
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//不使用gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(true);//等待wifi刷新
        // This setter is static, so the HTTPS choice applies to the whole process rather than just
        // to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//设置网络请求的协议为HTTPS
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(false); //不开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }

    private void startLocation() {
        // Requires initLocation to have created the client first.
        locationClient.setLocationOption(getDefaultOption());
        //启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     *
     */
    private void stopLocation() {
        //停止定位
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位。
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Starts a new request and drops any one still pending.
     */
    public void getLocation(Context context, OnLocationListener l) {
        initLocation(context);
        mOnLocationListener = l;
        startLocation();
    }

    public void getLocation(Context context, OnLocationListenerVerCity l) {
        initLocation(context);
        mOnLocationVerCityListener = l;
        startLocation();
    }

    /**
     * Can be called repeatedly, because release and the null checks make later calls do nothing;
     * once it returns, the pending request delivers no callback.
     */
    public void finish() {
        if (mLocationListener != null) {
            mLocationListener.release();
        }
        stopLocation();
        destroyLocation();
    }

    public static final int ERROR_NOERROR = 0;
    public static final int ERROR_UNKNOW = 1;
    public static final int ERROR_TIMEOUT = 2;
    public static final int ERROR_NO_GRANT = 12;

}
