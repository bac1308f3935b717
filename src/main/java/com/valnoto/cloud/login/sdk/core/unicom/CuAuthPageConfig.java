package com.valnoto.cloud.login.sdk.core.unicom;

public class CuAuthPageConfig {
}
