package com.valnoto.cloud.login.sdk.config;

public class NetworkConfig {
}
