/*
 * Builds signed request envelopes and uses them to fetch Aliyun upload credentials and upload file
 * names, and to post an address list. getServiceJSON is the one transport path: each network
 * method wraps its parameter object in an envelope of device fields and a digest-based sign code,
 * then sends it as a single "req" form field through OKHttpManager. getAliyunInfo and
 * getIMAliyunInfo share one flow. They add the user id and access token to the caller's parameter
 * object, reuse cached credentials if all six are present and unexpired, or else fetch and cache
 * new ones, then fetch file names with the same parameters. The two flows differ only in their
 * cache: Configure or ImAliyunTokenSp.
 */
package com.elnenor.socialitylib.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.elnenor.socialitylib.aliyun.AliYunData.AliyunFileName;
import com.elnenor.socialitylib.aliyun.AliYunData.AliyunInfo;
import com.elnenor.socialitylib.aliyun.AliYunData.ResultMessageV2;
import com.elnenor.socialitylib.mqttchat.ImAliyunTokenSp;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtils {
	/**
	 * Each endpoint is a pair: index 0 is the URL, index 1 the HTTP method passed to openUrl. Both
	 * credential flows use this same token endpoint.
	 */
	private static final String[] URL_GET_ALIYUN_TOKEN = { ApiHelper.BASE_URL + "?r=1.0.0/common/aliyun/get-upload-token","POST" };
	private static final String[] URL_GET_ALIYUN_UPLOAD_FILE = { ApiHelper.BASE_URL + "?r=1.0.0/common/aliyun/get-upload-file-name", "POST" };
	private static final String[] URL_ALIYUN_UPLOAD_STATIS = { ApiHelper.BASE_URL + "common/AliyunUploadStatus", "GET" };// 上传信息
	private static final String[] URL_POST_CONTRACT = { ApiHelper.BASE_URL + "?r=1.0.0/user/address-list/add-or-update-address-list", "POST" };
	
	public static String getServiceJSON(String url, JSONObject param, String type) 
	{
		JSONObject objRequest = new JSONObject();
		try 
		{
			// The sign code covers only the inner param JSON, not the envelope fields, so the
			// server must hash the exact same param string.
			String sign = param.toString();
			sign = "poco_" + sign + "_app";
			sign = Utils.md5sum(sign);
			// The middle of the digest is kept. If md5sum returns 32 characters, this keeps
			// indices 5 through 23, which is 19 characters.
			sign = sign.substring(5, sign.length() - 8);

			objRequest.put("version", ProtocolParams.sVersion);
			objRequest.put("os_type", "android");
			objRequest.put("device", ProtocolParams.sDevice);
			// Sent as epoch milliseconds, so each envelope differs even when param is the same.
			objRequest.put("ctime", System.currentTimeMillis());
			objRequest.put("app_name", ProtocolParams.sApp_name);
			objRequest.put("is_enc", 0);// 关闭加密
			objRequest.put("sign_code", sign);
			objRequest.put("imei", ProtocolParams.sIMei);
			objRequest.put("come_from", ProtocolParams.sComeFrom);
			objRequest.put("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String req = objRequest.toString();
		
		// 封装post请求参数
		ArrayList<Pair<String, String>> parameter = new ArrayList<Pair<String, String>>();
		// The whole envelope goes as one form value under the key "req", not as separate fields.
		Pair<String, String> pair = new Pair<>("req", req);
		parameter.add(pair);
		return OKHttpManager.getInstance().openUrl(url, type, parameter);
	}
	
	/**
	 * Returns credentials with a file name result attached, or null if either step fails. No file
	 * name request is made when credentials cannot be had.
	 */
	public static AliyunInfo getAliyunInfo(JSONObject param, Context ctx) 
	{
		try 
		{
			// This mutates the caller's object. The same object, now carrying user_id and
			// access_token, is sent to both the token and the file name endpoints.
			param.put("user_id", Configure.getUserId(ctx));
			param.put("access_token", Configure.getAccessToken(ctx));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AliyunInfo aliyun = null;
		boolean isCheckTokenWork = checkAliyunTokenWork(ctx);
		if (isCheckTokenWork) {
			aliyun = buildLocalAliyunInfo(ctx);
		} else {
			aliyun = getAliyunTokenInfo(param, ctx);
		}
		
		if (aliyun != null) {
			AliyunFileName aliyunFileName = getAliyunFileName(param);
			if (aliyunFileName == null) {
				// A credential result without file names is discarded, even when it came from the
				// cache.
				return null;
			} else {
				aliyun.aliyunFileName = aliyunFileName;
			}
		}

		return aliyun;
	}

	/**
	 * Same flow as getAliyunInfo, but it caches credentials through ImAliyunTokenSp, so the two
	 * caches expire and refresh independently.
	 */
	public static AliyunInfo getIMAliyunInfo(JSONObject param, Context ctx) {
		try {
			param.put("user_id", Configure.getUserId(ctx));
			param.put("access_token", Configure.getAccessToken(ctx));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AliyunInfo aliyun = null;

		if (checkIMAliyunTokenWork(ctx)) {
			aliyun = buildLocalImAliyunInfo(ctx);
		} else {
			aliyun = getImAliyunTokenInfo(param, ctx);
		}

		if (aliyun != null) {
			AliyunFileName aliyunFileName = getAliyunFileName(param);
			if (aliyunFileName == null) {
				return null;
			} else {
				aliyun.aliyunFileName = aliyunFileName;
			}
		}

		return aliyun;
	}

	public static void sendAliyunUploadState(JSONObject param) {
	}

	private static AliyunInfo getTestAliyunInfo() {
		AliyunInfo aliyun = new AliyunInfo("");
		aliyun.access_key_id = "YOUR_ACCESS_KEY_ID";
		aliyun.access_key_secret = "YOUR_ACCESS_KEY_SECRET";
		aliyun.bucket_name = "beauty-social-test";
		aliyun.endpoint = "http://oss-cn-shenzhen.aliyuncs.com";
		aliyun.expire_in="2018-07-20T12:34:13Z";
		aliyun.security_token="123";
		return aliyun;
	}
	
	/**
	 * Reads whatever is stored, with no validity check. Callers check with checkAliyunTokenWork
	 * first.
	 */
	public static AliyunInfo buildLocalAliyunInfo(Context ctx) 
	{
		AliyunInfo aliyun = new AliyunInfo("");
		aliyun.access_key_id = Configure.getAccessKeyId(ctx);
		aliyun.access_key_secret = Configure.getAccessKeySecret(ctx);
		aliyun.security_token = Configure.getSecurityToken(ctx);
		aliyun.expire_in = Configure.getExpiration(ctx);
		aliyun.bucket_name = Configure.getBucketName(ctx);
		aliyun.endpoint = Configure.getEndpoint(ctx);
		return aliyun;
	}

	/**
	 * True only when all six stored values are non-empty and the stored expiration lies in the
	 * future.
	 */
	public static boolean checkAliyunTokenWork(Context ctx) 
	{
		String access_key_id = Configure.getAccessKeyId(ctx);
		String access_key_secret = Configure.getAccessKeySecret(ctx);
		String expire_in = Configure.getExpiration(ctx);
		String security_token = Configure.getSecurityToken(ctx);
		String bucket_name = Configure.getBucketName(ctx);
		String endpoint = Configure.getEndpoint(ctx);
		// Any missing field forces a fresh fetch, even if the expiration is still ahead.
		if (TextUtils.isEmpty(access_key_id) || TextUtils.isEmpty(access_key_secret) || TextUtils.isEmpty(expire_in)
				|| TextUtils.isEmpty(security_token) || TextUtils.isEmpty(bucket_name) || TextUtils.isEmpty(endpoint)) {
			return false;
		}

		// 是否再有效期内
		long current = System.currentTimeMillis();
		String expriation = Configure.getExpiration(ctx);
		long expire_time = Utils.getTime(expriation);
		// Compares epoch milliseconds. For example, current 1000 and expire_time 2000 gives true,
		// and at 2000 or later the token counts as expired.
		boolean isEffect = current < expire_time;
		return isEffect;
	}

	/**
	 * Same check as checkAliyunTokenWork, but against the IM store.
	 */
	public static boolean checkIMAliyunTokenWork(Context ctx) {
		String access_key_id = ImAliyunTokenSp.getAccessKeyId(ctx);
		String access_key_secret = ImAliyunTokenSp.getAccessKeySecret(ctx);
		String expire_in = ImAliyunTokenSp.getExpiration(ctx);
		String security_token = ImAliyunTokenSp.getSecurityToken(ctx);
		String bucket_name = ImAliyunTokenSp.getBucketName(ctx);
		String endpoint = ImAliyunTokenSp.getEndpoint(ctx);
		if (TextUtils.isEmpty(access_key_id) || TextUtils.isEmpty(access_key_secret) || TextUtils.isEmpty(expire_in)
				|| TextUtils.isEmpty(security_token) || TextUtils.isEmpty(bucket_name) || TextUtils.isEmpty(endpoint)) {
			return false;
		}

		// 是否再有效期内
		long current = System.currentTimeMillis();
		String expriation = ImAliyunTokenSp.getExpiration(ctx);
		long expire_time = Utils.getTime(expriation);
		boolean isEffect = current < expire_time;
		return isEffect;
	}

	public static AliyunInfo buildLocalImAliyunInfo(Context ctx) {
		AliyunInfo aliyun = new AliyunInfo("");
		aliyun.access_key_id = ImAliyunTokenSp.getAccessKeyId(ctx);
		aliyun.access_key_secret = ImAliyunTokenSp.getAccessKeySecret(ctx);
		aliyun.security_token = ImAliyunTokenSp.getSecurityToken(ctx);
		aliyun.expire_in = ImAliyunTokenSp.getExpiration(ctx);
		aliyun.bucket_name = ImAliyunTokenSp.getBucketName(ctx);
		aliyun.endpoint = ImAliyunTokenSp.getEndpoint(ctx);
		return aliyun;
	}

	/**
	 * Fetches credentials from the shared token endpoint and writes each returned field to the IM
	 * store as it is read.
	 */
	public static AliyunInfo getImAliyunTokenInfo(JSONObject param, Context context) {
		String resultStr = getServiceJSON(URL_GET_ALIYUN_TOKEN[0], param,URL_GET_ALIYUN_TOKEN[1]);
		if (TextUtils.isEmpty(resultStr)) {
			return null;
		}

		// The raw response goes to the constructor. Its result field is then parsed below as the
		// credential JSON object.
		AliyunInfo aliyun = new AliyunInfo(resultStr);
		try {

			if (TextUtils.isEmpty(aliyun.result)) {
				return null;
			}

			JSONObject obj = new JSONObject(aliyun.result);
			// Fields are stored one by one and only when present. A response missing a key leaves
			// the old stored value, so the store can hold a mix of new and old values.
			if (obj.has("accessKeyId")) {
				aliyun.access_key_id = obj.getString("accessKeyId");
				ImAliyunTokenSp.setAccessKeyId(context, aliyun.access_key_id);
			}
			if (obj.has("accessKeySecret")) {
				aliyun.access_key_secret = obj.getString("accessKeySecret");
				ImAliyunTokenSp.setAccessKeySecret(context, aliyun.access_key_secret);
			}
			if (obj.has("securityToken")) {
				aliyun.security_token = obj.getString("securityToken");
				ImAliyunTokenSp.setSecurityToken(context, aliyun.security_token);
			}
			if (obj.has("expiration")) {
				aliyun.expire_in = obj.getString("expiration");
				ImAliyunTokenSp.setExpiration(context, aliyun.expire_in);
			}
			if (obj.has("bucketName")) {
				aliyun.bucket_name = obj.getString("bucketName");
				ImAliyunTokenSp.setBucketName(context, aliyun.bucket_name);
			}
			if (obj.has("endpoint")) {
				aliyun.endpoint = obj.getString("endpoint");
				ImAliyunTokenSp.setEndpoint(context, aliyun.endpoint);
			}
		} catch (Exception e) {
			// Parsing errors give null, but fields already written to the store above stay there.
			return null;
		}

		return aliyun;
	}

	/**
	 * Mirror of getImAliyunTokenInfo that persists through Configure instead of ImAliyunTokenSp.
	 */
	private static AliyunInfo getAliyunTokenInfo(JSONObject param, Context ctx) 
	{
		String resultStr = getServiceJSON(URL_GET_ALIYUN_TOKEN[0], param,URL_GET_ALIYUN_TOKEN[1]);
		if (TextUtils.isEmpty(resultStr)) {
			return null;
		}
		
		AliyunInfo aliyun = new AliyunInfo(resultStr);
		try 
		{
			if (TextUtils.isEmpty(aliyun.result)) {
				return null;
			}
			
			JSONObject obj = new JSONObject(aliyun.result);
			if (obj.has("accessKeyId")) {
				aliyun.access_key_id = obj.getString("accessKeyId");
				Configure.setAccessKeyId(ctx, aliyun.access_key_id);
			}
			if (obj.has("accessKeySecret")) {
				aliyun.access_key_secret = obj.getString("accessKeySecret");
				Configure.setAccessKeySecret(ctx, aliyun.access_key_secret);
			}
			if (obj.has("securityToken")) {
				aliyun.security_token = obj.getString("securityToken");
				Configure.setSecurityToken(ctx, aliyun.security_token);
			}
			if (obj.has("expiration")) {
				aliyun.expire_in = obj.getString("expiration");
				Configure.setExpiration(ctx, aliyun.expire_in);
			}
			if (obj.has("bucketName")) {
				aliyun.bucket_name = obj.getString("bucketName");
				Configure.setBucketName(ctx, aliyun.bucket_name);
			}
			if (obj.has("endpoint")) {
				aliyun.endpoint = obj.getString("endpoint");
				Configure.setEndpoint(ctx, aliyun.endpoint);
			}
		} catch (Exception e) {
			return null;
		}

		return aliyun;
	}

	/**
	 * Requests server-assigned names for the upload. It parses domain, the name and URL lists, and
	 * optional thumbnail sizes into one AliyunFileName.
	 */
	private static AliyunFileName getAliyunFileName(JSONObject param) {
		String resultStr = getServiceJSON(URL_GET_ALIYUN_UPLOAD_FILE[0],param, URL_GET_ALIYUN_UPLOAD_FILE[1]);
		if (TextUtils.isEmpty(resultStr)) {
			return null;
		}
		
		AliyunFileName aliyunFileName = new AliyunFileName(resultStr);
		if (TextUtils.isEmpty(aliyunFileName.result)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(aliyunFileName.result);
			if (obj.has("domain")) {
				aliyunFileName.domain = obj.getString("domain");
			}

			if (obj.has("fileNames")) {
				JSONArray arr = obj.getJSONArray("fileNames");
				int size = arr.length();
				for (int i = 0; i < size; i++) {
					// optString yields an empty string for null or non-string-convertible entries,
					// which ends the loop below.
					String item = arr.optString(i);
					if (TextUtils.isEmpty(item)) {
						// Stops at the first empty entry, so later entries are dropped. For
						// example, ["a","","b"] collects only "a".
						break;
					}
					aliyunFileName.file_base_name_arr.add(item);
				}
			}

			if (obj.has("fileUrls")) {
				JSONArray arr = obj.getJSONArray("fileUrls");
				int size = arr.length();
				for (int i = 0; i < size; i++) {
					String item = arr.optString(i);
					if (TextUtils.isEmpty(item)) {
						break;
					}
					aliyunFileName.file_base_name_url_arr.add(item);
				}
			}

			// Both thumbnail sizes are optional, and an absent key leaves that field unset.
			if (obj.has("thumbConfigs")) {
				JSONObject thumbObj = obj.getJSONObject("thumbConfigs");
				if (thumbObj.has("sizeA")) {
					aliyunFileName.img_thumb_a = thumbObj.getString("sizeA");
				}
				if (thumbObj.has("sizeB")) {
					aliyunFileName.img_thumb_b = thumbObj.getString("sizeB");
				}
			}
		} catch (Exception e) {
			return null;
		}

		return aliyunFileName;
	}

	/**
	 * True only when the server replies with a parsed code of 0. An empty response or any other
	 * code gives false.
	 */
	public static boolean postContractList(JSONObject param) {
		String result = getServiceJSON(URL_POST_CONTRACT[0], param, URL_POST_CONTRACT[1]);
		// Logs the raw server reply, including failures, before it is checked.
		Log.v("contract","result--->"+result);
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		ResultMessageV2 resultmsg = new ResultMessageV2(result);
		return resultmsg.code == 0;
	}

}
