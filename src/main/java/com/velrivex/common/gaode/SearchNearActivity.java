/*
 * Lets the user pick a nearby place through LocationSearchHelper, seeded from the intent, and
 * returns the choice as a LocationBean. searchHelper is created in getLayout, so handleIntent and
 * initViews depend on that call running first.
 */
package com.velrivex.common.gaode;

import android.content.Intent;

import com.velrivex.common.base.BaseActivity;

public class SearchNearActivity extends BaseActivity {
	private LocationSearchHelper searchHelper;

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
		double lat = intent.getDoubleExtra("LATITUDE", 0);
		double lon = intent.getDoubleExtra("LONGITUDE", 0);
		String locationName = intent.getStringExtra("ADDRESS_NAME");
		String detailAddress = intent.getStringExtra("ADDRESS_DETAIL");
		
		// A zero coordinate or a missing name leaves the helper unseeded. Example: "A·B·C" becomes
		// "B" and "·A" becomes "A", while "A·" splits into one part and stays unchanged.
		if (lat != 0 && lon != 0 && locationName != null) {
			// 地点名称含“·”时取其后的部分
			String processedName = locationName;
			if (locationName.contains("·")) {
				String[] parts = locationName.split("·");
				if (parts.length >= 2) {
					processedName = parts[1];
				}
			}
			searchHelper.setLocation(lat, lon, processedName, detailAddress, true);
		}
	}

	@Override
	public Object getLayout() {
		searchHelper = new LocationSearchHelper(this);
		return searchHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initViews() {
		searchHelper.setCallBackListener(new LocationPickListener() {
			@Override
			public void onLocationPicked(double latitude, double longitude, String locationName, String detailedAddress, int code, String city) {
				Intent resultIntent = new Intent();
				LocationBean locationBean = new LocationBean();
				locationBean.latitude = latitude;
				locationBean.longitude = longitude;
				locationBean.locationName = locationName;
				locationBean.detailedAddress = detailedAddress;
				locationBean.code = code;
				locationBean.city = city;
				
				resultIntent.putExtra("location", locationBean);
				// setResult only records the result, so each pick overwrites the previous one, and
				// the caller gets the last when this activity finishes.
				setResult(RESULT_OK, resultIntent);
			}
		});
	}

	@Override
	public void initData() {

	}

}
