/*
 * Fixes the carrier code to "CU" and passes the app's and China Unicom's ids and secrets on
 * unchanged; preLogin and login come from CarrierAuthProvider.
 */
package com.valnoto.cloud.login.sdk.provider.unicom;

import android.content.Context;

import com.valnoto.cloud.login.sdk.provider.CarrierAuthProvider;

/**
 * One-key sign-in through China Unicom ("CU").
 */
public class UnicomAuthProvider extends CarrierAuthProvider {
    public UnicomAuthProvider(Context context, String appId, String appSecret, String carrierAppId, String carrierAppSecret) {
        super(context, "CU", appId, appSecret, carrierAppId, carrierAppSecret);
    }
}
