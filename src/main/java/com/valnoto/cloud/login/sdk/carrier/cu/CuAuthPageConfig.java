package com.valnoto.cloud.login.sdk.carrier.cu;

public class CuAuthPageConfig {
}
