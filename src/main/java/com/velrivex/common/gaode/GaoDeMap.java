/*
 * Shows a map centered on a place given in the intent extras, with its name and address, and lets
 * the user move to the device position. MyMapView reports location requests through
 * onLocationRequested, which starts a LocationHelper fix, and the fix's callback moves the camera
 * and the single marker. isLocating allows one fix at a time. loadingDialog is shared by the
 * request, its callback and onDestroy.
 */
package com.velrivex.common.gaode;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.amap.api.location.AMapLocation;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

/**
 * 独立的地图定位页面
 * 用于显示地图并标记指定位置
 */
public class GaoDeMap extends Activity implements MyMapView.MapLocationListener {
	RelativeLayout titleBar;
	ImageView backButton;
	TextView titleView;
	TextView pointNameView;
	TextView addressView;
	MyMapView mapView;
	double latitude;
	double longitude;
	ProgressDialog loadingDialog;
	int zoomLevel = 20;
	boolean isLocating = false;
	boolean isFirstActivate = true;  // 首次激活标志，首次激活时不发起定位请求

	private void requestLocation() {
		// A new dialog that cannot be cancelled is made for each request. It closes in the
		// callback, which the helper's 20-second timeout always triggers, or in onDestroy.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getString(StringRes2.gaodemap_loading_text));
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		LocationHelper locationHelper = new LocationHelper();
		locationHelper.requestLocation(this, new LocationHelper.LocationCallback() {
			@Override
			public void onLocationResult(double longitude, double latitude, String city, int code, AMapLocation loc) {
				// onDestroy nulls the dialog, so a result that arrives after the activity is gone
				// stops here without touching the map.
				if (loadingDialog == null) {
					return;
				}
				loadingDialog.dismiss();
				// A nonzero code, such as 2 from the helper's timeout, shows the failure toast and
				// keeps the previous coordinates and marker.
				if (code == 0) {
					GaoDeMap.this.longitude = longitude;
					GaoDeMap.this.latitude = latitude;
					mapView.moveToLatLng(GaoDeMap.this.latitude, GaoDeMap.this.longitude);
					mapView.updateMarkerPosition(GaoDeMap.this.latitude, GaoDeMap.this.longitude);
				} else {
					ToastDialogs.showToastAt(GaoDeMap.this, getString(StringRes2.gaodemap_location_fail_text), 0, 0);
				}

				isLocating = false;
			}
		});
	}

	/**
	 * 应用主题颜色
	 * 有主题颜色时设置标题栏背景色、文字颜色和返回图标颜色
	 */
	private void applyTheme() {
		// 应用默认图标颜色
		CommonUtils.applyDefaultTint(this, backButton);
		
		// The default tint is applied first so the back icon has a color even without a highlight
		// color; when one is set, the config tint replaces it.
		if (CommonUtils.hasHighlightColor()) {
			// 应用标题栏背景色和文字色
			titleBar.setBackgroundColor(CommonUtils.getHighlightColor());
			titleView.setTextColor(CommonUtils.getLinkColor());
			// 应用返回图标颜色
			CommonUtils.applyConfigTint(this, backButton);
		}
	}

	/**
	 * 从Intent中加载数据
	 * 显示地名和地址，地址无效时用地名代替地址
	 */
	private void loadIntentData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String locationTitle = extras.getString("getBuildingName");
			String locationAddress = extras.getString("getAddress");
			
			// 设置地名
			if (locationTitle != null) {
				pointNameView.setText(locationTitle);
			}
			
			// 设置地址（如果地址有效且不是字符串"null"，则显示地址；否则显示地名）
			if (locationAddress != null && !"null".equals(locationAddress)) {
				addressView.setText(locationAddress);
			} else if (locationTitle != null) {
				addressView.setText(locationTitle);
			}
			
			// 获取坐标并移动地图
			this.latitude = extras.getDouble("getLatitude");
			this.longitude = extras.getDouble("getLongitude");
			mapView.moveToLatLng(this.latitude, this.longitude);
			mapView.updateMarkerPosition(this.latitude, this.longitude);
		}
	}

	@Override
	public void onLocationRequested() {
		// 第一次激活跳过，不执行定位
		if (isFirstActivate) {
			// Clearing the flag means only the first activation is skipped, so that activation
			// does not replace the position from the intent with a device fix.
			isFirstActivate = false;
			return;
		}
		
		// 之后的激活在没有正在进行的定位时重新定位
		if (!isLocating) {
			isLocating = true;
			requestLocation();
		}
	}

	@Override
	public void deactivate() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(LayoutRes.gaodemap);
		StatusBarUtils.setStatusBarColor(this, CommonUtils.getHighlightColor());
		// 初始化视图组件
		titleBar = (RelativeLayout) this.findViewById(ViewIds.titleBar);
		backButton = (ImageView) this.findViewById(ViewIds.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleView = (TextView) this.findViewById(ViewIds.pageTitle);
		pointNameView = (TextView) this.findViewById(ViewIds.point_name);
		addressView = (TextView) this.findViewById(ViewIds.point_address);
		
		// 初始化地图
		mapView = (MyMapView) this.findViewById(ViewIds.map);
		// The map view needs its lifecycle calls forwarded: onCreate here before setupMap, then
		// onResume, onPause, onSaveInstanceState and onDestroy below. Zoom and listener are set
		// before setupMap because configureMap reads them only once.
		mapView.onCreate(savedInstanceState);
		mapView.setZoom(zoomLevel);
		mapView.setOnLocationListener(GaoDeMap.this);
		mapView.setupMap();
		
		// 加载数据
		loadIntentData();
		
		// 应用主题
		applyTheme();
		
		// 设置状态栏颜色，没有主题颜色时使用默认颜色
		if (StatusBarUtils.isMarshmallowOrLater()) {
			// 默认白色
			int statusBarMaskColor = (CommonUtils.getHighlightColor() != 0) ? 
				CommonUtils.getHighlightColor() : 0xFFFFFFFF;
			// Example: a highlight of 0 gives a white mask on Android 6 and later, and a white
			// highlight 0xFFFFFFFF is also kept white there.
			StatusBarUtils.setTranslucentStatusBar(this, statusBarMaskColor);
		} else {
			// 默认黑色，主题颜色为白色时也使用黑色
			int statusBarMaskColor = (CommonUtils.getHighlightColor() != 0xFFFFFFFF && CommonUtils.getHighlightColor() != 0) ? 
				CommonUtils.getHighlightColor() : 0xFF000000;
			// On the older branch both 0 and 0xFFFFFFFF become black, and any other highlight is
			// used as is.
			StatusBarUtils.setTranslucentStatusBar(this, statusBarMaskColor);
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed and cleared before the map is destroyed, so a location callback
		// that arrives later sees null and returns.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
}
