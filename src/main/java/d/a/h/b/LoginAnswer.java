package d.a.h.b;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer of one account request as the login pages handle it: the request's URL, the service's
 * code and message, and its data.
 */
public class LoginAnswer {
    public String url;
    public int code;
    public String msg;
    public JSONObject data;

    public LoginAnswer(String url, int code, String msg, JSONObject data) {
        this.url = url;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
