/*
 * Supplies the ad library's AdContext with app-wide values read from AppConfig statics and from
 * the community request context, so each getter returns the current value at call time.
 */
package com.velrivex.common.ad;

import com.elnenor.admasterlibs.AdContext;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.network.AppConfig;

import org.json.JSONObject;

public class AdConfigProvider implements AdContext {


    @Override
    public String getVersion() {
        // The beta environment reports a fixed version string.
        if("beta".equals(AppConfig.env)) {
            return "88.8.8";
        } else {
            return AppConfig.deviceId;
        }
    }

    @Override
    public String getImei() {
        return AppConfig.deviceId;
    }

    @Override
    public JSONObject getRequestCtx() {
        return CommunityManager.getInstance().getRequestContext();
    }

    public String getSecretKey() {
        return AppConfig.secretKey;
    }

    @Override
    public String getAppName() {
        return AppConfig.appName;
    }
}
