/*
 * Shared plumbing for resource requests: the Retrofit endpoint interface, Gson helpers, base URL
 * choice, and builders that turn a config into a single "req" query parameter.
 * buildPagedTemplateParams and buildArtParams fill a business parameter map and a "come_from"
 * extra from IResourceConfig and pass both to RequestBuilder2. RequestBuilder2 validates them,
 * signs the serialized params with a salted MD5, wraps everything in a JSON envelope and
 * Base64-encodes it. CallbackWrapper adapts asynchronous Retrofit callbacks to ResponseCallback,
 * choosing the method by the server's result code.
 */
package com.elnenor.videologlibs.resource.convert;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import cn.garmevio.system.StubHost;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.resource.bean.BackgroundBean;
import com.elnenor.videologlibs.resource.bean.ListBean;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.bean.ThemeBeanNetwork;
import com.elnenor.videologlibs.resource.bean.ThemeMusicBean;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public abstract class ResourceRequest {

    /**
     * Every endpoint is a GET that puts the route in query "r" and adds the map produced by the
     * builders below, whose only key is "req". Paths are relative and resolve against the base URL
     * given to the Retrofit instance; the beta variants use the longer beta path.
     */
    public interface ResourceApi {

        @GET("index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeList(@Query("r") String url,
                                                                        @QueryMap Map<String, String> param);

        @GET("index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeListAlt(@Query("r") String url,
                                                                           @QueryMap Map<String, String> param);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeListBeta(@Query("r") String url,
                                                                             @QueryMap Map<String, String> param);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeBeanNetwork>>> getThemeListAltIndex(@Query("r") String url,
                                                                                @QueryMap Map<String, String> param);

        @GET("index.php")
        Call<ResourceResponse<ListBean<BackgroundBean>>> getBackgroundList(@Query("r") String url,
                                                                           @QueryMap Map<String, String> param);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<BackgroundBean>>> getBackgroundListBeta(@Query("r") String url,
                                                                               @QueryMap Map<String, String> param);

        @GET("index.php")
        Call<ResourceResponse<ListBean<ThemeMusicBean>>> getMusicList(@Query("r") String url,
                                                                      @QueryMap Map<String, String> param);

        @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
        Call<ResourceResponse<ListBean<ThemeMusicBean>>> getMusicListBeta(@Query("r") String url,
                                                                           @QueryMap Map<String, String> param);

    }

    /**
     * Returns null for null or empty input and for any parse failure, which is printed rather than
     * thrown, so callers cannot tell empty input from malformed input.
     */
    @Nullable
    public static <T> T parseJson(String json, Type type) {
        T object = null;
        if (json == null || json.isEmpty()) {
            return object;
        }
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            object = gson.fromJson(json, type);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return object;
    }

    /**
     * Same as parseJson but for raw bytes; new String(data) decodes with the platform default
     * charset.
     */
    @Nullable
    public static <T extends ResourceResponse> T parseResponse(byte[] data, Type type) {
        T object = null;
        if (data == null || data.length == 0) {
            return object;
        }
        try {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String json = new String(data);
            object = gson.fromJson(json, type);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }

        return object;
    }

    /**
     * Debug and release configs pass different host URLs to StubHost.baseUrl, with the same
     * "/vlog/" path.
     */
    public static String getBaseUrl(@NonNull IResourceConfig config) {
        if(config.isDebug()) {
            return StubHost.baseUrl("/vlog/", "http://test.resource.example/");
        } else {
            return StubHost.baseUrl("/vlog/", "https://api.resource.example/");
        }
    }

    /**
     * Joins group values with commas in the EnumSet's iteration order, dropping the trailing
     * comma, e.g. values 3 and 5 give "3,5". An empty set gives "-2", and a null set gives null,
     * which makes the caller omit the "group" key.
     */
    @Nullable
    private static String joinGroupCodes(@Nullable EnumSet<ConfigKey.Page.Group> group) {
        StringBuilder builder = new StringBuilder();
        if (group != null) {
            for (ConfigKey.Page.Group g : group) {
                builder.append(g.getValue()).append(",");
            }
            String groups = builder.toString();
            return !TextUtils.isEmpty(groups) ? groups.substring(0, groups.length() - 1).trim() : "-2";
        } else {
            return null;
        }
    }

    /**
     * Unpaged shortcut for buildPagedTemplateParams.
     */
    static Map<String, String> buildTemplateParams(@NonNull IResourceConfig config, int code, @Nullable EnumSet<ConfigKey.Page.Group> group) {
        return buildPagedTemplateParams(config, code, group, null);
    }

    /**
     * Rejects code -1 with IllegalStateException. is_beta is "1" in debug and "2" otherwise. page
     * and page_size are added only when pageParams has exactly two entries and neither is -1; e.g.
     * {1, 30} adds page 1 and page_size 30, while {-1, 30} adds neither. build throws
     * IllegalArgumentException if the config's server name or version is empty.
     */
    static Map<String, String> buildPagedTemplateParams(@NonNull IResourceConfig config, int code, @Nullable EnumSet<ConfigKey.Page.Group> group,
                                                        @Nullable @Size(2) int[] pageParams) {
        if (code == -1) {
            throw new IllegalStateException("request material template page type error, please check!!!");
        }

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("is_beta", config.isDebug() ? "1" : "2");
        paramMap.put("page_type", code);
        String groupCodes = joinGroupCodes(group);
        if (groupCodes != null) {
            paramMap.put("group", groupCodes);
        }
        if (pageParams != null && pageParams.length == 2 && pageParams[0] != -1 && pageParams[1] != -1) {
            paramMap.put("page", pageParams[0]);
            paramMap.put("page_size", pageParams[1]);
        }

        Map<String, Object> comeFrom = new HashMap<>();
        comeFrom.put("app_name", config.getAppName());
        comeFrom.put("version", config.getAppVersionName());
        comeFrom.put("project_name", config.getProjectName());

        Map<String, Object> extra = new HashMap<>();
        extra.put("come_from", comeFrom);

        RequestBuilder2 builder = new RequestBuilder2();
        builder.setEncrypt(true);
        builder.setAppName(config.getReqServerName());
        builder.setAppVersion(config.getReqServerVersion());
        builder.setRequestCtx(config.getRequestCtx());
        builder.setParams(paramMap);
        builder.setExtraMap(extra);
        return builder.build();
    }

    /**
     * Builds the request for one art package. A null pkgIds counts as (0, 0) and a null unique as
     * "". The pair's first value is sent as art_id and its second as search_key, both as decimal
     * strings.
     */
    static Map<String, String> buildArtParams(@NonNull IResourceConfig config, @Nullable String unique, Pair<Integer, Integer> pkgIds) {
        if (pkgIds == null) {
            pkgIds = new Pair<>(0, 0);
        }
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("art_id", Integer.toString(pkgIds.first));
        paramMap.put("search_key", Integer.toString(pkgIds.second));
        paramMap.put("is_beta", config.isDebug() ? "1" : "2");
        paramMap.put("unique_code", unique == null ? "" : unique);

        Map<String, Object> comeFrom = new HashMap<>();
        comeFrom.put("app_name", config.getAppName());
        comeFrom.put("version", config.getAppVersionName());
        comeFrom.put("project_name", config.getProjectName());

        Map<String, Object> extra = new HashMap<>();
        extra.put("come_from", comeFrom);

        RequestBuilder2 builder = new RequestBuilder2();
        builder.setEncrypt(true);
        builder.setAppName(config.getReqServerName());
        builder.setAppVersion(config.getReqServerVersion());
        builder.setRequestCtx(config.getRequestCtx());
        builder.setParams(paramMap);
        builder.setExtraMap(extra);
        return builder.build();
    }

    /**
     * A response counts as usable only when it is non-null, its code is 0 and it carries data;
     * code 205 or any other code fails.
     */
    public static boolean isSuccess(ResourceResponse response) {
        return response != null && response.getCode() == 0 && response.getData() != null;
    }

    /**
     * Serializes with a fresh Gson; a null response gives null rather than the text "null".
     */
    @Nullable
    public static <T extends ResourceResponse> String toJson(T response) {
        String json = null;
        if (response != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            json = gson.toJson(response);
        }
        return json;
    }

    /**
     * Assembles the encoded "req" value. The setters only store references; build must come last
     * and runs validate itself.
     */
    private static final class RequestBuilder2 {

        private String osType;
        private String device;
        private String appVersion;
        private String appName;
        private Map<String, Object> params;
        private boolean encFlag;
        /**
         * When true, build Base64-encodes the finished envelope; when false, the JSON text is sent
         * as it is.
         */
        private boolean encrypt;
        private Map<String, Object> extraMap;
        private JSONObject requestCtx;

        private RequestBuilder2() {
        }

        /**
         * Defaults the OS type to "android" and the device to the model name when they are unset.
         * App version, app name and params are required, and a missing one throws
         * IllegalArgumentException.
         */
        private void validate() {
            if (TextUtils.isEmpty(osType)) {
                osType = "android";
            }

            if (TextUtils.isEmpty(device)) {
                device = getDeviceModel();
            }

            if (TextUtils.isEmpty(appVersion)) {
                throw new IllegalArgumentException("AppVer can't be null or empty");
            }

            if (TextUtils.isEmpty(appName)) {
                throw new IllegalArgumentException("AppName can't be null or empty");
            }

            if (params == null) {
                throw new IllegalArgumentException("ParamMap can't be null");
            }

        }

        /**
         * Removes all whitespace from the model, e.g. "Pixel 7 Pro" becomes "Pixel7Pro"; a null
         * model gives "".
         */
        private String getDeviceModel() {
            String model = DeviceInfoMonitor.getModel();
            if (model != null) {
                return model.trim().replaceAll("\\s*", "");
            } else {
                return "";
            }
        }

        /**
         * Hashes the params JSON wrapped in two fixed salt strings, then keeps characters 5
         * through 23 of the 32-character hex digest, a 19-character code. If hashing fails, md5
         * returns its input, and the slice is taken from the salted text instead.
         */
        private String getSignCode(String param) {
            String signCode = md5("SIGN_SALT_PREFIX" + param + "SIGN_SALT_SUFFIX");
            return signCode.substring(5, signCode.length() - 8);
        }

        /**
         * Lower-case hex MD5 of the UTF-8 bytes. Each byte is masked to 0..255 and padded to two
         * digits, e.g. 0x0A becomes "0a", so a successful result is 32 characters. Empty input,
         * and any exception, return the input unchanged.
         */
        private String md5(String str) {
            if (!TextUtils.isEmpty(str)) {
                MessageDigest digest;
                try {
                    digest = MessageDigest.getInstance("MD5");
                    digest.update(str.getBytes(StandardCharsets.UTF_8));
                    byte[] bytes = digest.digest();
                    StringBuilder builder = new StringBuilder();
                    for (byte b : bytes) {
                        int value = b & 0xff;
                        if (Integer.toHexString(value).length() == 1) {
                            builder.append("0");
                        }
                        builder.append(Integer.toHexString(value));
                    }
                    str = builder.toString();
                } catch (Exception e) {
                    //ignore
                }
            }
            return str;
        }

        RequestBuilder2 setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        RequestBuilder2 setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        RequestBuilder2 setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        RequestBuilder2 setExtraMap(Map<String, Object> extraMap) {
            this.extraMap = extraMap;
            return this;
        }

        RequestBuilder2 setRequestCtx(JSONObject requestCtx) {
            this.requestCtx = requestCtx;
            return this;
        }

        RequestBuilder2 setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        /**
         * Produces the one-entry map {"req": value}. It serializes params, builds a header object
         * with the sign code and timestamp, splices the params in as "param", prepends each extra,
         * and then Base64-encodes if asked.
         */
        Map<String, String> build() {
            validate();

            Map<String, String> result = new LinkedHashMap<>();
            Map<String, Object> tempMap = new LinkedHashMap<>();
            // 第一步,将param转换成一串字符串的json格式
            String paramStr;
            try {
                // The same string is both signed and spliced in as "param", so the signature
                // covers the exact params text that is sent.
                JSONObject paramJson = new JSONObject(this.params);
                paramStr = paramJson.toString();
            } catch (Exception e) {
                e.printStackTrace();
                paramStr = "";
            }

            // 第三步,算出sign_code
            tempMap.put("os_type", this.osType);
            tempMap.put("version", this.appVersion);
            tempMap.put("app_name", this.appName);
            tempMap.put("sign_code", getSignCode(paramStr));
            // ctime is the current time in milliseconds, so two builds of the same params give
            // different envelopes.
            tempMap.put("ctime", "" + System.currentTimeMillis());
            tempMap.put("is_enc", "" + (encFlag ? 1 : 0));
            tempMap.put("device", device);
            tempMap.put("request_ctx", requestCtx);

            JSONObject tempJson = new JSONObject(tempMap);
            String tempStr = tempJson.toString();

            // 跳过最后一个字符
            tempStr = tempStr.substring(0, tempStr.length() - 1);
            tempStr += ", \"param\":" + paramStr + "}";

            String resultStr;
            // Each extra entry is prepended: the builder is cleared, writes {"key":value, and then
            // appends the current envelope without its opening brace. With the single "come_from"
            // extra, {"os_type":...} becomes {"come_from":{...},"os_type":...}. Entries with empty
            // keys are skipped, and values other than String or Map throw
            // IllegalArgumentException.
            if (this.extraMap != null && !this.extraMap.isEmpty()) {
                StringBuilder extraBuilder = new StringBuilder();
                for (Map.Entry<String, Object> e : this.extraMap.entrySet()) {
                    String key = e.getKey();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    Object object = e.getValue();
                    if (object instanceof String) {
                        if (extraBuilder.length() > 0) {
                            extraBuilder.setLength(0);
                        }
                        extraBuilder.append("{\"");
                        extraBuilder.append(key);
                        extraBuilder.append("\"").append(":");
                        // JSONObject.quote wraps the string value in quotes and escapes it.
                        extraBuilder.append(JSONObject.quote((String) object));
                    } else if (object instanceof Map) {
                        //noinspection unchecked
                        Map<String, Object> map = (Map) object;

                        if (extraBuilder.length() > 0) {
                            extraBuilder.setLength(0);
                        }

                        extraBuilder.append("{\"");
                        extraBuilder.append(key);
                        extraBuilder.append("\"").append(":");
                        extraBuilder.append(new JSONObject(map));
                    } else {
                        throw new IllegalArgumentException("Data type of ExtraMap only support String or Map");
                    }
                    extraBuilder.append(",");
                    extraBuilder.append(tempStr.substring(1, tempStr.length()));

                    tempStr = extraBuilder.toString();
                }
            }

            if (this.encrypt) {
                // getBytes uses the platform default charset, and NO_WRAP keeps the Base64 output
                // free of line breaks.
                resultStr = new String(Base64.encode(tempStr.getBytes(), Base64.NO_WRAP));
            } else {
                resultStr = tempStr;
            }

            result.put("req", resultStr);
            return result;
        }

    }

    /**
     * Holds the listener through a WeakReference, so once nothing else references the callback it
     * can be collected and later events are silently dropped. Only onFailure, onExpired, onSuccess
     * and onError are called here; onStart and onFinish are not.
     */
    protected static final class CallbackWrapper<T extends ResourceResponse> implements Callback<T> {

        private WeakReference<ResponseCallback<T>> listener;

        CallbackWrapper(ResponseCallback<T> l) {
            this.listener = new WeakReference<>(l);
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            // 网络请求失败
            ResponseCallback<T> callback = listener.get();
            if (callback != null) {
                callback.onFailure(call, t);
            }
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            // Retrofit gives a null body() for unsuccessful HTTP statuses, so those reach the
            // final branch as onError(-1, "parse data error!").
            ResourceResponse resp = response.body();
            if (resp != null) {
                // Code 205 goes to onExpired, 0 to onSuccess, and any other code to onError with
                // the server's code and message.
                if (resp.getCode() == 205) {
                    ResponseCallback<T> callback = listener.get();
                    if (callback != null) {
                        callback.onExpired();
                    }
                }
                else if (resp.getCode() == 0) {
                    ResponseCallback<T> callback = listener.get();
                    if (callback != null) {
                        callback.onSuccess((T) resp);
                    }
                }
                // 服务端返回的其他错误
                else {
                    ResponseCallback<T> callback = listener.get();
                    if (callback != null) {
                        callback.onError(resp.getCode(), resp.getMessage());
                    }
                }
            }
            // 解析出来的数据不合法
            else {
                ResponseCallback<T> callback = listener.get();
                if (callback != null) {
                    callback.onError(-1, "parse data error!");
                }
            }
        }
    }

}
