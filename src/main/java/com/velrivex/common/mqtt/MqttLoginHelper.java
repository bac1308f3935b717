package com.velrivex.common.mqtt;

import android.content.Context;

import cn.garmevio.system.StubHost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * The chat's sign-in on the IM server: the community user's id and access token buy the user's IM
 * token. Blocks: call it off the main thread.
 */
public class MqttLoginHelper {

    private static final String LOGIN_URL = "https://im-api.chat.example/client/login";

    /**
     * The IM token (a JSON of identify, expire, access_key and access_token), "205" when the IM
     * server refuses the user's sign-in, or null when it could not be asked.
     */
    public static String fetchToken(Context context, String userId, String accessToken) {
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", userId);
            params.put("access_token", accessToken);
            JSONObject request = new JSONObject();
            request.put("time", System.currentTimeMillis() / 1000);
            request.put("params", params);

            // the "stub.server" setting sends the sign-in to the stand-in server, path kept
            HttpURLConnection conn = (HttpURLConnection) new URL(StubHost.baseUrl("/im/client/login", LOGIN_URL)).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(request.toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                InputStream in = conn.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }

            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            String code = answer.optString("code");
            if ("205".equals(code)) {
                return code;
            }
            if (!"0".equals(code)) {
                return null;
            }
            JSONObject data = answer.getJSONObject("data");
            JSONObject token = new JSONObject();
            token.put("access_token", data.getString("access_token"));
            token.put("expire", data.get("expire_in"));
            token.put("identify", data.getString("identify"));
            token.put("access_key", data.getString("access_key"));
            return token.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
