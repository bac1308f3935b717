/*
 * Variant of AccessToken for replies that carry a status field and nest the token. onData requires
 * "status" in ret_data and then reuses the parent's parsing. parseAccessToken is replaced to read
 * a top-level "status" plus an "accessInfo" object of camelCase keys. Any missing key makes it
 * return false.
 */
package cn.garmevio.loginlibs.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenInfo extends AccessToken
{

	@Override
	protected boolean onData(Object retData) throws Throwable
	{
		JSONObject json = (JSONObject)retData;
		JSONObject retDataJson = json.getJSONObject("ret_data");
		// The status value is unused, but a reply without it throws before the token is read.
		String status = retDataJson.getString("status");
		return super.onData(retData);
	}

	@Override
	public boolean parseAccessToken(String result)
	{
		boolean bo = false;
		if(result != null && result.length() > 0)
		{
			try
			{
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				// The token fields must sit inside accessInfo. A flat reply that the parent would
				// accept throws here, and the method returns false.
				JSONObject accessInfoJson = json.getJSONObject("accessInfo");
				accessToken = accessInfoJson.getString("accessToken");
				expireTime = accessInfoJson.getString("expireTime");
				refreshToken = accessInfoJson.getString("refreshToken");
				userId = accessInfoJson.getString("userId");
				String updateTime = accessInfoJson.getString("updateTime");
				String addTime = accessInfoJson.getString("addTime");
				String appId = accessInfoJson.getString("appId");
				bo = true;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return bo;
	}
}
