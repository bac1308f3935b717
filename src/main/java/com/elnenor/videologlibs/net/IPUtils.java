/*
 * Builds the JSON envelope the server expects and either returns it as a POST body or packs it
 * into a GET URL. buildRequest wraps the caller's params with the app version, OS type, timestamp,
 * app name, device id and a sign code derived from the params. appendParams then adds each pair to
 * the URL as a query argument, Base64-encoding the values. postRequest takes the GET form of that
 * URL and sends it with HttpClient, returning the response body as text. The version, app name and
 * IMEI come from VlogConfigHolder, so its resource config must be set before any request is built.
 */
package com.elnenor.videologlibs.net;

import android.util.Base64;
import android.util.Pair;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.HttpClient;

import com.elnenor.videologlibs.config.VlogConfigHolder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 构造请求json
 */
public class IPUtils
{

    /**
     * Http请求方式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HttpMethod
    {
        int GET = 0;
        int POST = 1;
    }

    /**
     * 创建请求数据
     *
     * @param option 请求方式
     * @param url    请求url
     * @param param  请求参数
     * @return POST时为请求json，否则为构建好参数的url
     */
    public static String buildRequest(@HttpMethod int option, String url, JSONObject param)
    {

        JSONObject result = new JSONObject();
        String request;
        try
        {
            // A null param becomes an empty object, so both the "param" entry and the sign code
            // still get built from "{}".
            if (param == null)
            {
                param = new JSONObject();
            }
            result.put("param", param);
            result.put("version", VlogConfigHolder.getResourceConfig().getAppVersionName());
            result.put("os_type", "android");
            result.put("ctime", System.currentTimeMillis());
            String appName = VlogConfigHolder.getResourceConfig().getAppName();
            result.put("app_name", appName);
            // The sign covers only the param JSON, wrapped in fixed text. It is hashed with MD5,
            // and then the first five and the last eight characters of the digest string are
            // dropped.
            String sign_code = FileUtils2.hash("MD5", "poco_" + param.toString() + "_app");
            result.put("sign_code", sign_code.substring(5, sign_code.length() - 8));
            result.put("is_enc", 0);
            result.put("imei", VlogConfigHolder.getResourceConfig().getIMEI());
            request = result.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
            request = null;
        }

        if (option == HttpMethod.POST)
        {
            return request;
        } else
        {
            // For GET, the whole envelope goes into one query argument named req.
            ArrayList<Pair<String, String>> params = new ArrayList();
            Pair<String, String> param_data = new Pair("req", request);
            params.add(param_data);
            return appendParams(url, params, true);
        }
    }

    private static String appendParams(String url, ArrayList<Pair<String, String>> params, boolean base64)
    {
        if (params != null)
        {
            if (!url.contains("?"))
            {
                url += "?";
            } else
            {
                if (!url.substring(url.length() - 1).equals("&"))
                {
                    url += "&";
                }
            }

            try
            {
                for (int i = 0; i < params.size(); i++)
                {
                    Pair<String, String> param = params.get(i);
                    if (i != 0)
                    {
                        url += "&";
                    }
                    if (base64)
                    {
                        byte[] temp = param.second.getBytes();
                        // NO_WRAP keeps the encoded value on one line, so no line breaks end up
                        // inside the URL.
                        temp = Base64.encode(temp, Base64.NO_WRAP);
                        url += param.first + "=" + new String(temp);
                    } else
                    {
                        url += param.first + "=" + param.second;
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 发送请求
     *
     * @param url   目标地址
     * @param param 请求参数
     * @return 请求返回内容
     */
    public static String postRequest(String url, JSONObject param)
    {
        HttpClient client = new HttpClient();
        // The request is built in its GET form, with the JSON carried in the req argument of the
        // URL itself. The client is given that full URL.
        String args = buildRequest(HttpMethod.GET, url, param);
        HttpClient.ImageBytes imageBytes = client.request(args);
        // The response bytes are decoded with the platform default charset. A missing response or
        // missing body gives null.
        return imageBytes != null && imageBytes.data != null ? new String(imageBytes.data) : null;
    }
}
