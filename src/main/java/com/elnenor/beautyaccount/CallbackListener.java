package com.elnenor.beautyaccount;

import com.alibaba.fastjson.JSONObject;

/**
 * Result of one account request (HttpRequest): the answer's data on code 200, otherwise the code
 * and message. Both come with the tag the request was sent with.
 */
public interface CallbackListener {
    void success(JSONObject object, String tag);

    void failure(int code, String msg, String tag);
}
