/*
 * Reads a boolean check result from either the snake_case "ret_data" reply (onData) or a flat
 * camelCase string (parseCheckResult). The string parser returns false and leaves checkPassed
 * unchanged when the input is null, empty, malformed or missing checkResult.
 */
package cn.garmevio.loginlibs.data;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.api.BaseResponse;

public class CheckResult2 extends BaseResponse
{
	public boolean checkPassed;

	@Override
	protected boolean onData(Object retData) throws Throwable
	{
		JSONObject json = (JSONObject)retData;
		JSONObject retDataJson = json.getJSONObject("ret_data");
		// A reply without check_result throws out of onData instead of defaulting.
		checkPassed = retDataJson.getBoolean("check_result");
		return true;
	}

	public boolean parseCheckResult(String result)
	{
		boolean bo = false;
		if(result != null && result.length() > 0)
		{
			try
			{
				JSONObject json = new JSONObject(result);
				checkPassed = json.getBoolean("checkResult");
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
