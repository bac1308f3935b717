package com.valnoto.cloud.login.sdk.common;

public class CustomView {
}
