/*
 * Shows a two-row picker, province then city, for choosing a place, built on ChoicePage and fed by
 * the province JSON array and city JSON object from AreaList. The constructor parses provinces
 * once into parallel name and ID arrays. Tapping a row opens a nested single-choice page:
 * provinces from those arrays, or cities read from the city object under the chosen province ID.
 * Each row keeps the display name as its text and the ID string as its data, and choosing a
 * province clears the city row. The ensure button needs both names before it notifies the listener
 * and closes the page.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velrivex.utils.AreaList;
import com.garnefen.circle.CommunityLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCityPage extends ChoicePage {

	public ChooseCityPage(Context context) {
		super(context);
		initialize(context);
	}
	
	/**
	 * Created in initialize on first use and read again by getCityById and chooseCity.
	 */
	private AreaList mAreaList;
	
	/**
	 * Parallel to mProvinceIDs by index; an element without "value" or "id" leaves null at that
	 * index.
	 */
	private String mProvinces[];
	private String mProvinceIDs[];
	
	/**
	 * May be null; each notification checks it first.
	 */
	private OnChooseCityListener mOnChooseCityListener;
	
	private void initialize(Context context) {

		if (mAreaList == null) {
			mAreaList = new AreaList();
		}
	
		String json = mAreaList.getProvinceData();
		
		try {
			JSONArray arr = new JSONArray(json);
			// Both arrays are sized to the whole JSON array so that a list position in
			// chooseProvince indexes the same province in each.
			mProvinces = new String[arr.length()];
			mProvinceIDs = new String[arr.length()];
			
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj != null) {
					if (obj.has("id")) {
						// The integer id is turned into a string so it can match the string keys
						// of the city JSON object.
						mProvinceIDs[i] = "" + obj.getInt("id");
					}
					if (obj.has("value")) {
						mProvinces[i] = obj.getString("value");
					}
				}
			}
			
		} catch (JSONException e) {
			// If parsing fails, the arrays stay null or partly filled.
			e.printStackTrace();
		}
		
		setTitle("选择地区");
		
		// Row 0 is the province and row 1 the city; both start with empty text and a hint.
		setArrowItems(
			new String[] { "", "" },
			new String[] { "请选择省份", "请选择城市" },
			new OnChoiceClickListener() {
				@Override
				public void onClick(View v, int which) {
					switch (which) {
					case 0:
						chooseProvince();
						break;
					case 1:
						String province_id = (String) getItemData(0);
						// Both the shown name and the stored ID must be present, or a toast asks
						// for a province first.
						if (getItemText(0).length() == 0 || province_id == null || province_id.length() == 0) {
							Toast.makeText(getContext(), "请先选择省份", Toast.LENGTH_SHORT).show();
							return;
						}
						chooseCity(province_id);
						break;
					}
				}
			}
		);
		
		// Null data marks a row with nothing chosen yet.
		setItemData(0, null);
		setItemData(1, null);
		
		// The cast requires this page to be built with an Activity context; the button hands off
		// to that Activity's back handling.
		setNegativeButton(getContext().getString(cn.garmevio.communitylib.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).onBackPressed();
			}
		});
		
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(View v) {
				if (mOnChooseCityListener != null) {
					mOnChooseCityListener.onCancel();
				}
			}
		});
		
		// Checks the shown names, not the stored IDs, and passes row 1 data as the city ID.
		setPositiveButton(getContext().getString(cn.garmevio.communitylib.R.string.ensure), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String provinceName = getItemText(0);
				String cityName = getItemText(1);
				
				if (TextUtils.isEmpty(provinceName)) {
					Toast.makeText(getContext(), "请选择省份", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtils.isEmpty(cityName)) {
					Toast.makeText(getContext(), "请选择城市", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (mOnChooseCityListener != null) {
					mOnChooseCityListener.onChoose(provinceName, cityName, (String) getItemData(1));
				}
				
				CommunityLayout.main.closePopupPage(ChooseCityPage.this);
			}
		});
		
	}

	/**
	 * Fills both rows from a city ID; a null or unknown ID sets both rows to empty text and null
	 * data.
	 */
	public void setLocationId(String location_id) {
		String province_name = "";
		String city_name = "";
		String province_id = null;
		String city_id = null;
		String []location = getCityById(location_id);
		if(location != null){
			province_name = location[0];
			city_name = location[1];
			province_id = location[2];
			city_id = location[3];
		}
		setItemText(0, province_name);
		setItemText(1, city_name);
		setItemData(0, province_id);
		setItemData(1, city_id);
	}
	
	public void setOnChooseCityListener(OnChooseCityListener listener) {
		mOnChooseCityListener = listener;
	}
	
	/**
	 * Returns {provinceName, cityName, provinceId, cityId} or null. It takes the first city key
	 * that is a prefix of location_id: with a key "11" and location_id "1101", only the cities
	 * under "11" are searched for id "1101", and a miss there returns null without trying other
	 * keys.
	 */
	private String[] getCityById(String location_id) {
		if (location_id == null) {
			return null;
		}

		String json = mAreaList.getCityData();
		try {
			JSONObject jObj = new JSONObject(json);
			JSONArray names = jObj.names();
			if (names != null) {
				for (int i = 0; i < names.length(); i++) {
					String key = names.getString(i);
					if (location_id.startsWith(key)) {
						JSONArray citys = jObj.getJSONArray(key);
						for (int j = 0; j < citys.length(); j++) {
							JSONObject obj = citys.getJSONObject(j);
							String city_id = obj.getString("id");
							if (city_id != null && city_id.equals(location_id)) {
								String[] ret = new String[4];
								// May be null when the key is not among the parsed province IDs.
								ret[0] = getProvinceById(key);
								ret[1] = obj.getString("value");
								ret[2] = key;
								ret[3] = location_id;
								return ret;
							}
						}
						return null;
					}
				}
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Linear search by ID; returns null when the arrays were never built or no ID matches.
	 */
	private String getProvinceById(String province_id) {
		if (mProvinces != null && mProvinceIDs != null) {
			for (int i = 0; i < mProvinceIDs.length; i++) {
				if (mProvinceIDs[i].equals(province_id)) {
					return mProvinces[i];
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Lists every parsed province with nothing preselected (-1).
	 */
	private void chooseProvince() {
		final ChoicePage provincePage = new ChoicePage(getContext());
		provincePage.setTitle("选择省份");
		provincePage.setSingleChoiceItems(
			mProvinces,
			-1,
			new OnChoiceClickListener() {
				@Override
				public void onClick(View v, int which) {
					
					// Clears the city first so a city from an earlier province cannot stay paired
					// with the new one.
					setItemText(1, "");
					setItemData(1, null);
					
					// A null or empty name at that index leaves row 0 as it was, but the city is
					// still cleared.
					if (!TextUtils.isEmpty(mProvinces[which])) {
						setItemText(0, mProvinces[which]);
						setItemData(0, mProvinceIDs[which]);
					}
					
					CommunityLayout.main.closePopupPage(provincePage);
				}
			}
		);
		
		CommunityLayout.main.popupPage(provincePage);
	}
	
	private void chooseCity(String province_id) {
		if (province_id == null || province_id.length() == 0) {
			return;
		}
		
		final ChoicePage cityPage = new ChoicePage(getContext());
		cityPage.setTitle("选择城市");
		
		final String jsonStr = mAreaList.getCityData();
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// Throws JSONException when the province ID is not a key; the catch then skips setting
			// items.
			JSONArray arr = jsonObj.getJSONArray(province_id);
			final String[] citys = new String[arr.length()];
			final String[] citysID = new String[arr.length()];
			
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				if (obj != null) {
					if (obj.has("value")) {
						citys[i] = obj.getString("value");
					}
					if (obj.has("id")) {
						citysID[i] = "" + obj.getInt("id");
					}
				}
			}
			
			cityPage.setSingleChoiceItems(
				citys,
				-1,
				new OnChoiceClickListener() {
					@Override
					public void onClick(View v, int which) {
						
						setItemText(1, citys[which]);
						setItemData(1, citysID[which]);
						
						CommunityLayout.main.closePopupPage(cityPage);
					}
				}
			);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs even after a parse failure, showing the page without items.
		CommunityLayout.main.popupPage(cityPage);
	}
	
	public interface OnChooseCityListener {
		public void onChoose(String provinceName, String cityName, String cityId);
		public void onCancel();
	}
}
