package com.valnoto.cloud.login.sdk.provider.mobile;

public class MobileAuthProvider {
}
