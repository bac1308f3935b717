package com.valnoto.cloud.login.sdk.common;

public interface AuthProvider {
}
