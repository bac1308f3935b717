/*
 * Defines the keys, allowed values and starting defaults for camera settings, read through
 * BaseConfig's typed getters such as getString and getBoolean. The nested annotations have source
 * retention, so they only restrict which constants callers pass at compile time. initDefaults
 * fills the starting value for each key. getSharedPreferences opens the preferences file named by
 * the SharedPreferencesName setting, and isSaveSharedPreferences reports the SaveSharePreferences
 * flag.
 */
package com.elnenor.videologlibs.camera.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class CameraConfig extends BaseConfig {
    /**
     * The string values, not the constant names, are the keys passed to the getters; for example,
     * getString(ConfigKey.SharedPreferencesName) looks up "sharedPreferencesName".
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({ConfigKey.CameraId, ConfigKey.SelectTab, ConfigKey.FirstShowFilterGuide, ConfigKey.SaveSharePreferences, ConfigKey.FlashMode,
            ConfigKey.TimerMode, ConfigKey.PreviewRatio, ConfigKey.PreviewPatch_0, ConfigKey.PreviewPatch_1, ConfigKey.CameraFilterId,
            ConfigKey.PicturePatch_0, ConfigKey.PicturePatch_1, ConfigKey.VideoSettingMode, ConfigKey.VideoSectionType, ConfigKey.VideoTimeType,
            ConfigKey.TouchCapture, ConfigKey.OpenCountdown, ConfigKey.OpenLight, ConfigKey.SelectFilterTab, ConfigKey.VideoEncoderMaxWidth,
            ConfigKey.VideoEncoderMaxHeight, ConfigKey.PictureMaxSizeVer, ConfigKey.PictureMaxSize_0, ConfigKey.PictureMaxSize_1})
    public @interface ConfigKey {
        String CameraId = "CameraId";
        String SelectTab = "selectTab";
        String FirstShowFilterGuide = "firstShowFilterGuide";
        String SaveSharePreferences = "saveSharedPreferences";
        String SharedPreferencesName = "sharedPreferencesName";
        // The stored value is one of the FlashMode strings; the default is FlashMode.Off.
        String FlashMode = "flashModeStr";
        String TimerMode = "timerMode";
        String PreviewRatio = "previewRatio";
        String PreviewPatch_0 = "previewPatch_0";
        String PreviewPatch_1 = "previewPatch_1";
        String PicturePatch_0 = "picturePatch_0";
        String PicturePatch_1 = "picturePatch_1";
        String CameraFilterId = "cameraFilterId";
        String VideoSettingMode = "videoSettingMode";
        String VideoSectionType = "videoSectionType";
        String VideoTimeType = "videoTimeType";
        String TouchCapture = "touchCapture";
        // The stored names differ from the constant names here: OpenCountdown is "recordCountdown"
        // and OpenLight is "recordLight".
        String OpenCountdown = "recordCountdown";
        String OpenLight = "recordLight";
        String SelectFilterTab = "selectFilterTab";
        String VideoEncoderMaxWidth = "videoEncoderMaxWidth";
        String VideoEncoderMaxHeight = "videoEncoderMaxHeight";
        String PictureMaxSizeVer = "pictureMaxSizeVer";
        String PictureMaxSize_0 = "pictureMaxSize_0";
        String PictureMaxSize_1 = "pictureMaxSize_1";
    }

    //拍照页面下tab选中条目
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CameraTabType.photo, CameraTabType.video})
    public @interface CameraTabType {
        // Tab ids start at 1; the default tab is video.
        int photo = 1;
        int video = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CameraIdType.back, CameraIdType.front})
    public @interface CameraIdType {
        // Back is 0 and front is 1; initDefaults selects the front camera.
        int back = 0;
        int front = 1;
    }

    /**
     * 闪光灯模式
     * Flash mode setting.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FlashMode.Off, FlashMode.Auto, FlashMode.On, FlashMode.Torch, FlashMode.RedEye})
    public @interface FlashMode {
        /**
         * Flash will not be fired.
         */
        String Off = "off";
        /**
         * Flash will be fired automatically when required.
         */
        String Auto = "auto";
        /**
         * Flash will be fired in all cases.
         */
        String On = "on";
        /**
         * Flash will constantly be on in torch mode.
         */
        String Torch = "torch";
        /**
         * Flash will be fired automatically in red eye reduction mode when required.
         */
        String RedEye = "red-eye";
    }

    /**
     * 定时拍照设置类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CameraTakenTimer.timer_0s, CameraTakenTimer.timer_1s, CameraTakenTimer.timer_2s, CameraTakenTimer.timer_3s, CameraTakenTimer.timer_10s})
    public @interface CameraTakenTimer {
        // Allowed delays jump from 3 to 10, so 4 to 9 fall outside the IntDef; timer_0s is the
        // default.
        int timer_0s = 0;
        int timer_1s = 1;
        int timer_2s = 2;
        int timer_3s = 3;
        int timer_10s = 10;
    }

    /**
     * Has no IntDef or StringDef, so nothing limits which float is passed. Most constants are the
     * long side over the short side, e.g. 16/9 ≈ 1.778, while Ratio_1_2$35 (≈ 0.426) and
     * Ratio_9_16 (0.5625) fall below 1. Ratio_Full evaluates to 10.0, above every other value
     * listed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PreviewRatio {
        float Ratio_Full = 10000.0f / 1000.0f;
        float Ratio_18_9 = 18 / 9.0f;
        float Ratio_18$5_9 = 18.5f / 9.0f;
        float Ratio_17_9 = 17 / 9.0f;
        float Ratio_17$25_9 = 17.25f / 9.0f;
        float Ratio_1_2$35 = 1 / 2.35f;
        float Ratio_16_9 = 16 / 9.0f;
        float Ratio_1_1 = 1 / 1.0f;
        float Ratio_4_3 = 4 / 3.0f;
        float Ratio_9_16 = 9 / 16.0f;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VideoSettingMode.mode_unset, VideoSettingMode.mode_section, VideoSettingMode.mode_free, VideoSettingMode.mode_7s})
    public @interface VideoSettingMode {
        // mode_unset (-1) sits below the 0..2 range of the real modes; the default is mode_7s.
        int mode_unset = -1;
        int mode_section = 0;
        int mode_free = 1;
        int mode_7s = 2;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VideoSectionType.part_music, VideoSectionType.part_free, VideoSectionType.part_2, VideoSectionType.part_3, VideoSectionType.part_4, VideoSectionType.part_5, VideoSectionType.part_6})
    public @interface VideoSectionType {
        // part_free is 0 and part_music is -1; counted parts run from 2 to 6, so 1 is not an
        // allowed value.
        int part_music = -1;
        int part_free = 0;
        int part_2 = 2;
        int part_3 = 3;
        int part_4 = 4;
        int part_5 = 5;
        int part_6 = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VideoTimeType.time_music, VideoTimeType.time_10s, VideoTimeType.time_15s, VideoTimeType.time_30s, VideoTimeType.time_60s,
            VideoTimeType.time_120s, VideoTimeType.time_180s, VideoTimeType.time_7s})
    public @interface VideoTimeType {
        // time_music is -1 and the other values match the seconds in their names; time_7s is
        // listed last but is the default.
        int time_music = -1;
        int time_10s = 10;
        int time_15s = 15;
        int time_30s = 30;
        int time_60s = 60;
        int time_120s = 120;
        int time_180s = 180;
        int time_7s = 7;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FilterTabType.filter, FilterTabType.background})
    public @interface FilterTabType {
        // The values 1 and 4 are not consecutive, so they should not be used as list indexes; the
        // default is filter.
        int filter = 1;
        int background = 4;
    }

    @Override
    public SharedPreferences getSharedPreferences(Context context) {
        // A null context returns null instead of throwing, so callers must handle a missing
        // preferences object.
        if (context == null) {
            return null;
        } else {
            // Falls back to "camera_config" when the stored name is null or empty, the same name
            // initDefaults sets; MODE_PRIVATE limits the file to this app.
            String fileName = getString(ConfigKey.SharedPreferencesName);
            return context.getSharedPreferences(TextUtils.isEmpty(fileName) ? "camera_config" : fileName, Context.MODE_PRIVATE);
        }
    }

    @Override
    public void initDefaults(HashMap<String, Object> defaultsMap) {
        // Saving is on by default, so isSaveSharedPreferences returns true unless this value is
        // changed.
        defaultsMap.put(ConfigKey.SaveSharePreferences, true);
        defaultsMap.put(ConfigKey.SharedPreferencesName, "camera_config");

        defaultsMap.put(ConfigKey.FirstShowFilterGuide, true);
        defaultsMap.put(ConfigKey.SelectTab, CameraTabType.video);
        defaultsMap.put(ConfigKey.CameraId, CameraIdType.front);
        defaultsMap.put(ConfigKey.FlashMode, FlashMode.Off);
        defaultsMap.put(ConfigKey.TimerMode, CameraTakenTimer.timer_0s);
        // Boxed as a Float (16/9 ≈ 1.778), while the other numeric defaults are Integer and the
        // flags are Boolean, so the getter used for each key must match that type.
        defaultsMap.put(ConfigKey.PreviewRatio, PreviewRatio.Ratio_16_9);
        defaultsMap.put(ConfigKey.PreviewPatch_0, 0);
        defaultsMap.put(ConfigKey.PreviewPatch_1, 0);
        defaultsMap.put(ConfigKey.PicturePatch_0, 0);
        defaultsMap.put(ConfigKey.PicturePatch_1, 0);
        defaultsMap.put(ConfigKey.CameraFilterId, 0);
        defaultsMap.put(ConfigKey.VideoSettingMode, VideoSettingMode.mode_7s);
        defaultsMap.put(ConfigKey.VideoSectionType, VideoSectionType.part_free);
        defaultsMap.put(ConfigKey.VideoTimeType, VideoTimeType.time_7s);
        defaultsMap.put(ConfigKey.TouchCapture, false);
        defaultsMap.put(ConfigKey.OpenCountdown, false);
        defaultsMap.put(ConfigKey.OpenLight, false);
        defaultsMap.put(ConfigKey.SelectFilterTab, FilterTabType.filter);
        // PictureMaxSizeVer starts at 1, while the picture size pair and the encoder width and
        // height limits start at 0.
        defaultsMap.put(ConfigKey.PictureMaxSizeVer, 1);
        defaultsMap.put(ConfigKey.PictureMaxSize_0, 0);
        defaultsMap.put(ConfigKey.PictureMaxSize_1, 0);
        defaultsMap.put(ConfigKey.VideoEncoderMaxWidth, 0);
        defaultsMap.put(ConfigKey.VideoEncoderMaxHeight, 0);
    }

    @Override
    public boolean isSaveSharedPreferences() {
        return getBoolean(ConfigKey.SaveSharePreferences);
    }

    /**
     * auto_save_section is 2 and auto_save_free is 1, the reverse of their declaration order, so
     * compare by constant, not by position.
     */
    @IntDef({SaveOpType.manual_save, SaveOpType.auto_save_section, SaveOpType.auto_save_free})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SaveOpType {
        int manual_save = 0;
        int auto_save_section = 2;
        int auto_save_free = 1;
    }

}
