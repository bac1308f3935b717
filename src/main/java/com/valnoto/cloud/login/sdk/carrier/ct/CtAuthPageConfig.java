package com.valnoto.cloud.login.sdk.carrier.ct;

public class CtAuthPageConfig {
}
