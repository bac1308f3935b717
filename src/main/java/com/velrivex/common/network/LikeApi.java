/*
 * Sends like and unlike calls for posts and threads to quanThread routes and parses each JSON
 * reply into BaseModel<String>. Every method blocks on HttpClient.requestData with the GET method,
 * so the parameters travel Base642-encoded in the URL.
 */
package com.velrivex.common.network;

import android.content.Context;

import com.velrivex.common.bean.BaseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class LikeApi {
    public static BaseModel<String> decrementPostLike(Context context, JSONObject param) {
        // The route string already starts with ?, so appendParams adds the req parameter after it
        // with &.
        String result = HttpClient.getInstance().requestData(context, "?r=quanThread/decrPostLike", param, "GET");
        // Gson returns null for a null string, so a failed request gives the caller null rather
        // than an exception.
        return new Gson().fromJson(result, new TypeToken<BaseModel<String>>() {
        }.getType());
    }

    public static BaseModel<String> incrementPostLike(Context context, JSONObject param) {
        String result = HttpClient.getInstance().requestData(context, "?r=quanThread/incrPostLike", param, "GET");
        return new Gson().fromJson(result, new TypeToken<BaseModel<String>>() {
        }.getType());
    }

    public static BaseModel<String> decrementThreadLike(Context context, JSONObject param) {
        String result = HttpClient.getInstance().requestData(context, "?r=quanThread/decrThreadLike", param, "GET");
        return new Gson().fromJson(result, new TypeToken<BaseModel<String>>() {
        }.getType());
    }

    public static BaseModel<String> incrementThreadLike(Context context, JSONObject param) {
        String result = HttpClient.getInstance().requestData(context, "?r=quanThread/incrThreadLike", param, "GET");
        return new Gson().fromJson(result, new TypeToken<BaseModel<String>>() {
        }.getType());
    }
}
