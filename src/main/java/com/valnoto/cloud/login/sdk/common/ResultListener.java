package com.valnoto.cloud.login.sdk.common;

/**
 * Told the result of a step of the one-key sign-in, a JSON text with "status" (0: success) and
 * "message".
 */
public interface ResultListener {
    void onResult(String result);
}
