/*
 * Holds a login token and fills it from two JSON shapes. onData reads snake_case keys under
 * "ret_data", taken from a nested "access_info" object when present or else from ret_data itself.
 * parseAccessToken reads flat camelCase keys from a string and reports success as a boolean. parse
 * delegates to parseAccessToken, so subclasses that override it change what parse accepts.
 */
package cn.garmevio.loginlibs.data;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.api.BaseResponse;

public class AccessToken extends BaseResponse
{

	public String userId;
	public String accessToken;
	public String expireTime;
	public String refreshToken;

	@Override
	protected boolean onData(Object retData) throws Throwable
	{
		JSONObject json = (JSONObject)retData;
		JSONObject retDataJson = json.getJSONObject("ret_data");
		JSONObject accessTokenJson;
		if(retDataJson.has("access_info"))
		{
			accessTokenJson = retDataJson.getJSONObject("access_info");
		}
		else
		{
			accessTokenJson = retDataJson;
		}
		userId = accessTokenJson.getString("user_id");
		accessToken = accessTokenJson.getString("access_token");
		expireTime = accessTokenJson.getString("expire_time");
		refreshToken = accessTokenJson.getString("refresh_token");
		// These three values are discarded, but getString throws when a key is missing, so the
		// reply must contain them.
		String appId = accessTokenJson.getString("app_id");
		String addTime = accessTokenJson.getString("add_time");
		String updateTime = accessTokenJson.getString("update_time");
		return true;
	}

	public boolean parseAccessToken(String result)
	{
		// Returns false for null, empty or malformed input. If a later key is missing, the fields
		// assigned before it keep their new values.
		boolean bo = false;
		if(result != null && result.length() > 0)
		{
			try
			{
				JSONObject json = new JSONObject(result);
				userId = json.getString("userId");
				accessToken = json.getString("accessToken");
				expireTime = json.getString("expireTime");
				refreshToken = json.getString("refreshToken");
				String appId = json.getString("appId");
				String addTime = json.getString("addTime");
				String updateTime = json.getString("updateTime");
				bo = true;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return bo;
	}

	/**
	 * The flat camelCase form, as parseAccessToken reads it.
	 */
	public boolean parse(String result)
	{
		// A virtual call, so AccessTokenInfo's nested-accessInfo override applies here too.
		return parseAccessToken(result);
	}
}
