/*
 * Mutable holder for the template the user is configuring: theme, orientation, template data,
 * media and the text and image slots. getTextValues, getMaxChars and applyTextValues work index by
 * index over the same text slots. When themeId is 0xffffff, the single director string takes the
 * place of the slots. reset clears the template-specific fields between uses.
 */
package cn.garmevio.video.film;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.filmEdit.EditImageItem;
import cn.garmevio.video.film.filmEdit.TextOverlayItem;
import cn.garmevio.video.film.template.TemplateHelper;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilmTemplateConfig {

    private int orientation;
    private int themeId;
    private boolean ready;
    private String templateName;
    private TemplateData templateData;

    private List<VideoFilmInfo.MediaInfo> mediaInfos;

    /**
     * Values the user typed for tags that the template helper has no text data for. Entries are
     * only added, never removed, including by reset.
     */
    public final HashMap<String, String> tagValues = new HashMap<>();
    private List<TextOverlayItem> textItems;
    /**
     * Default director text, used until setDirector is called.
     */
    private String director = "导演DIRECTOR";

    private List<EditImageItem> imageItems;

    private List<MediaItem> mediaList;

    public List<MediaItem> getMediaList() {
        return mediaList;
    }

    /**
     * Gives one string per text slot, in slot order, or just the director when themeId is
     * 0xffffff. It returns an empty list when no slots are set.
     */
    public List<String> getTextValues(Context context) {
        List<String> list = new ArrayList<>();
        if (themeId == 0xffffff) {
            list.add(director);
        } else {
            if (textItems != null) {
                for (TextOverlayItem item : textItems) {
                    String text = item.getText(context);
                    list.add(text);
                }
            }
        }
        return list;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void applyTextValues(Context context, List<String> values) {
        if (textItems != null && values != null) {
            // Pairs values with slots by position and stops at the shorter list. With 4 slots and
            // 2 values, only the first two slots change.
            int len = Math.min(textItems.size(), values.size());
            for (int i = 0; i < len; i++) {
                TextOverlayItem item = textItems.get(i);
                String str = values.get(i);
                // An empty value clears the slot's text instead of keeping the old one.
                if (TextUtils.isEmpty(str)) {
                    item.setText((String) null);
                } else {
                    item.setText(str);
                    if (!TextUtils.isEmpty(item.data.tag)) {
                        // Tags that the helper already covers are not recorded, so tagValues only
                        // holds values that come from the user.
                        if (!TemplateHelper.hasTextData(item.data.tag)) {
                            tagValues.put(item.data.tag, values.get(i));
                        }
                    }
                }
            }
        }
    }

    public void setTemplateData(TemplateData templateData) {
        this.templateData = templateData;
    }

    public void setDirector(String director) {
        // Empty input falls back to the preset default director, and to the built-in string if
        // that is empty too.
        if (TextUtils.isEmpty(director)) {
            director = TextUtils.isEmpty(FilmPreset.defaultDirector) ? "导演DIRECTOR" : FilmPreset.defaultDirector;
        }
        this.director = director;
    }

    public void setMediaList(List<MediaItem> mediaList) {
        this.mediaList = mediaList;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setImageItems(List<EditImageItem> imageItems) {
        this.imageItems = imageItems;
    }

    public List<EditImageItem> getImageItems() {
        return imageItems;
    }

    public void setTextItems(List<TextOverlayItem> textItems) {
        this.textItems = textItems;
    }

    public List<TextOverlayItem> getTextItems() {
        return textItems;
    }

    public void setMediaInfos(List<VideoFilmInfo.MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    public List<VideoFilmInfo.MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    public String getDirector() {
        return director;
    }

    public String getTemplateName() {
        return templateName;
    }

    public TemplateData getTemplateData() {
        return templateData;
    }

    /**
     * Gives per-slot character limits in the same order as getTextValues. In the 0xffffff case it
     * returns one limit of 30 for the director string.
     */
    public List<Integer> getMaxChars() {
        List<Integer> list = new ArrayList<>();
        if (themeId == 0xffffff) {
            list.add(30);
        } else {
            if (textItems != null) {
                for (TextOverlayItem item : textItems) {
                    list.add(item.data.maxChars);
                }
            }
        }
        return list;
    }

    public int getThemeId() {
        return themeId;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Clears the template fields but keeps director, mediaList and tagValues, which carry over to
     * the next template.
     */
    public void reset() {
        this.themeId = 0;
        this.ready = false;
        mediaInfos = null;
        textItems = null;
        imageItems = null;
        templateName = null;
        orientation = 0;
        templateData = null;
    }
}
