/*
 * Supplies the fetch, cache and parse hooks that MainThreadCache calls for a JSON resource list.
 * Remote data comes from a GET whose URL carries a signed, Base64-encoded JSON request. The raw
 * bytes are written to the cache path and later read back from there or from a fallback path.
 * parseResponse expects a wrapped response with items under data.ret_data.list, while the bundled
 * asset read by loadLocalRes is a bare array handled by parseJson. Subclasses provide URLs, paths,
 * the Gson configuration and per-item parsing, and items that parse to null are dropped.
 */
package app.template;

import android.content.Context;
import android.util.Base64;

import app.cache2.CacheKey;
import app.cache2.MainThreadCache;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.FileUtils2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.d_2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResourceLoader<ResType extends BaseRes, ResArrType> extends MainThreadCache<ResType, ResArrType> {
    protected abstract String getBaseUrl(Context context);

    protected abstract String getAssetName();
    protected abstract String getCachePath(Context context);
    protected abstract String getFallbackPath(Context context);

    /**
     * Applied through GsonBuilder.a each time a Gson instance is built for a parse.
     */
    protected abstract d_2 createGsonConfig();
    /**
     * parseJson uses this two-argument form; parseResponse uses the overload that takes isDefault.
     */
    protected abstract ResType parseItem(Gson gson, JsonElement jsonObject);
    protected abstract ResType parseItem(Gson gson, JsonElement jsonObject, boolean isDefault);

    /**
     * Both versions are fixed at 0, so local and cloud versions always compare equal.
     */
    @Override
    protected int getLocalVersion() {
        return 0;
    }

    @Override
    protected int getCloudVersion() {
        return 0;
    }

    /**
     * Accepts a byte[] (decoded with the platform default charset) or a String. Any other input,
     * including null, yields the empty collection from createResArr. Expected shape:
     * {"data":{"ret_data":{"list":[item, ...]}}}.
     */
    protected ResArrType parseResponse(Object data, boolean isDefault) {
        ResArrType resArr = createResArr();
        String json;
        if(data instanceof byte[]) {
            json = new String((byte[])data);
        } else if(data instanceof String) {
            json = (String) data;
        } else {
            json = null;
        }
        if(json != null) {
            try {
                JsonParser parser = new JsonParser();
                JsonObject object = parser.parse(json).getAsJsonObject();
                // If data or ret_data is missing, an exception is thrown, printed below, and the
                // collection returned still holds only the items added before the failure.
                if(object.h()) {
                    GsonBuilder builder = new GsonBuilder();
                    builder.a(createGsonConfig());
                    Gson gson = builder.create();
                    JsonArray array = object.getAsJsonObject("data").getAsJsonObject("ret_data").getAsJsonArray("list");
                    // Items are read only when array.f() holds and array.g() does not. Otherwise
                    // the collection stays empty.
                    if(array.f() && !array.g()) {
                        for(JsonElement ele : array) {
                            ResType res = parseItem(gson, ele, isDefault);
                            if(res != null) {
                                addRes(resArr, res);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resArr;
    }

    /**
     * Builds a new client for each call. Returns the body bytes on a successful status, or null on
     * a failed status or an IOException. Other exceptions are not caught here.
     */
    public byte[] downloadBytes(String url) {
        byte[] bytes = null;
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            if(response.isSuccessful()){
                bytes = response.body().bytes();
            } else {
                // On failure the body is closed without reading. On success, bytes() consumes it.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }


    /**
     * Same decoding as parseResponse, but the input must be a top-level JSON array of items, with
     * no data.ret_data wrapper.
     */
    protected ResArrType parseJson(Object data){
        ResArrType resArr = createResArr();
        String json;
        if(data instanceof byte[]) {
            json = new String((byte[])data);
        } else if(data instanceof String) {
            json = (String) data;
        } else {
            json = null;
        }
        if(json != null) {
            try {
                GsonBuilder builder = new GsonBuilder();
                builder.a(createGsonConfig());
                Gson gson = builder.create();
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(json).getAsJsonArray();
                if(array.f() && !array.g()) {
                    for(JsonElement ele : array) {
                        ResType res = parseItem(gson, ele);
                        if(res != null) {
                            addRes(resArr, res);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resArr;
    }

    @Override
    protected void onResParsed(Context context, ResArrType resArr) {

    }

    /**
     * Appends "&req=" plus the Base64 (NO_WRAP) form of the request JSON, so baseUrl must already
     * contain a query string. ctime changes the URL on every call.
     */
    protected String buildRequestUrl(Context context) throws JSONException {
        String baseUrl = getBaseUrl(context);
        JSONObject jsonObject = new JSONObject();

        JSONObject paramObj = new JSONObject();
        if(AppConfig.isBeta) {
            // The beta flag is sent as 1 and release as 2, not as a boolean.
            paramObj.put("is_beta", 1);
        } else {
            paramObj.put("is_beta", 2);
        }
        paramObj.put("page_type", "7");
        paramObj.put("group", "-2,-1,0,1");

        jsonObject.put("param", paramObj);
        jsonObject.put("version", "3.0.0");
        jsonObject.put("os_type", "android");
        jsonObject.put("ctime", System.currentTimeMillis());
        jsonObject.put("app_name", "material_platform_android");
        // The signature covers only paramObj's JSON text between a fixed prefix and "_app". If the
        // digest is 32 hex characters, substring(5, 24) keeps the 19 characters from index 5
        // through 23.
        String checkedCode = FileUtils2.digest("MD5", "YOUR_SIGN_SALT_" + paramObj.toString() + "_" + "app");
        checkedCode = checkedCode.substring(5,checkedCode.length() - 8);
        jsonObject.put("sign_code", checkedCode);
        jsonObject.put("is_enc", 0);

        JSONObject comeFromObj = new JSONObject();
        comeFromObj.put("app_name", AppConfig.appName);
        comeFromObj.put("version", AppConfig.appVersion);
        comeFromObj.put("project_name", AppConfig.projectName);
        jsonObject.put("come_from", comeFromObj);

        // getBytes uses the platform default charset before encoding.
        return new StringBuilder(baseUrl).append("&req=").append(new String(Base64.encode(jsonObject.toString().getBytes(),Base64.NO_WRAP))).toString();
    }

    /**
     * Reads the bundled asset line by line, adding back a '\n' after each line, then parses it
     * with parseJson. Returns null if the asset cannot be read, but an empty collection if the
     * parse fails.
     */
    @Override
    protected ResArrType loadLocalRes(Context context, CacheKey key) {
        ResArrType var = null;
        InputStream fileIns;
        InputStreamReader reader = null;
        BufferedReader buffReader = null;
        try
        {
            fileIns = context.getAssets().open(getAssetName());
            reader = new InputStreamReader(fileIns);
            buffReader = new BufferedReader(reader);
            String line;
            StringBuffer result = new StringBuffer();
            while((line = buffReader.readLine()) != null)
            {
                result.append(line);
                result.append('\n');
            }
            buffReader.close();
            reader.close();

            var = parseJson(result.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
            // Readers are closed again here so they are released when an exception skips the
            // closes in the try block. Closing an already closed reader has no effect.
            try {
                if(buffReader != null) {
                    buffReader.close();
                }
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
        return var;
    }

    @Override
    protected Object readCacheData(Context context, CacheKey key) {
        byte[] data = null;
        try {
            data = FileUtils2.readFile(getCachePath(context));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return data;
    }

    @Override
    protected Object downloadData(Context context, CacheKey key) {
        String url = null;
        try {
            url = buildRequestUrl(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return downloadBytes(url);
    }

    @Override
    protected Object readFallbackData(Context context, CacheKey key) {
        byte[] data = null;
        try {
            data = FileUtils2.readFile(getFallbackPath(context));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return data;
    }

    @Override
    protected ResArrType parseData(Context context, CacheKey key, Object data) {
        return parseResponse(data, false);
    }

    @Override
    protected ResArrType parseDefaultData(Context context, CacheKey key, Object data) {
        return parseResponse(data, true);
    }

    @Override
    protected void saveCacheData(Context context, CacheKey key, Object data) {
        try {
            FileUtils2.writeFile(getCachePath(context), (byte[])data);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
