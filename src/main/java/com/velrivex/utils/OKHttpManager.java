/*
 * Sends one blocking HTTP request through a shared client with 15-second connect and read
 * timeouts. It returns the body text, or null on a bad URL or an I/O failure.
 */
package com.velrivex.utils;

import android.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 同步的简单请求（统计上报等），在工作线程里调用
 */
public class OKHttpManager {

	private static OKHttpManager sInstance;
	private final OkHttpClient mClient = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(15, TimeUnit.SECONDS)
			.build();

	public static synchronized OKHttpManager getInstance() {
		if (sInstance == null) {
			sInstance = new OKHttpManager();
		}
		return sInstance;
	}

	/**
	 * @param method "GET" 时参数拼到链接上，其它按表单提交
	 * @param params 参数（Pair&lt;String, String&gt;），可为null
	 * @return 返回的内容，失败时为null
	 */
	public String openUrl(String url, String method, List<Pair<String, String>> params) {
		// A null or unparsable URL returns null before any request is built.
		HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
		if (httpUrl == null) {
			return null;
		}
		Request.Builder builder = new Request.Builder();
		// Any method other than GET, null included, is sent as a form POST.
		if ("GET".equalsIgnoreCase(method)) {
			HttpUrl.Builder ub = httpUrl.newBuilder();
			if (params != null) {
				for (Pair<String, String> p : params) {
					// Names and values are added as already encoded, so callers must
					// percent-encode them.
					ub.addEncodedQueryParameter(p.first, p.second);
				}
			}
			builder.url(ub.build()).get();
		} else {
			FormBody.Builder form = new FormBody.Builder();
			if (params != null) {
				for (Pair<String, String> p : params) {
					form.addEncoded(p.first, p.second);
				}
			}
			builder.url(httpUrl).post(form.build());
		}
		// try-with-resources closes the response after its body is read.
		try (Response response = mClient.newCall(builder.build()).execute()) {
			return response.body() == null ? null : response.body().string();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
