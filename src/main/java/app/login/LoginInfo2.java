/*
 * Turns a login response JSON string into the token fields inherited from AccessToken, plus a
 * mobile number and a first-login flag. parseAccessToken reads a full response with nested
 * userInfo, accessInfo and checkMobile objects, while parseValnotoInfo passes either the nested
 * accessInfo object or the whole string to the parent parser.
 */
package app.login;

import cn.garmevio.loginlibs.data.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo2 extends AccessToken {
    public String mobile;
    public boolean isFirstLogin;
    @Override
    public boolean parseAccessToken(String accessTokenStr){
        // Null or empty input returns false without parsing. Each getString or getJSONObject
        // throws JSONException on a missing key, so a response without checkMobile.mobile returns
        // false, but fields assigned before that point keep their new values.
        boolean res = false;
        if (accessTokenStr != null && accessTokenStr.length() > 0) {
            try {
                JSONObject accessTokenObj = new JSONObject(accessTokenStr);
                userId = accessTokenObj.getString("userId");
                JSONObject userInfo = accessTokenObj.getJSONObject("userInfo");
                // 只检查字段是否存在
                userInfo.getString("nickname");

                isFirstLogin = userInfo.getBoolean("first");

                JSONObject accessInfo = accessTokenObj.getJSONObject("accessInfo");
                this.accessToken = accessInfo.getString("accessToken");

                this.expireTime = accessInfo.getString("expireTime");
                this.refreshToken = accessInfo.getString("refreshToken");
                JSONObject checkMobile = accessTokenObj.getJSONObject("checkMobile");
                // 只检查字段是否存在
                checkMobile.getString("zoneNum");
                mobile = checkMobile.getString("mobile");

                res = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    public boolean parseValnotoInfo(String accessTokenStr){
        boolean res = false;
        if (accessTokenStr != null && accessTokenStr.length() > 0) {
            try {
                JSONObject accessTokenObj = new JSONObject(accessTokenStr);
                // When accessInfo is present, only that nested object is parsed and the login
                // counts as a first login; otherwise isFirstLogin keeps its prior value.
                if(accessTokenObj.has("accessInfo")){
                    JSONObject accessInfo = accessTokenObj.getJSONObject("accessInfo");
                    super.parseAccessToken(accessInfo.toString());
                    isFirstLogin = true;
                }else{
                    super.parseAccessToken(accessTokenStr);
                }

                // Set to true whenever the outer string is valid JSON; the parent parser's boolean
                // result is not read.
                res = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
