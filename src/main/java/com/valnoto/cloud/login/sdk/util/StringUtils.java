package com.valnoto.cloud.login.sdk.util;

public class StringUtils {
}
