package com.elnenor.admasterlibs.data;

import com.elnenor.admasterlibs.AdUtils;

import org.json.JSONObject;

/**
 * 点击广告: pictures (adm), a cover and a link opened on click
 *
 */
public abstract class AbsClickAdRes extends AbsAdRes
{
	public String[] url_adm;
	public String[] mAdm;
	public String mTitle;
	public String mDesc;
	public String mClick;

	public AbsClickAdRes(int id)
	{
		super(id);
	}

	@Override
	public boolean CanDecodeAdType(String type)
	{
		return "img-click".equals(type) || "video-click".equals(type);
	}

	@Override
	public boolean Decode(JSONObject json)
	{
		// CanDecodeAdType checks the mAdType that DecodeAdType sets.
		DecodeAdType(json);
		if(CanDecodeAdType(mAdType))
		{
			DecodeBaseData(json);
			if(json != null)
			{
				try
				{
					json = json.getJSONObject("data");
					if(json != null)
					{
						url_adm = AdUtils.parseStringArray(json.getJSONArray("adm"));
						mClick = json.getString("click");
						url_thumb = json.getString("cover");
						mTitle = json.getString("title");
						mDesc = json.getString("desc");
						return true;
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
