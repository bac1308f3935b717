/*
 * Fixes the carrier code to "CM" and passes the app's and China Mobile's ids and secrets on
 * unchanged; preLogin and login come from CarrierAuthProvider.
 */
package com.valnoto.cloud.login.sdk.provider.mobile;

import android.content.Context;

import com.valnoto.cloud.login.sdk.provider.CarrierAuthProvider;

/**
 * One-key sign-in through China Mobile ("CM").
 */
public class MobileAuthProvider extends CarrierAuthProvider {
    public MobileAuthProvider(Context context, String appId, String appSecret, String carrierAppId, String carrierAppSecret) {
        super(context, "CM", appId, appSecret, carrierAppId, carrierAppSecret);
    }
}
