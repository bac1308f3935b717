/*
 * Keeps the state of the last film edit. Static fields hold preset title, subtitle and default
 * director text set through setPresetTexts. Each instance snapshots the original and edited film
 * info, the chosen ratio, the template name and the clip list.
 */
package cn.garmevio.video.film;

import android.content.Context;

import cn.garmevio.setting.SettingManager;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;

import java.util.List;

/**
 * package: cn.garmevio.video.film
 * function: 记录上一次编辑的状态
 */

public class FilmPreset {
    /**
     * These static fields are shared by every preset. FilmTemplateConfig.setDirector reads
     * defaultDirector as its fallback.
     */
    public static String presetTitle;
    public static String presetSubtitle;
    public static String defaultDirector;
    public final float ratio; // 选择的视频比例
    public final VideoFilmInfo originalInfo;
    public final VideoFilmInfo editedInfo;
    public final String label; // 标签(模板名)
    // 剪辑好的视频素材
    public final List<MediaItem> mediaList;
    public int styleIndex;
    public int styleFlags;

    public FilmPreset(VideoFilmInfo _original, VideoFilmInfo _edited, float ratio, String templateName, List<MediaItem> medias) {
        this.ratio = ratio;
        // Both infos are stored as Clone() results, so later edits to the passed objects do not
        // change this preset. Passing null throws.
        this.originalInfo = _original.Clone();
        this.editedInfo = _edited.Clone();
        this.label = templateName;
        // Unlike the infos, the clip list is stored as the given reference.
        this.mediaList = medias;
    }

    public static void setPresetTexts(Context context, String title, String subtitle) {
        presetTitle = title;
        presetSubtitle = subtitle;
        // Reads the director from the settings at the moment of the call; a later settings change
        // needs another call.
        defaultDirector = SettingManager.getInstance(context).getDefaultDirector();
    }
}
