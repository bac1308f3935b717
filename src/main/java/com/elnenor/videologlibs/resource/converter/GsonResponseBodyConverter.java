/*
 * Turns an encrypted or plain server reply into a flat {code, message, data} JSON string that the
 * Gson adapter parses into T. Checks run in order, and each failure returns an error envelope
 * instead of throwing: an empty body gives -1, a body that is not a JSON object gives -2, a code
 * other than 200 passes that code on, missing or non-object data gives -4, no ret_code gives -5
 * and a non-integer ret_code gives -6. Only unexpected exceptions escape, wrapped as
 * RuntimeException.
 */
package com.elnenor.videologlibs.resource.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elnenor.cipher.CipherUtil;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    /**
     * Only the adapter is kept; the Gson passed in is not used.
     */
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    private String errorResponse(int code, String error) {
        return this.responseJson(code, error, null);
    }

    /**
     * message is quoted as a JSON string while data is spliced in as raw JSON text, so null
     * becomes the literal null; errorResponse(-4, "Data is illegal") gives {"code":-4,
     * "message":"Data is illegal", "data":null}.
     */
    private String responseJson(int code, String message, String data) {
        return "{" +
                "\"code\":" + code + ", " +
                "\"message\":" + (message == null ? "null" : JSONObject.quote(message)) + ", " +
                "\"data\":" + data + "}";
    }

    private String emptyToNull(String str) {
        return TextUtils.isEmpty(str) ? null : str;
    }

    @Override
    public T convert(@NonNull ResponseBody value) throws IOException {
        try {
            try {
                byte[] reponse = value.bytes();
                String body = null;
                if (reponse != null && reponse.length > 0) {
                    // Decrypt the body; fall back to the raw bytes when nothing comes out
                    byte[] newFlow = CipherUtil.df(new ByteArrayInputStream(reponse));
                    if (newFlow != null && newFlow.length > 0) {
                        body = new String(newFlow);
                    } else {
                        body = new String(reponse);
                    }
                }
                if (TextUtils.isEmpty(body)) {
                    return adapter.fromJson(this.errorResponse(-1, "Response body is null or empty"));
                }
                JSONObject json = null;
                try {
                    json = new JSONObject(body);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not a JSON object yields the same error envelope as a missing code.
                if (json == null) {
                    return adapter.fromJson(this.errorResponse(-2, "Response is illegal"));
                }
                // A missing code reads as -2 and a missing message as "Response is illegal", so an
                // object without a code yields the -2 envelope.
                int code = json.optInt("code", -2);
                String message = json.optString("message", "Response is illegal");
                if (code != 200) {
                    return adapter.fromJson(this.errorResponse(code, message));
                }
                if (!json.has("data")) {
                    return adapter.fromJson(this.errorResponse(-4, "Data is illegal"));
                }
                JSONObject data = null;
                try {
                    data = json.getJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data == null) {
                    return adapter.fromJson(this.errorResponse(-4, "Data is illegal"));
                }
                if (!data.has("ret_code")) {
                    return adapter.fromJson(this.errorResponse(-5, "RestCode field does not exist"));
                }
                int resultCode;
                try {
                    resultCode = data.getInt("ret_code");
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = -6;
                }
                if (resultCode == -6) {
                    return adapter.fromJson(this.errorResponse(-6, "RestCode is illegal"));
                }
                int result = resultCode;
                // ret_msg wins; ret_notice is used only when ret_msg is absent or empty.
                String msg = data.optString("ret_msg");
                if (TextUtils.isEmpty(msg)) {
                    msg = data.optString("ret_notice");
                }
                String ret_data = null;
                // ret_data is forwarded only for ret_code 0 and is inserted as JSON text, e.g.
                // ret_data {"list":[]} with ret_msg "ok" becomes {"code":0, "message":"ok",
                // "data":{"list":[]}}; any other ret_code carries null data.
                if (result == 0) {
                    ret_data = data.optString("ret_data");
                }
                return adapter.fromJson(this.responseJson(result, emptyToNull(msg), emptyToNull(ret_data)));
            } catch (Exception e) {
                // Every failure, including IOException, leaves as a RuntimeException carrying
                // the cause's message and the cause itself.
                throw new RuntimeException(e.getMessage(), e);
            }
        } finally {
            // Runs on every path, thrown exceptions included, so the response body is always
            // released.
            value.close();
        }
    }
}
