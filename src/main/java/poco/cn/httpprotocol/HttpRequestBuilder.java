/*
 * Builds the single form field "req" for a request. validate fills defaults and checks required
 * fields, then the parameter map is serialised to JSON and signed. build assembles a header object
 * with that JSON nested under "param", prepends any extra entries and optionally Base64-encodes
 * the result. Setters store references and return the builder for chaining, and nothing is read
 * until build, which takes a fresh timestamp on each call.
 */
package poco.cn.httpprotocol;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *  请求头构造器
 *  格式如下
 *  {
 *      "os_type":"$ostype",
 *      "version":"$appversion",
 *      "app_name":"$appname",
 *      "sign_code":"$signcode",
 *      "ctime":"$currtime",
 *      "is_enc":"$isEncrypted",
 *      "device":"$device",
 *      "param":{}
 *  }
 */
public class HttpRequestBuilder {

    /**
     * When true, build replaces the assembled JSON text with its Base64 form.
     */
    private boolean base64Enabled;
    private Map<String, String> paramMap;
    /**
     * Optional top-level entries whose values must be String or Map; this is only checked inside
     * build.
     */
    private Map<String, Object> extraParams;
    /**
     * Only emitted as the is_enc flag, 1 or 0.
     */
    private boolean encrypted;
    private String osType;
    private String appVersion;
    private String appName;
    private String device;

    /**
     * Must run before build reads any field. os type and device fall back to defaults, while a
     * missing version, name or parameter map throws IllegalArgumentException.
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
        if (paramMap == null) {
            throw new IllegalArgumentException("ParamMap can't be null");
        }
    }

    private String getDeviceModel() {
        String model = DeviceInfoMonitor.getModel();
        // Strips all whitespace, so a model name with spaces becomes one token; a null model gives
        // an empty string.
        return model != null ? model.trim().replaceAll("\\s*", "") : "";
    }

    /**
     * Signs the parameter JSON by wrapping it in fixed prefix and suffix text, hashing it with MD5
     * and keeping the hex characters from index 5 up to length minus 8. For the usual 32-character
     * digest that leaves 19 characters.
     */
    private String computeSignCode(String param) {
        String origin = "poco_" + param + "_app";
        String sign = md5(origin);
        sign = sign.substring(5, sign.length() - 8);
        return sign;
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes; empty input or any exception returns the
     * input unchanged.
     */
    private String md5(String temp) {
        String encrypt = temp;
        if (!TextUtils.isEmpty(temp)) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(temp.getBytes("UTF-8"));
                byte[] md = md5.digest();
                int j = md.length;
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < j; i++) {
                    int a = md[i]&0xFF;
                    // Pads bytes below 0x10 with a leading zero so each byte yields two
                    // characters, and 16 bytes give 32.
                    if(Integer.toHexString(a).length() == 1)sb.append("0");
                    sb.append(Integer.toHexString(a));
                }
                encrypt = sb.toString();
            } catch (Exception e) {

            }
        }
        return encrypt;
    }

    public Map<String, String> build() {
        validate();
        Map<String, String> req = new LinkedHashMap<>();
        // Serialised once, so the signed text and the embedded param text are identical.
        JSONObject json = new JSONObject(paramMap);
        String param = json.toString();
        String signCode = computeSignCode(param);
        long ctime = System.currentTimeMillis();
        Map<String, Object> camelCaseMap = new LinkedHashMap<>();
        camelCaseMap.put("os_type", osType);
        camelCaseMap.put("version", appVersion);
        camelCaseMap.put("app_name", appName);
        camelCaseMap.put("sign_code", signCode);
        // ctime and is_enc are stored as strings, so they appear quoted in the JSON.
        camelCaseMap.put("ctime", "" + ctime);
        camelCaseMap.put("is_enc", "" + (encrypted ? 1 : 0));
        camelCaseMap.put("device", device);
        json = new JSONObject(camelCaseMap);
        String header = json.toString();
        // Drops the closing brace and appends the param JSON raw, so param is a nested object
        // rather than a quoted string, e.g. ..."device":"x", "param":{"k":"v"}}.
        header = header.substring(0, header.length() - 1) + ", \"param\":" + param + "}";
        if (extraParams != null && !extraParams.isEmpty()) {
            // Each extra entry is spliced in right after the opening brace, so extras end up ahead
            // of the fixed fields in reverse iteration order. String values are quoted and
            // escaped, and Map values are nested as objects.
            for(Map.Entry<String, Object> entry : extraParams.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    if (entry.getValue() instanceof String) {
                        header = "{\"" +  key + "\":" + JSONObject.quote((String) entry.getValue()) + "," + header.substring(1, header.length());
                    } else if (entry.getValue() instanceof Map){
                        json = new JSONObject((Map)entry.getValue());
                        header = "{\"" +  key + "\":" + json + "," + header.substring(1, header.length());
                    } else {
                        // Throwing here discards any entries already spliced in, because header is
                        // a local variable.
                        throw new IllegalArgumentException("Data type of ExtraMap only support String or Map");
                    }
                }
            }
        }
        if (base64Enabled) {
            byte[] headerBytes = header.getBytes();
            String base64 = new String(Base64.encode(headerBytes, Base64.NO_WRAP)); // 返回的结果不需要遵循rfc2045换行标准，使用NO_WRAP
            header = base64;
        }
        req.clear();
        req.put("req", header);
        return req;
    }

    /**
     * 设置App名称,请求server时用
     */
    public HttpRequestBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public HttpRequestBuilder setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    /**
     * 设置是否base64
     * @param enabled
     */
    public HttpRequestBuilder setBase64Enabled(boolean enabled) {
        base64Enabled = enabled;
        return this;
    }
    /**
     * 设置App版本号,请求server时用
     */
    public HttpRequestBuilder setAppVersion(String appVer) {
        appVersion = appVer;
        return this;
    }


    /**
     * 设置param作为请求参数
     * @param params
     */
    public HttpRequestBuilder setParamMap(Map<String, String> params) {
        paramMap = params;
        return this;
    }
}
