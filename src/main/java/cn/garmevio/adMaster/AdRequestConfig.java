/*
 * Gives the ad library a fixed app name plus the static device id and system info. Those two stay
 * null until set, as AdEnvConfig.getInstance does.
 */
package cn.garmevio.adMaster;

import org.json.JSONObject;

public class AdRequestConfig implements com.elnenor.admasterlibs.AdContext
{
	protected static String sysInfo;
	protected static String deviceId;
	private static JSONObject requestCtx;

	@Override
	public String getAppName()
	{
		return "interphoto_app_android";
	}

	@Override
	public String getImei()
	{
		// The device id from FileUtils2 is what the ad library receives as its IMEI.
		return deviceId;
	}

	@Override
	public String getVersion()
	{
		return sysInfo ;
	}

	@Override
	public JSONObject getRequestCtx()
	{
		return requestCtx;
	}
}
