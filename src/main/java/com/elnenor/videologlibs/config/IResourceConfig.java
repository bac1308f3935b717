/*
 * Extends the app configuration with what resource requests need: a server name and version,
 * optional local data and unique code, and a non-null map from page type keys to sets of page
 * groups.
 */
package com.elnenor.videologlibs.config;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.HashMap;

public interface IResourceConfig extends IConfig {

    String getReqServerName();

    String getReqServerVersion();

    @Nullable
    HashMap<String, Pair<String, String>> getResourceLocalData();

    @Nullable
    String getUniqueCode();

    @NonNull
    HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap();
}
