package com.valnoto.cloud.login.sdk.config;

/**
 * Timeouts (seconds) of the sign-in service's requests.
 */
public class NetworkConfig {
    public static int connectTimeout = 10;
    public static int readTimeout = 10;
    public static int writeTimeout = 10;
}
