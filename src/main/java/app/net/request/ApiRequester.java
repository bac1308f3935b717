/*
 * Packs app, device and caller parameters into one signed JSON envelope and sends it with
 * HttpClient. buildRequestJson makes the envelope. fetch and fetchWithTimeout send it
 * Base64-encoded in a req query parameter by GET. fetchWithFilters sends it URL-encoded in a req
 * header by POST, along with the request parts. Each sender returns the response bytes, or null
 * when the client returns no response.
 */
package app.net.request;

import android.util.Base64;

import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.HttpClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ApiRequester {
    /**
     * Only param feeds the signature: its JSON text is wrapped as acme_ plus text plus _app and
     * hashed with MD5, so the other envelope fields are not covered. Any exception is printed and
     * swallowed, and the method still returns the fields added before it.
     */
    public static String buildRequestJson(String version, String appName, boolean isEnc, String imei, JSONObject requestCtx, JSONObject param) {
        JSONObject payload = new JSONObject();
        try {
            // A null param becomes an empty object, so both sign_code and param are always present
            // when no exception occurs.
            if (param == null) param = new JSONObject();
            String raw = FileUtils2.hash("MD5", "acme_" + param.toString() + "_app");
            // Drops 5 characters from the front and 8 from the end; for a 32-character hash string
            // this keeps indices 5 to 23, which is 19 characters.
            String signCode = raw.substring(5, raw.length() - 8);

            payload.put("version", version);
            payload.put("os_type", "android");
            // ctime is in milliseconds, so the envelope changes on every call while sign_code
            // stays the same for equal param text.
            payload.put("ctime", System.currentTimeMillis());
            payload.put("app_name", appName);
            payload.put("request_ctx", requestCtx);
            payload.put("is_enc", isEnc ? 1 : 0);

            // The imei and oaid keys are left out entirely when their values are null; getOaid is
            // called twice, once to test and once to store.
            if (imei != null) {
                payload.put("imei", imei);
            }
            if (FileUtils2.getOaid() != null) {
                payload.put("oaid", FileUtils2.getOaid());
            }
            payload.put("sign_code", signCode);
            payload.put("param", param);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return payload.toString();
    }

    public static byte[] fetch(String baseUrl, String version, String appName, boolean isEnc, String imei, JSONObject requestCtx, JSONObject param, HashMap<String, String> headers) {
        return fetchWithTimeout(baseUrl, version, appName, isEnc, imei, requestCtx, param, headers, 0);
    }

    public static byte[] fetchWithTimeout(String baseUrl, String version, String appName, boolean isEnc, String imei, JSONObject requestCtx, JSONObject param, HashMap<String, String> headers, int timeoutMs) {
        // A base with no '?' gets '?req=' appended, and one that already has a query gets '&req=',
        // so existing parameters are kept.
        StringBuilder urlBuilder = new StringBuilder(256)
                .append(baseUrl)
                .append(baseUrl.contains("?") ? '&' : '?')
                .append("req=");
        String body = buildRequestJson(version, appName, isEnc, imei, requestCtx, param);
        // URL_SAFE uses - and _ in place of + and /, and NO_WRAP removes line breaks, so the text
        // can go into the URL as it is; getBytes uses the platform default charset.
        urlBuilder.append(new String(Base64.encode(body.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)));

        HttpClient client = new HttpClient();
        // A timeout of 0, which fetch passes, leaves the client's own connect and read timeouts
        // unchanged.
        if (timeoutMs > 0) {
            client.connectTimeout = timeoutMs;
            client.readTimeout = timeoutMs;
        }
        HttpClient.ImageBytes response = client.get(urlBuilder.toString(), headers);
        return response != null ? response.data : null;
    }

    public static byte[] fetchWithFilters(String baseUrl, String version, String appName, boolean isEnc, String imei, JSONObject requestCtx, JSONObject param, HashMap<String, String> headers, List<HttpClient.RequestPart> filters) {
        String body = buildRequestJson(version, appName, isEnc, imei, requestCtx, param);

        // When headers is given, the req entry is put into the caller's own map and stays there
        // after the call.
        HashMap<String, String> combinedHeaders = headers;
        if (combinedHeaders == null) {
            combinedHeaders = new HashMap<>();
        }
        // The one-argument URLEncoder.encode uses the platform default charset.
        combinedHeaders.put("req", URLEncoder.encode(body));

        HttpClient client = new HttpClient();
        HttpClient.ImageBytes response = client.post(baseUrl, combinedHeaders, filters);
        return response != null ? response.data : null;
    }
}
