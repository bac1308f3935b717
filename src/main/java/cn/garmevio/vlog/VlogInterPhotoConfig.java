/*
 * Supplies the video-log library with this app's configuration: fixed project and app names, a
 * user mode number, a request context built from the current user info, and device values read
 * through FileUtils2. The constructor fills two maps for the manual-camera music page type. One
 * maps its type string to a pair of asset URIs, the other lists which resource groups that page
 * offers. The getters return the fields themselves, so a caller that changes a returned map
 * changes this config.
 */
package cn.garmevio.vlog;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.exception.MyApplication;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.system.UserInfoHolder;
import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.videologlibs.config.ConfigKey;
import com.elnenor.videologlibs.config.DefaultConfig;
import com.elnenor.videologlibs.config.PageTypeKey;

import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONObject;

public class VlogInterPhotoConfig extends DefaultConfig {

    private volatile HashMap<String, Pair<String, String>> mResourceLocalDataMap = new HashMap<>();
    private volatile HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> mResourcePageTypeMap;

    public VlogInterPhotoConfig(@NonNull Context context, @NonNull String projectSrc) {
        super(context, projectSrc);
        mResourceLocalDataMap.put(ConfigPageType.V_Music_ManCamera.getType(), new Pair<>("file:///android_asset/vlog/music/music.json", "file:///android_asset/vlog/music"));

        mResourcePageTypeMap = new HashMap<>();
        // Local, Recommend and Download are the groups registered, and V_Music_ManCamera is the
        // only page type the constructor puts in this map.
        EnumSet<ConfigKey.Page.Group> manCameraMusic = EnumSet.of(ConfigKey.Page.Group.Local, ConfigKey.Page.Group.Recommend, ConfigKey.Page.Group.Download);
        mResourcePageTypeMap.put(ConfigPageType.V_Music_ManCamera, manCameraMusic);
    }

    @Override
    public JSONObject getRequestCtx() {
        return UserInfoHolder.getInstance().buildInfo(MyApplication.getInstance());
    }

    @Override
    public boolean isDebug() {
        return ThemeColors.isDebugMode();
    }

    @Override
    public String getProjectName() {
        return "interphoto";
    }

    @Override
    public String getAppName() {
        return "interphoto_app_android";
    }

    @Override
    public int getAppUserModeType() {
        return 3;
    }

    @Nullable
    @Override
    public String getUniqueCode() {
        // Returns the same call as getIMEI, so the unique code and the IMEI are always equal here.
        return FileUtils2.getImei(MyApplication.getInstance());
    }

    @Override
    public String getAppVersionName() {
        return FileUtils2.getVersionName(MyApplication.getInstance());
    }

    @Override
    public String getIMEI() {
        return FileUtils2.getImei(MyApplication.getInstance());
    }

    @Nullable
    @Override
    public HashMap<String, Pair<String, String>> getResourceLocalData() {
        return mResourceLocalDataMap;
    }

    @NonNull
    @Override
    public HashMap<PageTypeKey, EnumSet<ConfigKey.Page.Group>> getResourcePageTypeMap() {
        return mResourcePageTypeMap;
    }
}
