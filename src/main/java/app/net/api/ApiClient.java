/*
 * Sends an API request through ApiRequester using the app and device fields from a RequestInfo,
 * then turns the returned body into an object of the given response class. The two methods differ
 * only in transport: request uses the GET form, and requestWithFilters uses the POST form with
 * extra request parts.
 */
package app.net.api;

import android.text.TextUtils;

import app.net.request.ApiRequester;
import cn.garmevio.tianutils.HttpClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ApiClient {
    /**
     * Returns null when url is empty or the body comes back missing or empty; info must be
     * non-null once url is set.
     */
    public static BaseResponse request(Class<? extends BaseResponse> responseClass, String url, boolean encrypted, JSONObject params, HashMap<String, String> headers, RequestInfo info) throws Throwable {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        byte[] result = ApiRequester.fetch(
                url,
                info.getVersion(),
                info.getAppName(),
                encrypted,
                info.getImei(),
                info.getRequestCtx(),
                params,
                headers
        );

        if (result == null || result.length <= 0) {
            return null;
        }

        // The class needs an accessible no-argument constructor, or newInstance throws and the
        // exception leaves the method. The body is decoded with the platform default charset. The
        // boolean from handleResponse is ignored, so the caller gets the object whether or not
        // onData ran and must check retCode itself.
        BaseResponse response = responseClass.newInstance();
        response.handleResponse(new String(result));
        return response;
    }

    /**
     * Same steps as request, but the filters list goes to the POST transport along with the other
     * fields.
     */
    public static BaseResponse requestWithFilters(Class<? extends BaseResponse> responseClass, String url, boolean encrypted, JSONObject params, HashMap<String, String> headers, List<HttpClient.RequestPart> filters, RequestInfo info) throws Throwable {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        byte[] result = ApiRequester.fetchWithFilters(
                url,
                info.getVersion(),
                info.getAppName(),
                encrypted,
                info.getImei(),
                info.getRequestCtx(),
                params,
                headers,
                filters
        );

        if (result == null || result.length <= 0) {
            return null;
        }

        BaseResponse response = responseClass.newInstance();
        response.handleResponse(new String(result));
        return response;
    }
}
