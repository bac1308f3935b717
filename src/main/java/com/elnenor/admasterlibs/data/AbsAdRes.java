/*
 * Holds the fields shared by ad resources and parses them from a JSON ad description.
 * AbsChannelAdRes.Decode first calls DecodeAdType to read the nested "data" object's type and icon
 * flag. It then checks that type with CanDecodeAdType, and only then calls DecodeBaseData for the
 * top-level id, position, monitor URL lists, time window and probability.
 */
package com.elnenor.admasterlibs.data;

import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告素材抽象类
 *
 */
public abstract class AbsAdRes extends BaseRes
{
	public String mAdId;
	public String mPos;
	public String mAdType;
	public boolean mIsHideIcon;
	public long mBeginTime;
	public long mEndTime;
	public String[] mShowTjs;
	public String[] mClickTjs;
	public int mProbability;
	public boolean mShowOk;
	public int touchArea[];

	public AbsAdRes(int id)
	{
		super(id);

		// The resource type starts at 4; AbsChannelAdRes.OnBuildData changes it to 2 only after a
		// build that includes page data.
		m_type = 4;
	}

	/**
	 * Only the string "1" turns the icon flag on. A missing "data" or "type" key throws inside the
	 * try and leaves mAdType at its previous value.
	 */
	protected boolean DecodeAdType(JSONObject json)
	{
		try
		{
			if(json != null)
			{
				json = json.getJSONObject("data");
				if(json != null)
				{
					mAdType = json.getString("type");

					if(json.has("is_hide_icon"))
					{
						String str = json.getString("is_hide_icon");
						if("1".equals(str))
						{
							mIsHideIcon = true;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public abstract boolean CanDecodeAdType(String type);

	protected boolean DecodeBaseData(JSONObject json)
	{
		try
		{
			if(json != null)
			{
				mAdId = json.getString("id");
				mPos = json.getString("pos");
				// A missing monitor key throws and skips every later field of this method. An
				// empty array leaves the previous array in place.
				JSONArray ja = json.getJSONArray("show_monitor");
				if(ja != null && ja.length() > 0)
				{
					int len = ja.length();
					mShowTjs = new String[len];
					for(int i = 0; i < len; i++)
					{
						mShowTjs[i] = ja.getString(i);
					}
				}
				ja = json.getJSONArray("click_monitor");
				if(ja != null && ja.length() > 0)
				{
					int len = ja.length();
					mClickTjs = new String[len];
					for(int i = 0; i < len; i++)
					{
						mClickTjs[i] = ja.getString(i);
					}
				}
				String str = json.getString("begin_time");
				if(!TextUtils.isEmpty(str))
				{
					mBeginTime = Long.parseLong(str);
					// Scaled by 1000, so "120" becomes 120000; an empty string keeps the previous
					// value.
					mBeginTime = mBeginTime * 1000L;
				}
				str = json.getString("end_time");
				if(!TextUtils.isEmpty(str))
				{
					mEndTime = Long.parseLong(str);
					mEndTime = mEndTime * 1000L;
				}
				str = json.getString("probability");
				if(!TextUtils.isEmpty(str))
				{
					mProbability = Integer.parseInt(str);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Accepts only a four-element array, copied into a reused internal array, so later changes to
	 * the caller's array do not affect it. Null or any other length is ignored.
	 */
	public void setTouchArea(int[] touchArea) {
		if (touchArea != null && touchArea.length == 4) {
			if (this.touchArea == null) {
				this.touchArea = new int[4];
			}
			System.arraycopy(touchArea, 0, this.touchArea, 0, 4);
		}
	}


	public abstract boolean Decode(JSONObject json);
}
