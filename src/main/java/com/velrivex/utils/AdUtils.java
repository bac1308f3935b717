/*
 * Converts JSONArray contents into String, int and float arrays, parses comma-separated integer
 * lists, and fills placeholder tokens in ad URLs with device and request values. The static AD_
 * fields cache identifiers across AdDecodeUrl calls, while IP, user agent and timestamp are
 * substituted afresh on every call. Failures are caught and printed rather than thrown.
 */
package com.velrivex.utils;

import android.content.Context;
import android.provider.Settings;

import cn.garmevio.tianutils.CommonUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AdUtils
{
	/**
	 * AdDecodeUrl URL-encodes this string into __UA__; setting it to null leaves that token in the
	 * URL.
	 */
	public static String USER_AGENT = "Mozilla/5.0 (Linux; Android 7.0; ZUK Z2131 Build/NRD90M; wv) " +
			"AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 " +
			"Chrome/55.0.2883.91 Mobile Safari/537.36";

	public static String AD_MAC;
	public static String AD_MAC1;
	public static String AD_IMEI;
	public static String AD_AID;

	/**
	 * Returns null for a null src. If converting an element throws, the array is already
	 * allocated, so it comes back with the remaining slots left at their default values.
	 */
	public static String[] JsonArrToStrArr(JSONArray src)
	{
		String[] out_arr = null;
		try
		{
			if(src != null)
			{
				int len = src.length();
				out_arr = new String[len];
				for(int i = 0; i < len; i++)
				{
					out_arr[i] = src.getString(i);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return out_arr;
	}

	public static int[] JsonArrToIntArr(JSONArray src)
	{
		int[] out_arr = null;
		try
		{
			if(src != null)
			{
				int len = src.length();
				out_arr = new int[len];
				for(int i = 0; i < len; i++)
				{
					out_arr[i] = src.getInt(i);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return out_arr;
	}

	public static float[] JsonArrToFloatArr(JSONArray src)
	{
		float[] out_arr = null;
		try
		{
			if(src != null)
			{
				int len = src.length();
				out_arr = new float[len];
				for(int i = 0; i < len; i++)
				{
					out_arr[i] = (float)src.getDouble(i);
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return out_arr;
	}

	/**
	 * Each token is replaced at every occurrence. A failure partway through returns the URL with
	 * only the replacements made before it, and a null ad_url is returned as null.
	 */
	public static String AdDecodeUrl(Context context, String ad_url)
	{
		try
		{
			if(ad_url != null)
			{
				ad_url = ad_url.replace("__OS__", "0");

				//取得MAC地址
				if(AD_MAC == null || AD_MAC1 == null)
				{
					String mac = CommonUtils.GetLocalMacAddress(context);
					if(mac != null)
					{
						StringBuilder tmp = new StringBuilder(32);
						int len = mac.length();
						for(int i = 0; i < len; i++)
						{
							tmp.append(mac.charAt(i));
							// Adds a colon after every second character except the last, so
							// "a1b2c3" becomes "a1:b2:c3"; AD_MAC uses the raw string and AD_MAC1
							// uses this colon form.
							if(i != len - 1 && i % 2 != 0)
							{
								tmp.append(':');
							}
						}

						AD_MAC = CommonUtils.Encrypt("MD5", mac);
						AD_MAC1 = CommonUtils.Encrypt("MD5", tmp.toString());
					}
				}
				if(AD_MAC != null)
				{
					ad_url = ad_url.replace("__MAC__", AD_MAC);
				}
				if(AD_MAC1 != null)
				{
					ad_url = ad_url.replace("__MAC1__", AD_MAC1);
				}

				//取得本地ip
				String ip = CommonUtils.GetLocalIpAddress();
				if(ip != null)
				{
					ad_url = ad_url.replace("__IP__", ip);
				}

				//取得设备号
				if(AD_IMEI == null)
				{
					String imei = CommonUtils.GetIMEI(context);
					if(imei != null)
					{
						AD_IMEI = CommonUtils.Encrypt("MD5", imei);
					}
				}
				if(AD_IMEI != null)
				{
					ad_url = ad_url.replace("__IMEI__", AD_IMEI);
				}

				//获取AndroidID
				if(AD_AID == null)
				{
					AD_AID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				if(AD_AID != null)
				{
					ad_url = ad_url.replace("__ANDROIDID__", AD_AID);
				}

				//userAgent
				if(USER_AGENT != null)
				{
					ad_url = ad_url.replace("__UA__", URLEncoder.encode(USER_AGENT, "UTF-8"));
				}

				//时间
				ad_url = ad_url.replace("__TS__", String.valueOf(System.currentTimeMillis()));
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		return ad_url;
	}

	/**
	 * Splits on commas and parses each piece in radix raidx, dropping pieces that fail. For
	 * example, "1,x,3" in radix 10 gives [1, 3], and "ff,10" in radix 16 gives [255, 16]. Pieces
	 * with spaces also fail. Returns null when src is null or when nothing parses.
	 */
	public static int[] ParseIntArr(String src, int raidx)
	{
		int[] out = null;
		if(src != null)
		{
			String[] strs = src.split(",");
			List<Integer> arr = new ArrayList<>();
			for(String str : strs)
			{
				try
				{
					arr.add(Integer.parseInt(str, raidx));
				}
				catch(Throwable e)
				{
					e.printStackTrace();
				}
			}
			int len = arr.size();
			if(len > 0)
			{
				out = new int[len];
				for(int i = 0; i < len; i++)
				{
					out[i] = arr.get(i);
				}
			}
		}
		return out;
	}
}
