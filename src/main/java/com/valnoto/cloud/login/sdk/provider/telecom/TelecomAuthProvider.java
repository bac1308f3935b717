/*
 * Fixes the carrier code to "CT" and passes the app's and China Telecom's ids and secrets on
 * unchanged; preLogin and login come from CarrierAuthProvider.
 */
package com.valnoto.cloud.login.sdk.provider.telecom;

import android.content.Context;

import com.valnoto.cloud.login.sdk.provider.CarrierAuthProvider;

/**
 * One-key sign-in through China Telecom ("CT").
 */
public class TelecomAuthProvider extends CarrierAuthProvider {
    public TelecomAuthProvider(Context context, String appId, String appSecret, String carrierAppId, String carrierAppSecret) {
        super(context, "CT", appId, appSecret, carrierAppId, carrierAppSecret);
    }
}
