/*
 * Parses a JSON envelope in two layers and hands the inner ret_data object to a subclass's
 * parseData. parse succeeds only when the outer code is 200 and the data object's ret_code is 0. A
 * missing key or malformed JSON is caught and reported as false. code and retCode keep their
 * values afterwards, so callers can see which layer failed.
 */
package app.net.api2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * ApiResponse负责解数据，子类在parseData里解析具体字段
 */
public abstract class ApiResponse {
	public int code;
	public int retCode;

	public final boolean parse(String data) {
		try {
			JSONObject jsonObject = readEnvelope(data);
			if (jsonObject != null && code == 200) {
				readRetCode(jsonObject);
				if (retCode == 0) {
					return parseData(jsonObject.getJSONObject("ret_data"));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 解数据，写在childclass里
	 * @param jsonObject ret_data:{} 里面的{}
	 */
	protected abstract boolean parseData(@NonNull JSONObject jsonObject) throws Throwable;

	protected @Nullable
	JSONObject readEnvelope(String data) throws Throwable {
		JSONObject root = new JSONObject(data);
		code = root.getInt("code");
		// The message value is read only to require the key; if it is missing this throws and
		// parse returns false.
		root.getString("message");
		return root.getJSONObject("data");
	}

	protected void readRetCode(@NonNull JSONObject jsonObject) throws Throwable {
		retCode = jsonObject.getInt("ret_code");
		if (jsonObject.has("ret_msg")) {
			jsonObject.getString("ret_msg");
		}
	}
}
