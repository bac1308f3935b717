/*
 * Base for typed API responses: handleResponse parses the JSON body, stores the status codes in
 * the public fields and passes the data part to the subclass's onData.
 */
package app.net.api;

import android.text.TextUtils;

import org.json.JSONObject;

public abstract class BaseResponse {
    public int code;
    public int retCode;
    public String retMsg;

    /**
     * Status parsing comes before onData, which runs only when retCode is 0. Since retCode starts
     * at 0, data without ret_code still reaches onData. Any exception, such as a missing key or
     * data that is not an object, is printed and makes the result false.
     */
    public boolean handleResponse(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean handled = false;
        try {
            Object data = extractData(content);
            applyStatus(data);
            if (retCode == 0) {
                handled = onData(data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return handled;
    }

    protected Object extractData(String content) throws Throwable {
        JSONObject root = new JSONObject(content);
        // code, message and data must all be present, or getInt, getString or get throws; message
        // is read only for that check and then dropped.
        code = root.getInt("code");
        root.getString("message");
        return root.get("data");
    }

    protected void applyStatus(Object data) throws Throwable {
        // The cast throws if data is an array or a plain value, which ends handling with false.
        JSONObject obj = (JSONObject) data;
        if (obj.has("ret_code")) {
            retCode = obj.getInt("ret_code");
        }
        if (obj.has("ret_msg")) {
            retMsg = obj.getString("ret_msg");
        }
    }

    protected abstract boolean onData(Object data) throws Throwable;
}
