/*
 * Builds the two OkHttp interceptors used by the HTTP client. The header interceptor sends each
 * request first. When the reply has status 205, it fetches a new token through
 * ApiService.refreshToken, stores it with Configure, writes it into the request's encoded payload
 * as "access_token", and sends the request once more. The logging interceptor prints full request
 * and response bodies, but only when debug logging is enabled for the "requestUrl" tag.
 */
package com.elnenor.socialitylib.http;

import android.content.Context;
import android.util.Log;

import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.model.TokenInfo;
import com.elnenor.socialitylib.util.Base64;
import com.elnenor.socialitylib.util.Configure;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;

import org.json.JSONObject;

/**
 * 客户端日志拦截器
 */
public class InterceptorUtil {

    /**
     * 首部拦截器--验证处理
     * @param
     * @return
     */
    public static Interceptor HeaderInterceptor(final Context mContext){
        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // The original request always goes out before any refresh; only its status decides
                // whether a refresh and a retry happen.
                Response response = chain.proceed(request);
                if (response.code() == 205) {//表示access_token验证过期，需要刷新token
                    JSONObject tokenObj = new JSONObject();
                    try {
                        tokenObj.put("refresh_token", Configure.getAccessToken(mContext));
                        tokenObj.put("user_id",Configure.getUserId(mContext));
                        // ApiHelper.getPostParams turns the JSON into multipart parts, and
                        // execute() runs the refresh synchronously on the interceptor's thread.
                        // The retried request therefore waits for the new token.
                        retrofit2.Call<BaseModel<TokenInfo>> call = RetrofitFactory.getInstance(mContext).getApiService().refreshToken(ApiHelper.getPostParams(tokenObj));
                        retrofit2.Response<BaseModel<TokenInfo>> result = call.execute();
                        BaseModel<TokenInfo> bm = result.body();

                        // If the refresh reply has no body or no data, the exception is caught
                        // below and the original 205 response is returned unchanged.
                        Configure.setAccessToken(mContext,bm.getData().access_token);

                        if("GET".equals(request.method())) {//get请求处理
                            String requestUrl = resetGetHttpUrl(request.url(), bm.getData().access_token);
                            Request newRequest = request.newBuilder().get().url(requestUrl).build();
                            // The first response is closed before proceeding again so its body is
                            // released. There is a single retry, and its response is returned
                            // whatever its status.
                            response.close();
                            return chain.proceed(newRequest);
                        }else {//除get请求之外其他请求的处理
                            // Only multipart bodies are rewritten. For any other body type, or
                            // when rebuilding fails and returns null, control reaches the final
                            // return and the caller receives the original 205 response.
                            if(request.body() instanceof okhttp3.MultipartBody) {
                                MultipartBody newBody=getNewMultiBody((MultipartBody)request.body(),bm.getData().access_token);
                                if(newBody!=null) {
                                    Request newRequest = request.newBuilder().post(newBody).build();
                                    response.close();
                                    return chain.proceed(newRequest);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                return response;
            }
        };
        return headerInterceptor;
    }

    /**
     * log日志拦截器
     * @return
     */
    public static HttpLoggingInterceptor LogInterceptor(){
        //日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // HttpLoggingInterceptor calls log() for every line at BODY level. Log.isLoggable
                // gates the output on the "requestUrl" tag's debug setting, and the Log.w call
                // then writes it at warning level.
                if (Log.isLoggable("requestUrl", Log.DEBUG)) {
                    Log.w("requestUrl", "log: "+message);
                }
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * 传进来的body重新写request
     * @param body
     * @return
     */
    private static MultipartBody getNewMultiBody(MultipartBody body,String accessToken){
        try {
            Buffer buffer = new Buffer();
            // Only part 0 is read. It must be UTF-8 JSON whose "param" field holds a JSON string.
            // Any other parts are not carried into the new body, which has a single "req" form
            // part built from the updated params.
            body.part(0).body().writeTo(buffer);
            String bodyString = buffer.clone().readString(Charset.forName("UTF-8"));
            JSONObject bodyObj = new JSONObject(bodyString);
            JSONObject paramsObj = new JSONObject(bodyObj.getString("param"));
            paramsObj.put("access_token",accessToken);
            bodyObj.put("param",paramsObj);

            JSONObject postOBJ = ApiHelper.getParams(paramsObj);
            MultipartBody mBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("req", postOBJ.toString())
                    .build();
            return mBody;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    private static String resetGetHttpUrl(HttpUrl url,String accessToken){
        try {
            String reqStr = url.queryParameter("req");
            // The "req" query value is Base64-decoded into JSON with a "param" field. A missing
            // "req" or bad JSON throws, and the method returns null.
            String getparaStr = new String(Base64.decode(reqStr));
            JSONObject bodyObj = new JSONObject(getparaStr);
            JSONObject paramsObj = new JSONObject(bodyObj.getString("param"));
            paramsObj.put("access_token",accessToken);
            bodyObj.put("param",paramsObj);

            String req = ApiHelper.getGetParams(paramsObj);
            String reqUrl = url.toString().split("req=")[0] + "req="+req;
            return reqUrl;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
