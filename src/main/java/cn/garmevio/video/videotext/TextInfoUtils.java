/*
 * Fills placeholder text layers of a template project with live values and builds a cached export
 * video. Layers are matched by their key: the has checks scan for weather, city or location keys
 * so callers know which data to fetch, and the update methods overwrite each matching layer's
 * text, leaving it unchanged when the supplied value is empty. Time keys go through
 * formatTimeToken, which maps a key and an instant to a string. exportCachedVideo assembles clips,
 * voice-over parts and transitions into one mix and keeps the resulting path in a static field
 * until clearCache drops it.
 */
package cn.garmevio.video.videotext;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.helper.TimeFormat;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.export.ProjectConfig;
import cn.garmevio.video.audiomix.AudioMixThread;
import cn.garmevio.video.audiomix.AudioPart;
import cn.garmevio.video.videotext.weather.WeatherInfo;
import com.elnenor.videosupportlibs.gl.base.ExportParams;
import cn.garmevio.video.utils.FileUtils2;
import app.cache.ProjectData;
import app.cache.LyricRenderer;
import app.cache.BaseRenderer;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.videoVoiceOver.VideoVoiceOverInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TextInfoUtils {
    /**
     * 是否是城市key
     */
    private static boolean isCityKey(String key) {
        // Both city keys; Coutry_city is the one written with a province prefix in
        // updateLocationTexts.
        return key.equals("city") || key.equals("Coutry_city");
    }

    /**
     * 是否是天气key
     */
    private static boolean isWeatherKey(String key) {
        // The four weather keys handled by updateWeatherTexts; the two temperature keys differ
        // only in the unit suffix they receive.
        return key.equals("weather") || key.equals("temputure") || key.equals("temputure_c") || key.equals("Weather_E");
    }

    /**
     * 是否是地址key
     */
    private static boolean isLocationKey(String key) {
        return key.equals("location");
    }

    /**
     * 判断 ProjectData 中是否包含天气信息
     */
    public static boolean hasWeatherText(ProjectData data) {
        // Returns true at the first layer whose key is a weather key; null layers and null keys
        // are skipped, and a null layer list gives false.
        if (data.layers != null) {
            for (int i = 0; i < data.layers.size(); i++) {
                BaseRenderer renderer = data.layers.get(i);
                if (renderer != null && renderer.key != null) {
                    if (isWeatherKey(renderer.key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断 ProjectData 中是否包含地址信息
     */
    public static boolean hasLocationText(ProjectData data) {
        // Same scan as hasWeatherText but for the single location key; city keys alone do not
        // count here.
        if (data.layers != null) {
            for (int i = 0; i < data.layers.size(); i++) {
                BaseRenderer renderer = data.layers.get(i);
                if (renderer != null && renderer.key != null) {
                    if (isLocationKey(renderer.key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Path of the last mixed video, shared by every caller of this class; it survives until
     * clearCache runs, so a later export reuses the old file even if the clips changed in between.
     */
    private static String cachePath;

    /**
     * 合成视频片段、配音和转场，生成缓存视频并返回其路径，失败时返回 null
     */
    @WorkerThread
    /** the editor's voice-over takes as the export's audio parts */
    public static ArrayList<AudioPart> voiceOverParts(VideoEditController controller) {
        // Each voice-over becomes one part with the same timeline start and end, its music start
        // time as offset, its volume and its playback path; an empty voice-over list yields an
        // empty result.
        ArrayList<VideoVoiceOverInfo> voiceOvers = controller.getVoiceOverMaterial().getVoiceOverList();
        ArrayList<AudioPart> voiceoverInfos = new ArrayList<>();
        for (int i = 0; i < voiceOvers.size(); i++) {
            VideoVoiceOverInfo srcPart = voiceOvers.get(i);
            AudioPart audioPart = new AudioPart();
            audioPart.start = srcPart.mStartTime;
            audioPart.end = srcPart.mEndTime;
            audioPart.offset = srcPart.mMusicStartTime;
            audioPart.volume = srcPart.mVolume;
            audioPart.path = srcPart.getPlayPath();
            voiceoverInfos.add(audioPart);
        }
        return voiceoverInfos;
    }

    public static String exportCachedVideo(VideoEditController controller) {
        // Rebuilds only when no non-empty file exists at the cached path, so a null path or a
        // zero-length file both trigger a fresh mix.
        if (!FileUtils2.isNonEmptyFile(cachePath)) {
            ProjectConfig config = new ProjectConfig();
            config.durationMs = controller.getClipsDuration();
            config.enabled = true;

            List<VideoInfo> clips = controller.getClips();
            {
                config.clips = new ArrayList<>();
                // The project's video volume is stored once as the config scale rather than per
                // clip; per clip only the mute flag is carried.
                float clipVolume = controller.musicSaveInfo.mVideoVolume;
                config.scale = clipVolume;
                for (int i = 0; i < clips.size(); i++) {
                    VideoInfo srcPart = clips.get(i);
                    // Each clip is built from its path, its clip time and its mute flag, with the
                    // remaining positional arguments fixed at 0.
                    ExportParams clip = new ExportParams(0, srcPart.mClipPath, 0, 0, srcPart.getClipTime(), 0, srcPart.mIsMute);
                    config.clips.add(clip);
                }
            }
            config.effectItems = voiceOverParts(controller);
            {
                // One transition pair per gap between clips, taken from the earlier clip: 3 clips
                // give 2 pairs, from clips 0 and 1. With no clips the capacity is clamped to 0 and
                // the loop bound of -1 skips the loop.
                List array = new ArrayList<>(Math.max(0, clips.size() - 1));
                for (int i = 0; i < clips.size() - 1; i++) {
                    VideoInfo part = clips.get(i);
                    array.add(new Pair<>(part.mBeginningTransition, part.mTransitionDataInfo));
                }
                config.transitionPairs = array;
            }
            AudioMixThread thread = new AudioMixThread(config);
            // The mixed file path is read from awaitResult after run returns; if it points at no
            // file or an empty one the method returns null but still keeps that path in cachePath,
            // so the next call tries again.
            thread.run();
            cachePath = thread.awaitResult();
            if (!FileUtils2.isNonEmptyFile(cachePath)) {
                return null;
            }
        }
        return cachePath;
    }

    /**
     * 删除缓存视频文件
     */
    public static void clearCache() {
        // Deletes whatever the cached path points at before nulling it, so the next
        // exportCachedVideo mixes again.
        FileUtils2.deleteRecursively(cachePath);
        cachePath = null;
    }

    /**
     * 更新地址信息
     */
    public static void updateLocationTexts(ProjectData data, String provinceName, String cityName, String locationAddress) {
        if (data.layers != null) {
            for (int i = 0; i < data.layers.size(); i++) {
                LyricRenderer renderer = data.layers.get(i);
                if (renderer != null && renderer.key != null) {
                    // Unmatched keys fall through untouched, so time and weather layers keep their
                    // text here.
                    switch (renderer.key) {
                        case "city":
                            if (!TextUtils.isEmpty(cityName)) {
                                renderer.text = cityName;
                            }
                            break;
                        case "Coutry_city":
                            // Needs both names; for province Sichuan and city Chengdu the text
                            // becomes Sichuan.Chengdu, and if either is empty the old text stays.
                            if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)) {
                                renderer.text = provinceName + "." + cityName;
                            }
                            break;
                        case "location":
                            if (!TextUtils.isEmpty(locationAddress)) {
                                renderer.text = locationAddress;
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * 更新天气信息
     */
    public static void updateWeatherTexts(ProjectData data, WeatherInfo weatherInfo) {
        if (data.layers != null) {
            for (int i = 0; i < data.layers.size(); i++) {
                LyricRenderer renderer = data.layers.get(i);
                if (renderer != null && renderer.key != null) {
                    switch (renderer.key) {
                        case "weather":
                            // The weather key takes the Chinese description, while Weather_E below
                            // takes the English one.
                            if (!TextUtils.isEmpty(weatherInfo.weatherCn)) {
                                renderer.text = weatherInfo.weatherCn;
                            }
                            break;
                        case "Weather_E":
                            if (!TextUtils.isEmpty(weatherInfo.weatherEn)) {
                                renderer.text = weatherInfo.weatherEn;
                            }
                            break;
                        case "temputure":
                            if (!TextUtils.isEmpty(weatherInfo.temperature)) {
                                // A temperature of 26 becomes 26°, while temputure_c below gives
                                // 26℃.
                                renderer.text = weatherInfo.temperature + "°";
                            }
                            break;
                        case "temputure_c":
                            if (!TextUtils.isEmpty(weatherInfo.temperature)) {
                                renderer.text = weatherInfo.temperature + "℃";
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * 更新时间信息
     */
    public static void updateTimeTexts(ProjectData projectData, long creationDate) {
        if (projectData != null && projectData.layers != null) {
            for (int i = 0; i < projectData.layers.size(); i++) {
                LyricRenderer renderer = projectData.layers.get(i);
                if (renderer != null && renderer.key != null) {
                    // Non-time keys format to an empty string, which the check below uses to leave
                    // those layers alone; a creationDate of 0 or less stamps the current time
                    // instead.
                    String timeText = formatTimeToken(creationDate, renderer.key);
                    if (!TextUtils.isEmpty(timeText)) {
                        renderer.text = timeText;
                    }
                }
            }
        }
    }

    /**
     * 判断模板是否有天气、城市或地址文字
     */
    public static boolean hasDynamicTexts(ProjectData projectData) {
        if (projectData.layers != null) {
            for (int i = 0; i < projectData.layers.size(); i++) {
                BaseRenderer renderer = projectData.layers.get(i);
                if (renderer != null && renderer.key != null) {
                    // Time keys are not counted here; they are filled from a timestamp by
                    // updateTimeTexts.
                    if (isWeatherKey(renderer.key) || isCityKey(renderer.key) || isLocationKey(renderer.key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据key获取当前时间的格式化文字
     *
     * @param dynamicKey 时间key
     * @return 格式由key决定，未知key返回空字符串
     */
    public static String formatCurrentTime(String dynamicKey) {
        // -1 is not positive, so formatTimeToken falls back to System.currentTimeMillis().
        return formatTimeToken(-1, dynamicKey);
    }

    /**
     * 获取格式化后的时间
     *
     * @param millisFromEpoch 自1970年1月1日(UTC)起的毫秒，不大于0表示使用当前时间
     * @return 格式由key决定，未知key或key为null时返回空字符串
     */
    private static String formatTimeToken(long millisFromEpoch, String dynamicKey) {
        String newText = "";

        if (dynamicKey != null) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance() uses the device default time zone; any non-positive input,
            // including the epoch itself, means now.
            calendar.setTimeInMillis(millisFromEpoch > 0 ? millisFromEpoch : System.currentTimeMillis());
            // 只会更新时间文字
            switch (dynamicKey) {
                case "time_M": {
                    newText = TimeFormat.monthShortName(calendar.get(Calendar.MONTH)) + ".";
                }
                break;
                case "time_ME": {
                    newText = TimeFormat.monthFullName(calendar.get(Calendar.MONTH));
                }
                break;
                case "time_d/M": {
                    String month = TimeFormat.monthShortName(calendar.get(Calendar.MONTH)).toUpperCase();
                    // Day of month padded to two digits, then a slash, then the upper-cased short
                    // month name, so day 5 starts with 05/.
                    newText = String.format(Locale.getDefault(), "%02d/%s", calendar.get(Calendar.DAY_OF_MONTH), month);
                }
                break;
                case "time_m": {
                    // Calendar.MONTH counts from 0, so March is 2 and prints as 03.
                    newText = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MONTH) + 1);
                }
                break;
                case "time_d": {
                    newText = String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.DAY_OF_MONTH));
                }
                break;
                case "time_y_m_d": {
                    newText = String.format(Locale.getDefault(), "%04d.%02d.%02d",
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                break;
                case "time_h_m_s": {
                    // HOUR is the 12-hour field: at 15:04:09 this prints 03:04:09, while time_h_s
                    // below uses HOUR_OF_DAY and prints 15:04.
                    newText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            calendar.get(Calendar.HOUR),
                            calendar.get(Calendar.MINUTE),
                            calendar.get(Calendar.SECOND));
                }
                break;
                case "time_h_s": {
                    newText = String.format(Locale.getDefault(), "%02d:%02d",
                            calendar.get(Calendar.HOUR_OF_DAY),
                            calendar.get(Calendar.MINUTE));
                }
                break;
                case "AM": {
                    // AM_PM is 0 for Calendar.AM, so any time from noon onward reads PM.
                    newText = calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM";
                }
                break;
                case "time_m/d": {
                    newText = String.format(Locale.getDefault(), "%02d/%02d",
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                break;
                case "time_w": {
                    // Six weekdays are matched explicitly; the default catches the only remaining
                    // value, Calendar.SUNDAY.
                    switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.MONDAY:
                            newText = "MONDAY";
                            break;
                        case Calendar.TUESDAY:
                            newText = "TUESDAY";
                            break;
                        case Calendar.WEDNESDAY:
                            newText = "WEDNESDAY";
                            break;
                        case Calendar.THURSDAY:
                            newText = "THURSDAY";
                            break;
                        case Calendar.FRIDAY:
                            newText = "FRIDAY";
                            break;
                        case Calendar.SATURDAY:
                            newText = "SATURDAY";
                            break;
                        default:
                            newText = "SUNDAY";
                            break;
                    }
                }
                break;
                case "time_m_d": {
                    newText = String.format(Locale.getDefault(), "%02d.%02d",
                            calendar.get(Calendar.MONTH) + 1,
                            calendar.get(Calendar.DAY_OF_MONTH));
                }
                break;
            }
        }

        // An unknown or null key leaves the initial empty string, which callers treat as no time
        // text.
        return newText;
    }

    /**
     * 判断屏幕宽度与可用高度（去掉虚拟键高度）之比是否大于 18:35
     */
    public static boolean isFullScreenRatio() {
        // Subtracts the navigation bar height only when the screen reports a virtual key.
        int screenHeight = ScreenUtils2.screenHeight - (ScreenUtils2.hasVirtualKey ? ScreenUtils2.virtualKeyHeight : 0);
        float ratio = ScreenUtils2.screenWidth * 1.0f / screenHeight;
        // 18/35 is about 0.514: 1080 by 2340 with no virtual key gives 0.46 and false, while 1080
        // by 1920 gives 0.5625 and true.
        return ratio > 18f / 35;
    }
}
