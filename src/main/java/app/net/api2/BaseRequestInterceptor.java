/*
 * Rewrites requests tagged with a custom get or post method name into real HTTP requests carrying
 * a payload that a subclass builds. It pulls is_enc and param_json back out of the form body and
 * passes them, with the stored AppInfo, to buildPayload. The payload is then either appended
 * Base64-encoded as a req query parameter (get) or sent as the single req form field of a POST.
 * Requests with any other method go through unchanged.
 */
package app.net.api2;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * okhttpClient的interceptor
 */
public abstract class BaseRequestInterceptor implements Interceptor {
	public interface AppInfo {
		String getAppName();

		String getVersion();
	}

	@NonNull
	private final AppInfo provider;

	/**
	 * 构建要提交的请求数据，返回null则按原请求发送
	 */
	@Nullable
	protected abstract String buildPayload(@NonNull final AppInfo appInfo,
	                                       @Nullable final JSONObject jsonParam,
	                                       final boolean enc);

	public BaseRequestInterceptor(@NonNull final AppInfo appInfo) {
		this.provider = appInfo;
	}

	@Override
	public final Response intercept(Chain chain) throws IOException {
		final Request chainRequest = chain.request();
		final String method = chainRequest.method();
		final RequestBody body = chainRequest.body();
		if ("poco_method_get".equals(method) || "poco_method_post".equals(method)) {// 检测是自定义 method
			final boolean get = "poco_method_get".equals(method);
			final Request request;
			// A post marker without a body falls back to GET, like the get marker.
			if (!get && body != null) {
				request = chainRequest.newBuilder().post(body).build();

			} else {
				request = chainRequest.newBuilder().method("GET", null).build();
			}
			// A non-form body, including a missing one, goes out as the rewritten request with no
			// payload.
			if (!(body instanceof FormBody)) {//　放在httpClient里面要用FormBody
				return chain.proceed(request);
			}

			final FormBody formBody = (FormBody) body;
			final int size = formBody.size();
			JSONObject param = null;
			boolean enc = false;
			// A param_json that fails to parse is logged and leaves param unchanged, normally
			// null; the request still proceeds.
			for (int i = 0; i < size; i++) {// 从请求数据中获取参数param_json
				final String key = formBody.name(i);
				if ("param_json".equals(key)) {
					try {
						param = new JSONObject(formBody.value(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("is_enc".equals(key)) {
					enc = "1".equals(formBody.value(i));
				}
			}
			/* 提交请求数据 */
			final String payload = buildPayload(provider, param, enc);
			// A null from the subclass sends the request with only its method rewritten, so a
			// get-marked request loses its form body entirely.
			if (payload == null) {
				return chain.proceed(request);
			}
			final Request.Builder builder = request.newBuilder();
			if (get) {// get
				String requestUrl = request.url().toString();
				// A URL without '?' gets "?req=", one that already has a query gets "&req=".
				// URL_SAFE uses - and _ in place of + and /, and NO_WRAP keeps the encoded text on
				// one line.
				StringBuilder sb = new StringBuilder(256).append(requestUrl);
				if (!requestUrl.contains("?")) {
					sb.append('?');
				} else {
					sb.append('&');
				}
				sb.append("req=").append(new String(Base64.encode(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));

				String cur = sb.toString();
				builder.url(cur);

			} else {// post
				// The new form carries only req; the original is_enc and param_json fields are
				// dropped.
				builder.post(new FormBody.Builder().add("req", URLEncoder.encode(payload)).build());
			}
			return chain.proceed(builder.build());

		} else {// 普通method
			return chain.proceed(chainRequest);
		}
	}
}
