/*
 * Parses a WeChat token response from a fastjson object into public string fields; parse returns
 * false for null input or a JSONException, and true otherwise.
 */
package app.login;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class WeChatTokenInfo {
	public String accessToken;
	public String unionId;
	public String refreshToken;
	public String openId;
	public String expiresIn;


	public boolean parse(JSONObject data) {
		if (data == null) {
			return false;
		}
		try {
			accessToken = data.getString("access_token");
			refreshToken = data.getString("refresh_token");
			unionId = data.getString("unionid");
			openId = data.getString("openid");
			// The scope value is read but not stored.
			data.getString("scope");
			expiresIn = data.getString("expires_in");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
