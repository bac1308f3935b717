/*
 * Wraps the AMap location client and a single circular geofence. The constructor builds a client
 * that fixes once a minute. Each fix either refreshes the cached address and coordinates and
 * reports true, or reports false. addGeoFence replaces any earlier fence client and registers a
 * receiver for the fence broadcast. That receiver reports whether the device left the fence with
 * the stored id. clean releases both clients and the receiver and drops the callbacks and context.
 */
package cn.garmevio.amap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;

import java.util.List;

public class Location
{
	/**
	 * May be null; fixes are then still cached but nobody is told.
	 */
	private LocateCompleteCallback locationCallback;

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * These stay null or 0 until the first fix with error code 0, and a failed fix keeps the
	 * previous values.
	 */
	private String country = null;
	private String province = null;
	private String city = null;
	private String district = null;
	private String address = null;
	private double latitude = 0;
	private double longitude = 0;

	public interface LocateCompleteCallback
	{
		void result(boolean success);
	}

	private AMapLocationClientOption getDefaultOption()
	{
		// Only the interval is set: 60000 ms gives one fix per minute while locating runs.
		AMapLocationClientOption mOption = new AMapLocationClientOption();

		//设置定位间隔
		mOption.setInterval(60000);

		return mOption;
	}

	private AMapLocationListener locationListener = new AMapLocationListener()
	{

		@Override
		public void onLocationChanged(AMapLocation loc)
		{
			// A null location or any nonzero error code reports false and leaves the cached fields
			// untouched.
			if(loc != null && loc.getErrorCode() == 0)
			{
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();
				country = loc.getCountry();
				province = loc.getProvince();
				city = loc.getCity();
				district = loc.getDistrict();
				address = loc.getAddress();

				if(locationCallback != null)
				{
					locationCallback.result(true);
				}
			}
			else
			{
				if(locationCallback != null)
				{
					locationCallback.result(false);
				}
			}
		}
	};

	public Location(Context context)
	{
		// With a null context no client is created, so startLocate and stopLocation do nothing.
		if(context == null)
		{
			return;
		}
		mContext = context;

		//初始化定位
		locationClient = new AMapLocationClient(mContext.getApplicationContext());
		locationOption = getDefaultOption();

		//设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	public void setLocateCompleteCallback(LocateCompleteCallback callback)
	{
		locationCallback = callback;
	}

	public void startLocate()
	{
		if(locationClient != null)
		{
			locationClient.startLocation();
		}
	}

	public void stopLocation()
	{
		if(locationClient != null)
		{
			locationClient.stopLocation();
		}
	}

	//fence
	private GeoFenceClient mFenceClient;
	private static final String GEOFENCE_BROADCAST_ACTION = "com.example.geofence.round";
	private GeoFenceCallback geoFenceCallback;
	private String mFenceId;

	public interface GeoFenceCallback
	{
		void outsideOfFence(boolean isOutside);
	}

	public void addGeoFence(String fenceId, double latitude, double longitude, int radius, int valid, GeoFenceCallback callback)
	{
		// Invalid input returns before any state changes: a null id, a negative coordinate, or a
		// radius outside 100..10000 such as 50 or 20000.
		if(fenceId == null || latitude < 0 || longitude < 0 || radius < 100 || radius > 10000)
		{
			return;
		}
		// Only one fence client is kept, so its fences are removed before it is replaced.
		if(mFenceClient != null)
		{
			mFenceClient.removeGeoFence();
		}
		mFenceClient = new GeoFenceClient(mContext.getApplicationContext());

		mFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
		mFenceClient.setGeoFenceListener(mGeoFenceListener);
		mFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT);

		// 注册广播，监听网络变化和自定义广播
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(GEOFENCE_BROADCAST_ACTION);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			mContext.registerReceiver(mGeoFenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			mContext.registerReceiver(mGeoFenceReceiver, filter);
		}

		// The receiver ignores every broadcast while mFenceId is null.
		mFenceId = fenceId;
		geoFenceCallback = callback;

		DPoint pc = new DPoint(latitude, longitude);
		//添加圆形地理围栏
		mFenceClient.addGeoFence(pc, radius, fenceId);
	}

	private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(mFenceId == null)
			{
				return;
			}

			if(intent != null && intent.getAction() != null && intent.getAction().equals(GEOFENCE_BROADCAST_ACTION))
			{
				// Broadcasts for any other fence id are dropped; event code 2 maps to true, every
				// other code to false.
				Bundle bundle = intent.getExtras();
				//获取广播类型
				int fenceStatus = bundle.getInt("event");
				//获取自定义的围栏标识
				String customId = bundle.getString("fenceid");

				//当进入或退出指定的圆形地理围栏区域时，会收到此广播信息，根据广播信息中的状态码及围栏标识，判断设备触发的地理围栏
				if(customId != null && customId.equals(mFenceId) && geoFenceCallback != null)
				{
					// 2 表示离开围栏
					geoFenceCallback.outsideOfFence(fenceStatus == 2);
				}
			}
		}
	};

	//地理围栏监听器
	private GeoFenceListener mGeoFenceListener = new GeoFenceListener()
	{
		@Override
		public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId)
		{
			// Only failures are shown, as a short toast carrying the error code.
			if(errorCode != 0)
			{
				Toast.makeText(mContext, "添加围栏失败 " + errorCode, Toast.LENGTH_SHORT).show();
			}
		}
	};

	public double getLongitude()
	{
		return longitude;
	}

	public String getLongitudeString()
	{
		// Before any fix this yields "0.0".
		return longitude + "";
	}

	public double getLatitude()
	{
		return latitude;
	}

	public String getLatitudeString()
	{
		return latitude + "";
	}

	public String getCountry()
	{
		return country;
	}

	public String getProvince()
	{
		return province;
	}

	public String getCity()
	{
		return city;
	}

	public String getDistrict()
	{
		return district;
	}

	public String getAddress()
	{
		return address;
	}

	public void clean()
	{
		// After this, mContext is null, so addGeoFence must not be called again on this instance.
		if(locationClient != null)
		{
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
		if(mFenceClient != null)
		{
			mFenceClient.removeGeoFence();
			mFenceClient = null;
			// 广播接收器只在添加围栏时注册
			mContext.unregisterReceiver(mGeoFenceReceiver);
		}
		locationCallback = null;
		geoFenceCallback = null;
		mContext = null;
		System.gc();
	}

	/**
	 * Used for both clients, the receiver registration and the toast; clean sets it to null.
	 */
	private Context mContext;
}
