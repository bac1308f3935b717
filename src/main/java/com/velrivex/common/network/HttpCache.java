/*
 * Provides the interceptors for the Retrofit client and a small on-disk JSON cache keyed by the
 * request's r query parameter. Requests carry GET_CACHE_TAG_KEY or SAVE_CACHE_TAG_KEY as booleans
 * inside a nested param JSON string, read from the req query parameter on GETs or from the first
 * multipart part otherwise. A true get flag answers the call from disk without the network;
 * otherwise the real response passes through and, when the save flag is set and the route is
 * whitelisted, successful non-empty results are written to disk.
 */
package com.velrivex.common.network;

import android.text.TextUtils;

import com.velrivex.utils.Base642;
import com.velrivex.utils.JsonWrapper;
import com.garnefen.circle.DebugLog;
import com.garnefen.circle.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCache {

    private static final String GET_CACHE_TAG_KEY = "GET_CACHE_TAG_KEY";

    private static final String SAVE_CACHE_TAG_KEY = "SAVE_CACHE_TAG_KEY";

    public static String readCacheFile(String cacheName) {
        // A null AppConfig.channel is concatenated as the text null, so it still forms a directory
        // segment.
        String cacheDir = StoragePaths.localPageCache + File.separator + AppConfig.env + File.separator + AppConfig.channel;
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Returns null when the file is missing or unreadable, since every exception is swallowed.
        String fileName = cacheDir + "/" + cacheName + ".json";
        String result = null;
        try {
            byte[] buffer = new byte[10 * 1024];
            FileInputStream fis = new FileInputStream(fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int length = 0;
            while ((length = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, length);
            }
            // Decodes with the platform default charset, matching getBytes in writeCacheFile.
            result = new String(baos.toByteArray());

            baos.close();
            fis.close();

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 缓存拦截器
     *
     * @return Interceptor
     */
    public static Interceptor cacheInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl httpUrl = request.url();
                String requestR = httpUrl.queryParameter("r");
                boolean getCache = checkCacheFlag(request, GET_CACHE_TAG_KEY);
                boolean saveCache = checkCacheFlag(request, SAVE_CACHE_TAG_KEY);
                if (getCache) {
                    // Returns without chain.proceed, so no network call is made and later
                    // interceptors do not run.
                    return buildCachedResponse(request, requestR);
                }
                Response response = chain.proceed(request);
                saveResponseToCache(response, requestR, saveCache);
                return response;
            }
        };
    }

    public static void writeCacheFile(String content, String cacheName) {
        String cacheDir = StoragePaths.localPageCache + File.separator + AppConfig.env + File.separator + AppConfig.channel;
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = cacheDir + "/" + cacheName + ".json";
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            // Overwrites any earlier file of the same name; failures are silently ignored.
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * 检查 url 中是否有缓存标记
     *
     * @param httpUrl httpUrl
     * @param fieldKey fieldKey
     * @return boolean
     */
    private static boolean hasCacheFlag(HttpUrl httpUrl, String fieldKey) {
        // 检查是否有缓存标记
        String reqParam = httpUrl.queryParameter("req");
        try {
            // GET parameters arrive Base642-encoded, as HttpClient.appendParams writes them, so
            // they are decoded before parsing; only JSONException is caught here.
            byte[] reqParamBytes = Base642.decode(reqParam);
            reqParam = new String(reqParamBytes);
            JSONObject jsonObject = new JSONObject(reqParam);
            // The param field is itself a JSON string and is parsed a second time; a missing flag
            // yields false.
            JSONObject param = new JSONObject(jsonObject.getString("param"));
            if (param.has(fieldKey)) {
                return param.getBoolean(fieldKey);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 检查 multiPart 中是否有缓存标记
     *
     * @param multipartBody multipartBody
     * @param fieldKey fieldKey
     * @return boolean
     */
    private static boolean hasCacheFlag(MultipartBody multipartBody, String fieldKey) {
        try {
            Buffer buffer = new Buffer();
            // Only the first part is inspected, and its content is read as plain UTF-8 JSON
            // without the decoding the GET path applies.
            multipartBody.part(0).body().writeTo(buffer);
            String content = buffer.clone().readString(Charset.forName("UTF-8"));
            JSONObject body = new JSONObject(content);
            JSONObject param = new JSONObject(body.getString("param"));
            if (param.has(fieldKey)) {
                return param.getBoolean(fieldKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 构建日志拦截器
     *
     * @return HttpLoggingInterceptor
     */
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        return new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

            @Override
            public void log(String message) {
                // At Level.BODY every header and body line of each request and response is logged
                // under the requestUrl tag.
                DebugLog.warn("requestUrl", "log: " + message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    private static void saveResponseToCache(Response response, String r, boolean saveCache) {
        if (UrlWhitelist.isWhitelisted(r) && saveCache && response.body() != null) {
            try {
                // Buffers the whole body; reading from a clone of that buffer leaves the bytes
                // unconsumed for the caller.
                response.body().source().request(Long.MAX_VALUE);
                String responseText = response.body().source().buffer().clone()
                        .readString(Charset.forName("UTF-8"));
                JsonWrapper json = new JsonWrapper(responseText);
                // A result is stored only if data.status.code is 0 and data.result is neither
                // empty nor an empty object or array; for example a reply whose result is [] is
                // not cached.
                if (json.getInt("data.status.code") == 0 && !TextUtils.isEmpty(json.getString("data.result"))
                        && !"{}".equals(json.getString("data.result")) && !"[]".equals(json.getString("data.result"))) {
                    // The file name is the md5 of r alone, so requests sharing a route but
                    // differing in other parameters share one cache file.
                    writeCacheFile(responseText, RequestBuilder2.md5(r));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean checkCacheFlag(Request request, String fieldKey) {
        // GET requests carry the flags in the URL and multipart bodies in their first part; any
        // other body type never uses the cache.
        if ("GET".equals(request.method())) {
            return hasCacheFlag(request.url(), fieldKey);
        } else if (request.body() instanceof MultipartBody) {
            return hasCacheFlag((MultipartBody) request.body(), fieldKey);
        }
        return false;
    }

    private static Response buildCachedResponse(Request request, String r) {
        // 处理缓存
        Response.Builder builder = new Response.Builder();
        builder.protocol(Protocol.HTTP_1_1);
        builder.request(request);
        builder.code(200);
        builder.message("success");
        String cachedResponse = readCacheFile(RequestBuilder2.md5(r));
        MediaType contentType;
        // A miss still returns HTTP 200; callers can tell it only from the body, a JSON object
        // with code 2000 and a message.
        if (TextUtils.isEmpty(cachedResponse)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", 2000);
                jsonObject.put("msg", "没有缓存");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            contentType = RequestBuilder2.jsonMediaType;
            cachedResponse = String.valueOf(jsonObject);
        } else {
            contentType = RequestBuilder2.jsonMediaType;
        }
        builder.body(ResponseBody.create(contentType, cachedResponse));
        return builder.build();
    }
}
