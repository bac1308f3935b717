/*
 * Sends form-encoded requests through an OkHttpClient and turns a successful response body into a
 * caller-chosen ApiResponse subclass. fetch and request both lead into execute2, and both pass
 * post as false. execute2 tags the request with a custom get or post method name and packs the
 * encryption flag and JSON parameters into form fields. A BaseRequestInterceptor on the client
 * must then rewrite that request into a real GET or POST before it goes out, so execute2 refuses
 * clients without one, and createClient and createSignedClient build clients that have one.
 */
package app.net.api2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 调取API的客户端
 */
public final class ApiClient {
	/**
	 * get Request，不加密
	 *
	 * @param httpClient (必须)
	 * @param param      (can be null)
	 */

	@Nullable @WorkerThread
	public static <T extends ApiResponse> T fetch(@NonNull OkHttpClient httpClient,
	                                              @NonNull String url,
	                                              @Nullable JSONObject param,
	                                              @NonNull Class<T> responseClz) {
		// No headers are added and is_enc goes out as 0.
		return request(httpClient, url, false, param, null, responseClz);
	}

	/**
	 * Lets the caller set the encryption flag and extra headers, but it still sends the get
	 * marker, so the interceptor puts the payload into the query string.
	 */
	@Nullable @WorkerThread
	public static <T extends ApiResponse> T request(@NonNull OkHttpClient httpClient,
	                                                @NonNull String url,
	                                                boolean isEnc,
	                                                @Nullable JSONObject param,
	                                                @Nullable HashMap<String, String> headerMap,
	                                                @NonNull Class<T> responseClz) {
		return execute2(false, httpClient, url, isEnc, param, headerMap, responseClz);
	}

	/**
	 * Blocks until the response arrives and returns null on any failure, so callers cannot tell a
	 * network error from a parse that never ran.
	 */
	@Nullable @WorkerThread
	private static <T extends ApiResponse> T execute2(final boolean post,
	                                                  @NonNull OkHttpClient httpClient,
	                                                  @NonNull String url,
	                                                  final boolean isEnc,
	                                                  @Nullable JSONObject param,
	                                                  @Nullable HashMap<String, String> headerMap,
	                                                  @NonNull Class<T> responseClz) {
		// Without a BaseRequestInterceptor the custom method name would reach the network
		// unchanged, so such clients are rejected before anything is built.
		if (!hasInterceptor(httpClient)) {
			throw new RuntimeException("the OkHttpClient is invalid.");
		}
		final Request.Builder builder = new Request.Builder();
		builder.url(url);
		if (headerMap != null) {
			for (Map.Entry<String, String> entry : headerMap.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}

		// The form body is only a carrier: the interceptor reads is_enc and param_json back out by
		// these exact names. When param is null only is_enc is sent, and the interceptor then sees
		// a null param.
		final FormBody.Builder bodyBuilder = new FormBody.Builder();
		bodyBuilder.add("is_enc", isEnc ? "1" : "0");
		if (param != null) {
			bodyBuilder.add("param_json", param.toString());
		}
		final FormBody body;
		final String method;
		if (post) {
			body = bodyBuilder.build();
			method = "poco_method_post";
		} else {
			body = bodyBuilder.build();
			method = "poco_method_get";
		}
		// OkHttp accepts a body here because the method name is neither GET nor HEAD; the
		// interceptor swaps in the real method later.
		builder.method(method, body);

		// Stays null on a non-2xx status, a missing body, or any exception, including failure to
		// instantiate responseClz, which needs an accessible no-argument constructor. A body that
		// parse rejects still returns the instance, so callers check its code and retCode.
		T fetcher = null;
		Response rsp = null;
		try {
			rsp = httpClient.newCall(builder.build()).execute();
			if (rsp.isSuccessful()) {
				ResponseBody body2 = rsp.body();
				if (body2 != null) {
					fetcher = responseClz.newInstance();
					fetcher.parse(body2.string());
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Runs even when parsing threw, so the body is closed and its connection released on
			// every path.
			if (rsp != null && rsp.body() != null) {
				rsp.body().close();
			}
		}

		return fetcher;
	}

	/**
	 * 创建带请求拦截器的client
	 */
	@NonNull
	public static OkHttpClient createClient(@NonNull BaseRequestInterceptor interceptor) {
		// Connections and writes time out after 10 s, reads after 30 s.
		return new OkHttpClient.Builder()
				.connectTimeout(10000, TimeUnit.MILLISECONDS)
				.writeTimeout(10000, TimeUnit.MILLISECONDS)
				.readTimeout(30000, TimeUnit.MILLISECONDS)
				.addInterceptor(interceptor)
				.build();
	}

	/**
	 * 使用签名请求拦截器的client
	 */
	@NonNull
	public static OkHttpClient createSignedClient(@NonNull SignedRequestInterceptor.SignedRequestInfo builder) {
		return createClient(new SignedRequestInterceptor(builder));
	}

	/**
	 * 检测client是否含有BaseRequestInterceptor
	 */
	private static boolean hasInterceptor(@NonNull OkHttpClient client) {
		// Only application interceptors added through addInterceptor are checked, which is where
		// createClient puts them.
		List<Interceptor> interceptors = client.interceptors();
		if (interceptors == null) {
			return false;
		}
		for (Interceptor interceptor : interceptors) {
			if (interceptor instanceof BaseRequestInterceptor) {
				return true;
			}
		}
		return false;
	}
}
