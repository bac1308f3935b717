/*
 * Builds the signed JSON payload that BaseRequestInterceptor sends. The overriding buildPayload
 * accepts only SignedRequestInfo providers and returns null otherwise, so the request goes out
 * without a payload. It also substitutes an empty object for a missing param before delegating to
 * the private overload. That overload wraps the param with the app identity, a millisecond
 * timestamp, the encryption flag, a signature derived from an MD5 digest of the param text, a
 * come_from block and an optional request_ctx.
 */
package app.net.api2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import cn.garmevio.tianutils.FileUtils2;

public class SignedRequestInterceptor extends BaseRequestInterceptor {
	public interface SignedRequestInfo extends AppInfo {
		String getSourceAppName();

		String getSourceVersion();

		String getProjectName();

		/**
		 * 服务器拉取response间需要传的值
		 */
		JSONObject getRequestCtx();
	}

	public SignedRequestInterceptor(@NonNull SignedRequestInfo injector) {
		super(injector);
	}

	private String buildPayload(SignedRequestInfo injector, JSONObject param, boolean enc) {
		JSONObject payload = new JSONObject();
		try {
			// The signature covers only the param JSON text between fixed prefix and suffix
			// strings. For a 32-character digest, the substring keeps the 19 characters from index
			// 5 up to 8 before the end.
			String md5Sign = FileUtils2.digest("MD5", "acme_" + param.toString() + "_app");
			String signCode = md5Sign.substring(5, md5Sign.length() - 8);
			payload.put("param", param);
			payload.put("version", injector.getVersion());
			payload.put("os_type", "android");
			payload.put("ctime", System.currentTimeMillis());//毫秒
			payload.put("app_name", injector.getAppName());
			payload.put("sign_code", signCode);//md5
			payload.put("is_enc", enc ? 1 : 0);

			// come_from holds the source app's name and version and the project name, separate
			// from the top-level app_name and version.
			JSONObject supplement = new JSONObject();
			supplement.put("app_name", injector.getSourceAppName());
			supplement.put("version", injector.getSourceVersion());
			supplement.put("project_name", injector.getProjectName());
			payload.put("come_from", supplement);
			final JSONObject propertyProvider = injector.getRequestCtx();
			if (propertyProvider != null) {
				payload.put("request_ctx", propertyProvider);
			}

		} catch (JSONException e) {
			// A put failure is logged and the partly built payload is still returned as text.
			e.printStackTrace();
		}

		return payload.toString();
	}

	@Override
	@Nullable
	protected String buildPayload(@NonNull AppInfo injector,
	                              @Nullable JSONObject jsonParam,
	                              boolean enc) {
		if (!(injector instanceof SignedRequestInfo)) {
			return null;
		}
		// This substitution is what lets the private overload call param.toString() without a null
		// check.
		if (jsonParam == null) {
			jsonParam = new JSONObject();
		}

		return buildPayload((SignedRequestInfo) injector, jsonParam, enc);
	}
}
