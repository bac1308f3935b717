/*
 * Shows one theme resource's intro page in a full-screen ThemeIntroView and returns to the caller
 * once the view reports back. onCreate builds the view, then loadThemeFromIntent turns the
 * AbsThemeRes under "theme_res" into a ThemeItemInfo and a data map for the view. Both callback
 * methods set RESULT_OK with an "extra_data" map and finish. Result, back, resume, pause and
 * destroy events are forwarded to the view.
 */
package com.elnenor.videologlibs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.IResourceConfig;
import com.elnenor.videologlibs.config.ResourceConfigProxy;
import com.elnenor.videologlibs.config.PageTypeKey;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.AbsThemeRes;
import com.elnenor.videologlibs.resource.ResType;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.HashMap;

public class ThemeIntroActivity extends ModuleBaseActivity {
    private DataCallback themeCallback = new DataCallback() {
        @Override
        public void onLoaded(HashMap<String, Object> extra_data) {
            boolean refreshData = false;
            if (extra_data != null) {
                // getOrDefault exists only from API 24; older versions read the key directly and
                // fall back to false unless the value is a Boolean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    refreshData = (Boolean) extra_data.getOrDefault("refresh_data", false);
                } else {
                    Object data = extra_data.get("refresh_data");
                    if (data instanceof Boolean) {
                        refreshData = (Boolean) data;
                    }
                }
            }
            // The reply carries only refresh_data, which is false when no map or no key was given;
            // an input map with refresh_data true plus other keys comes back as that single key.
            HashMap<String, Object> result = new HashMap<>();
            result.put("refresh_data", refreshData);
            ThemeIntroActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_data", result));
            ThemeIntroActivity.this.finish();
        }

        @Override
        public void onUpdated(HashMap<String, Object> extra_data) {
            // Unlike onLoaded, this passes the view's map back unchanged, even when it is null.
            ThemeIntroActivity.this.setResult(Activity.RESULT_OK, new Intent().putExtra("extra_data", extra_data));
            ThemeIntroActivity.this.finish();
        }
    };

    @Nullable
    protected ThemeIntroView themeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeView = new ThemeIntroView(this, themeCallback);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(themeView, params);
        // Must run after themeView exists, because it hands the loaded data to the view.
        loadThemeFromIntent();
    }

    /**
     * Lazily built filter proxy that is kept for the activity's lifetime and dropped in onDestroy.
     */
    @Nullable
    IResourceConfig resourceConfig;

    private IResourceConfig getResourceConfig(ResType type) {
        if (type == ResType.V_Filter) {
            if (resourceConfig == null) {
                resourceConfig = new ResourceConfigProxy(VlogConfigHolder.getResourceConfig()) {
                    private static final long serialVersionUID = -3569821172109937487L;
                    private volatile HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> mResourcePageTypeMap;

                    @NonNull
                    @Override
                    public HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
                        // Computed once from the wrapped config and cached. A null result is not
                        // cached, so the wrapped config is asked again on the next call.
                        if (mResourcePageTypeMap == null) {
                            mResourcePageTypeMap = super.getResourcePageTypeMap();
                            if (mResourcePageTypeMap != null) {
                                for (PageTypeKey typeKey : mResourcePageTypeMap.keySet()) {
                                    // If any key has type "filter", the map is replaced by a new
                                    // one holding just that key mapped to the Recommend and
                                    // Download groups. Otherwise the wrapped map is returned as
                                    // is. For example, a filter key plus two others becomes a
                                    // one-entry map.
                                    if ("filter".equals(typeKey.getType())) {
                                        mResourcePageTypeMap = new HashMap<>();
                                        mResourcePageTypeMap.put(typeKey, EnumSet.of(ConfigKey.Page.Group.Recommend, ConfigKey.Page.Group.Download));
                                        break;
                                    }
                                }
                            }
                        }
                        return mResourcePageTypeMap;
                    }
                };
            }
            return resourceConfig;
        }
        // Every other type, including null, uses the shared config directly.
        return VlogConfigHolder.getResourceConfig();
    }

    private void loadThemeFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null && intent.hasExtra("theme_res")) {
            Serializable res = intent.getSerializableExtra("theme_res");
            // When the extra is missing or is not an AbsThemeRes, no data is pushed to the view.
            if (res instanceof AbsThemeRes) {
                AbsThemeRes themeRes = (AbsThemeRes) res;
                ThemeItemInfo data = new ThemeItemInfo();
                ResType type = null;
                String themeType = themeRes.getThemeType();
                // Only themeType "video_filter" maps to ResType.V_Filter. Any other value leaves
                // type null, which also selects the shared config in getResourceConfig.
                if (!TextUtils.isEmpty(themeType) && "video_filter".equals(themeType)) {
                    type = ResType.V_Filter;
                }
                data.setThemeItemInfoData(this, themeRes, type);
                HashMap<String, Object> dataMap = new HashMap<>();
                dataMap.put("extra_data", data);
                dataMap.put("art_id", themeRes.getId());
                dataMap.put("search_key", themeRes.getSearchKey());
                dataMap.put("extra_resource_type", type);
                dataMap.put("extra_resource_config", getResourceConfig(type));
                if (themeView != null) {
                    themeView.setData(dataMap);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The view sees the result first; super runs only when there is no view or the view
        // returns false.
        if (themeView == null || !themeView.handleShareResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        //交给子view处理
        if (themeView != null && !themeView.onBackPressed()) {
            // A false return from the view swallows the back press; true, or no view, falls
            // through to the default handling.
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The view is notified before the activity's own resume work, and likewise before pause in
        // onPause.
        if (themeView != null) {
            themeView.onShow();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (themeView != null) {
            themeView.onHide();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy and then nulled, so any later callback on this activity
        // skips it.
        if (themeView != null) {
            themeView.release();
            themeView = null;
        }
        resourceConfig = null;
    }

}
