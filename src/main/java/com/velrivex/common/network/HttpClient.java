/*
 * Performs blocking HTTP calls through a single shared OkHttpClient and returns the raw response
 * text. requestData wraps the caller's JSON with RequestBuilder2, sends it as the req parameter to
 * the base URL plus a route, and executeRequest builds the request and runs it on the calling
 * thread.
 */
package com.velrivex.common.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.velrivex.utils.Base642;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpClient {
	private static HttpClient instance;
	private static OkHttpClient client;

	private HttpClient() {
		if (client == null) {
			client = new OkHttpClient();
		}
	}

	public static HttpClient getInstance() {
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}

		return instance;
	}

	/**
	 * Example: base + ?r=quanThread/incrPostLike with one pair named req gives base +
	 * ?r=quanThread/incrPostLike&req= followed by the Base642 text of the JSON; a URL without ?
	 * gets one first, and a null list returns the URL unchanged.
	 */
	private String appendParams(String url, ArrayList<Pair<String, String>> params, boolean encode) {
		if (params == null) {
			return url;
		}

		if (!url.contains("?")) {
			url = url + "?";
		} else {
			if (!"&".equals(url.substring(url.length() - 1))) {
				url = url + "&";
			}
		}

		// Any exception ends the loop and returns the URL with the pairs appended so far.
		try {
			for (int i = 0; i < params.size(); i++) {
				Pair<String, String> para = params.get(i);
				if (i != 0) {
					url = url + "&";
				}

				if (encode) {
					url = url + para.first + "=" + Base642.encode(para.second.getBytes());
				} else {
					url = url + para.first + "=" + para.second;
				}

			}
		} catch (Exception e) {

		}

		return url;
	}

	private Request buildRequest(String url, String requestMethod, ArrayList<Pair<String, String>> postParams) {
		Request.Builder builder = new Request.Builder();
		String method = "GET";
		MultipartBody body;
		// GET requests, and any request with a null parameter list, take the else branch and carry
		// their parameters encoded in the URL.
		if (!"GET".equals(requestMethod) && postParams != null) {
			method = "POST";
			// only an explicit POST gets a multipart form body
			if ("POST".equals(requestMethod)) {
				MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
				for (int i = 0; i < postParams.size(); i++) {
					bodyBuilder.addFormDataPart(postParams.get(i).first, postParams.get(i).second);
				}
				bodyBuilder.setType(MultipartBody.FORM);
				body = bodyBuilder.build();
				builder.method(method, body);
			}
		} else {
			url = appendParams(url, postParams, true);
			body = null;
			builder.method(method, body);
		}
		builder.url(url);
		return builder.build();
	}

	public String requestData(Context context, String requestR, JSONObject param, String cacheKey) {
		JSONObject json = RequestBuilder2.buildRequestObject(context, param, false);
		String cacheName = json.toString();
		ArrayList<Pair<String, String>> postParams = new ArrayList<Pair<String, String>>();

		HttpClient httpClient = HttpClient.getInstance();
		postParams.add(new Pair<String, String>("req", cacheName));

		RequestBuilder2.initBaseUrl();
		String url = RequestBuilder2.baseUrl + requestR;

		// cacheKey is passed on as the request method, so the GET that LikeApi supplies sends the
		// parameters in the URL.
		return httpClient.executeRequest(url, cacheKey, postParams);
	}

	public String executeRequest(String url, String requestMethod, ArrayList<Pair<String, String>> postParams) {
		String requestResult = null;
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		OkHttpClient tempClient = client;
		if (tempClient != null) {
			// newBuilder shares the connection pool and dispatcher of the base client while
			// applying 30-second timeouts to this call only.
			tempClient = tempClient.newBuilder()
					.connectTimeout(30000, TimeUnit.MILLISECONDS)
					.writeTimeout(30000, TimeUnit.MILLISECONDS)
					.readTimeout(30000, TimeUnit.MILLISECONDS)
					.build();
		}

		if (tempClient != null) {
			try {
				Request request = buildRequest(url, requestMethod, postParams);
				// execute blocks the calling thread until the response arrives, so this must not
				// run on the Android main thread.
				Response response = tempClient.newCall(request).execute();

				// string reads the whole body and closes it; any failure, including an IO error or
				// timeout, leaves the result null.
				requestResult = response.body().string();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return requestResult;
	}
}
