/*
 * Wraps another resource config and forwards every interface call to it unchanged. clear drops the
 * wrapped reference. After that, each forwarding method dereferences null and throws
 * NullPointerException, so callers must stop using the proxy before clearing it. getResourceConfig
 * returns whatever is currently held.
 */
package com.elnenor.videologlibs.config;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONObject;

/*
 * 资源配置代理
 */
public class ResourceConfigProxy implements IResourceConfig {

    /**
     * Fixed serialVersionUID for the proxy's serialized form.
     */
    private static final long serialVersionUID = -3445342364317322394L;

    private IResourceConfig resourceConfig;

    public ResourceConfigProxy(@NonNull IResourceConfig resourceConfig) {
        this.resourceConfig = resourceConfig;
    }

    /**
     * Releases the wrapped config so it can be garbage collected if nothing else holds it; any
     * forwarding call made later throws NullPointerException.
     */
    public void clear() {
        resourceConfig = null;
    }

    @Override
    public String getAppName() {
        return resourceConfig.getAppName();
    }

    @Override
    public String getAppPath() {
        return resourceConfig.getAppPath();
    }

    @Override
    public int getAppUserModeType() {
        return resourceConfig.getAppUserModeType();
    }

    @Override
    public int getAppVersionCode() {
        return resourceConfig.getAppVersionCode();
    }

    @Override
    public String getAppVersionName() {
        return resourceConfig.getAppVersionName();
    }

    @Override
    public String getIMEI() {
        return resourceConfig.getIMEI();
    }

    @Override
    public String getProjectName() {
        return resourceConfig.getProjectName();
    }

    @Override
    public String getReqServerName() {
        return resourceConfig.getReqServerName();
    }

    @Override
    public String getReqServerVersion() {
        return resourceConfig.getReqServerVersion();
    }

    @Override
    public JSONObject getRequestCtx() {
        return resourceConfig.getRequestCtx();
    }

    /**
     * Returns the wrapped config, or null once clear has run.
     */
    public IResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    @Nullable
    @Override
    public HashMap<String, Pair<String, String>> getResourceLocalData() {
        return resourceConfig.getResourceLocalData();
    }

    @Nullable
    @Override
    public String getUniqueCode() {
        return resourceConfig.getUniqueCode();
    }

    @NonNull
    @Override
    public HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
        // This result is non-null only if the wrapped config's own result is non-null.
        return resourceConfig.getResourcePageTypeMap();
    }

    @Override
    public boolean isDebug() {
        return resourceConfig.isDebug();
    }
}
