/*
 * Response type whose onData only requires a "code" string under ret_data and discards it.
 * isNonEmpty is a standalone length test: null or "" gives false, and "1" gives true.
 */
package cn.garmevio.loginlibs.data;

import org.json.JSONObject;

import app.net.api.BaseResponse;

public class ResultCode extends BaseResponse
{
	@Override
	protected boolean onData(Object retData) throws Throwable
	{
		JSONObject json = (JSONObject)retData;
		JSONObject retDataJson = json.getJSONObject("ret_data");
		String code = retDataJson.getString("code");
		return true;
	}

	public boolean isNonEmpty(String code)
	{
		boolean bo = false;
		if(code != null && code.length() > 0)
		{
			bo = true;
		}
		return bo;
	}
}
