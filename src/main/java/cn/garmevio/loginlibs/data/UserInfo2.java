/*
 * User profile filled from either the snake_case "ret_data" reply or a flat camelCase string.
 * onData treats every key as required. parseUserInfo makes userIcon, sex, mobile, freeCredit and
 * several discarded fields optional. The remaining keys are required, and a missing one makes it
 * return false with earlier fields already set. clone gives a shallow copy, which is enough
 * because every field is a String or an int.
 */
package cn.garmevio.loginlibs.data;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.api.BaseResponse;

public class UserInfo2 extends BaseResponse implements Cloneable
{
	public String userId;
	public String nickname;
	public String userIcon;
	public String gender;
	public String mobile;
	public String zoneNum;
	public String birthYear;
	public String birthMonth;
	public String birthDay;
	public String locationId;
	public int freeCredit;
	public String regTime;
	public String cover;

	@Override
	protected boolean onData(Object retData) throws Throwable
	{
		JSONObject json = (JSONObject)retData;
		JSONObject retDataJson = json.getJSONObject("ret_data");
		userId = retDataJson.getString("user_id");
		nickname = retDataJson.getString("nickname");
		userIcon = retDataJson.getString("user_icon");
		// The server key "sex" fills the gender field.
		gender = retDataJson.getString("sex");
		mobile = retDataJson.getString("mobile");
		zoneNum = retDataJson.getString("zone_num");
		// These values are only checked for presence, so missing keys throw even though nothing
		// keeps them.
		String signature = retDataJson.getString("signature");
		String isRubbish = retDataJson.getString("is_rubbish");
		String isDel = retDataJson.getString("is_del");
		birthYear = retDataJson.getString("birthday_year");
		birthMonth = retDataJson.getString("birthday_month");
		birthDay = retDataJson.getString("birthday_day");
		locationId = retDataJson.getString("location_id");
		String userSpace = retDataJson.getString("user_space");
		freeCredit = retDataJson.getInt("free_credit");
		String locationIdTree = retDataJson.getString("location_id_tree");
		String uniqueCode = retDataJson.getString("unique_code");
		regTime = retDataJson.getString("reg_time");
		return true;
	}

	public boolean parseUserInfo(String result)
	{
		boolean bo = false;
		if(result != null && result.length() > 0)
		{
			try
			{
				JSONObject json = new JSONObject(result);
				userId = json.getString("userId");
				String name = json.getString("nickname");
				nickname = name;
				// When an optional key is absent the field keeps its current value, null or 0 on a
				// new object. Gender is the exception and resets to "".
				if(json.has("userIcon"))
				{
					userIcon = json.getString("userIcon");
				}
				String gender = "";
				if(json.has("sex"))
				{
					gender = json.getString("sex");
				}
				this.gender = gender;
				if(json.has("mobile"))
				{
					mobile = json.getString("mobile");
				}
				zoneNum = json.getString("zoneNum");
				// Although unused, signature is required: a missing key aborts the parse.
				String signature = json.getString("signature");
				String isRubbish = null;
				if(json.has("isRubbish"))
				{
					isRubbish = json.getString("isRubbish");
				}
				String isDel = null;
				if(json.has("isDel"))
				{
					isDel = json.getString("isDel");
				}
				birthYear = json.getString("birthdayYear");
				birthMonth = json.getString("birthdayMonth");
				birthDay = json.getString("birthdayDay");
				String locationId = json.getString("locationId");
				this.locationId = locationId;
				String userSpace = null;
				if(json.has("userSpace"))
				{
					userSpace = json.getString("userSpace");
				}
				if(json.has("freeCredit"))
				{
					freeCredit = json.getInt("freeCredit");
				}
				String locationIdTree = null;
				if(json.has("locationIdTree"))
				{
					locationIdTree = json.getString("locationIdTree");
				}
				String regTime = json.getString("regTime");
				this.regTime = regTime;
				bo = true;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return bo;
	}

	@Override
	public Object clone()
	{
		UserInfo2 userInfo2 = null;
		try
		{
			// Copies all field values into a new object. It returns null only if
			// CloneNotSupportedException is thrown.
			userInfo2 = (UserInfo2)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return userInfo2;
	}
}
