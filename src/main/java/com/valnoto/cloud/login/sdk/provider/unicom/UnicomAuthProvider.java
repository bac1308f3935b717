package com.valnoto.cloud.login.sdk.provider.unicom;

public class UnicomAuthProvider {
}
