/*
 * Lazily builds a JSON object describing the device, the app build and the logged-in account, then
 * keeps it in the singleton. Later calls return that same object whatever context is passed, so
 * later account or device changes are not reflected.
 */
package cn.garmevio.system;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.tianutils.FileUtils2;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoHolder {
	private static UserInfoHolder instance;

	private JSONObject cachedInfo = null;

	public static synchronized UserInfoHolder getInstance() {
		if (instance == null) {
			instance = new UserInfoHolder();
		}
		return instance;
	}

	private String buildQua(Context context) {
		// Joins fixed tokens with the app's version name and the channel from ChannelConfig.
		return "V1_AND_YINXIANG_" + FileUtils2.getVersionName(context) + "_1_" + ChannelConfig.getChannel() + "_D";
	}

	public JSONObject buildInfo(Context context) {
		// On a JSONException cachedInfo stays null, this call returns null, and the next call
		// tries to build again.
		if (cachedInfo == null) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("imei", FileUtils2.getImei(context, false));
				// Dots are stripped, so a version name of 1.2.3 is sent as "123".
				obj.put("version_code", FileUtils2.getVersionName(context).replace(".", ""));
				obj.put("phone_type", DeviceInfoMonitor.getModel());
				obj.put("manufacture", Build.MANUFACTURER);
				obj.put("phone_name", "");
				obj.put("os_version", Build.VERSION.SDK_INT);
				obj.put("qua", buildQua(context));
				obj.put("platform", "android");
				obj.put("mac_addr", FileUtils2.getMacAddress(context));
				ContentResolver resolver = context.getContentResolver();
				obj.put("android_id", DeviceInfoMonitor.getString(resolver, Settings.Secure.ANDROID_ID));
				obj.put("android_cid", "");
				UserAccount ua = SettingManager.getUserAccount(context);
				String loginType = ua.getLoginType();
				// Only a "weixin" login sends auth type "3" with its uid and token; any other
				// login type, including null, sends just the phone number.
				if ("weixin".equals(loginType)) {
					obj.put("auth_type", "3");
					obj.put("auth_uid", ua.getAuthUid());
					obj.put("access_token", ua.getAccessToken());
				} else {
					obj.put("phone_num", SettingManager.getUserAccount(context).getPhoneNum());
				}
				cachedInfo = obj;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cachedInfo;
	}
}
