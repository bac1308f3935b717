package com.valnoto.cloud.login.sdk.provider.telecom;

public class TelecomAuthProvider {
}
