/*
 * Contract for the app identity and environment values the library reads from its host, including
 * version data, a debug flag and a JSON request context; it also extends IData.
 */
package com.elnenor.videologlibs.config;

import com.elnenor.videologlibs.resource.data.IData;

import org.json.JSONObject;

public interface IConfig extends IData {
    String getAppPath();

    String getAppName();

    String getAppVersionName();

    int getAppVersionCode();

    int getAppUserModeType();

    String getIMEI();

    boolean isDebug();

    String getProjectName();

    JSONObject getRequestCtx();
}
