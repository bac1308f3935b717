// Stand-in for the Tencent Cloud foundation SDK (qcloud-foundation): temporary session credentials.
package com.tencent.qcloud.core.auth;

/**
 * Holds a secret id, key and token with a window in seconds; isValid needs a non-empty id and key,
 * and the current second inside the window unless expiredTime is 0.
 */
public class SessionQCloudCredentials implements QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final String token;
    private final long startTime;
    private final long expiredTime;

    public SessionQCloudCredentials(String secretId, String secretKey, String token, long startTime, long expiredTime) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.token = token;
        this.startTime = startTime;
        this.expiredTime = expiredTime;
    }

    @Override
    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    @Override
    public boolean isValid() {
        long now = System.currentTimeMillis() / 1000;
        boolean keys = secretId != null && !secretId.isEmpty() && secretKey != null && !secretKey.isEmpty();
        // An expiry of 0 means the caller gave no window.
        return keys && (expiredTime == 0 || (now >= startTime && now < expiredTime));
    }
}
