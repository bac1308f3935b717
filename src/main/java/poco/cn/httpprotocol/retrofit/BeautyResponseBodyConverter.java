/*
 * Unwraps the server envelope {code, message, data:{ret_code, ret_msg or ret_notice, ret_data}}
 * into a flat {code, message, data} JSON text, which the Gson adapter then parses into T. An empty
 * body or a non-200 code is still parsed into an error object rather than thrown. A structurally
 * broken envelope throws BeautyProtocolException with codes -3 to -6 and the raw text. The body is
 * closed in every case.
 */
package poco.cn.httpprotocol.retrofit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.cipher.CipherUtil;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public final class BeautyResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final TypeAdapter<T> adapter;

    BeautyResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    private String buildErrorJson(int code, String msg) {
        return buildJson(code, msg, null);
    }

    private String buildJson(int code, String msg, String data) {
        // data is inserted raw so it stays nested JSON or the literal null. msg is quoted, and a
        // null msg becomes the text null.
        return "{\"code\":" + code + ", \"message\":" + JSONObject.quote(String.valueOf(msg)) + ", \"data\":" + data + "}";
    }

    private String nullIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? null : str;
    }

    @Override
    public T convert(@NonNull ResponseBody responseBody) {
        try {
            byte[] rawBytes = responseBody.bytes();
            String unInflateBuff = null;
            if (rawBytes != null && rawBytes.length > 0) {
                InputStream is = new ByteArrayInputStream(rawBytes);
                // The bytes pass through CipherUtil.df first. A non-empty result is used,
                // otherwise the raw bytes are decoded directly, both with the platform default
                // charset.
                byte[] inflateBuff = CipherUtil.df(is);
                unInflateBuff = (inflateBuff != null && inflateBuff.length > 0) ? new String(inflateBuff) : new String(rawBytes);
            }
            if (TextUtils.isEmpty(unInflateBuff)) return adapter.fromJson(buildErrorJson(-1, "Response body is null or empty"));

            JSONObject jsonObject = new JSONObject(unInflateBuff);
            int code = jsonObject.optInt("code", -2);
            String message = jsonObject.optString("message", "Response is illegal");
            // A non-200 code is returned as an error object, e.g. {"code":500, "message":"...",
            // "data":null}; a missing code gives -2.
            if (code != 200) return adapter.fromJson(buildErrorJson(code, message));

            if (!jsonObject.has("data")) throw new BeautyProtocolException(-3, "RestData field does not exist", unInflateBuff);
            JSONObject data = null;
            try {
                data = jsonObject.getJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data == null) throw new BeautyProtocolException(-4, "Data is illegal", unInflateBuff);

            if (!data.has("ret_code")) throw new BeautyProtocolException(-5, "RestCode field does not exist", unInflateBuff);
            // -6 doubles as the unread marker, so a body whose ret_code really is -6 is rejected
            // like an unreadable one.
            int restCode = -6;
            try {
                restCode = data.getInt("ret_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (restCode == -6) throw new BeautyProtocolException(-6, "RestCode is illegal", unInflateBuff);

            String restMessage = data.optString("ret_msg");
            if (TextUtils.isEmpty(restMessage)) restMessage = data.optString("ret_notice");
            // ret_data is kept only when ret_code is 0, and an empty message or data becomes null.
            String restData = restCode == 0 ? data.optString("ret_data") : null;
            return adapter.fromJson(buildJson(restCode, nullIfEmpty(restMessage), nullIfEmpty(restData)));
        } catch (Exception e) {
            // Runtime exceptions, including BeautyProtocolException, propagate unchanged so
            // BeautyHttpObserver can match them; checked ones are wrapped.
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new RuntimeException(e.getMessage(), e);
        } finally {
            responseBody.close();
        }
    }
}
