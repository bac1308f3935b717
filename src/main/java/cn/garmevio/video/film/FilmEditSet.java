/*
 * Builds the editable text and image slots for a template by walking every edit item in the
 * template data. It fills each text slot from the saved film info, then from a custom tag map,
 * then from the template helper. It fills each image slot from the film info's saved media when
 * custom mode is on, otherwise from the clip list in rotation. The resulting lists and the custom
 * flag are read back through the getters. Another constructor wraps lists that were already built.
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
import com.elnenor.videotemplatelibs.template.bean.info.EditItem;
import com.elnenor.videotemplatelibs.template.bean.info.TextData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * package: cn.garmevio.video.film
 * function:根据模板数据填充剪辑好的视频值和字幕。
 */

public class FilmEditSet {

    /**
     * Text slots from all edit items, in edit-item order; within each item they are sorted by the
     * item class's own ordering.
     */
    private List<TextOverlayItem> textItems;
    private List<EditImageItem> imageItems;
    /**
     * Copied from the film info's custom flag, or false when no film info is given.
     */
    private boolean useCustom;

    public FilmEditSet(Context context, TemplateData templateData, VideoFilmInfo videoFilmInfo, List<MediaItem> mediaList) {
        this(context, templateData, videoFilmInfo, mediaList, null);
    }

    /***
     * 传入的为自定义的文字
     */
    public FilmEditSet(Context context, TemplateData templateData, VideoFilmInfo videoFilmInfo, List<MediaItem> mediaList, HashMap<String, String> customTextMap) {
        this.textItems = new ArrayList<>();
        this.imageItems = new ArrayList<>();

        // 文字
        List<TextOverlayItem> tempList = new ArrayList<>();
        // A single running counter over all edit items, never reset per item, so saved texts are
        // matched to slots by their overall position. It only advances when film info is present.
        int textIndex = 0;
        for (EditItem editItem : templateData.editData.items) {
            // The scratch list is reused for each edit item; its contents are copied into
            // textItems before it is cleared again.
            tempList.clear();
            if (editItem.texts != null) {
                for (int i = 0; i < editItem.texts.size(); i++) {
                    TextData textData = editItem.texts.get(i);
                    tempList.add(new TextOverlayItem(context, textData));
                }
            }
            // Sorting before assigning values makes the running index follow the sorted order, not
            // the template's raw order.
            Collections.sort(tempList);
            for (TextOverlayItem item : tempList) {
                String text = null;
                if (videoFilmInfo != null) {
                    text = videoFilmInfo.getTextByIndex(textIndex++);
                }
                // Lookup order is saved film text, then the custom map by tag (only for a
                // non-empty tag present as a key), then the helper's value for the tag.
                if (text == null) {
                    if (!TextUtils.isEmpty(item.data.tag) && customTextMap != null && customTextMap.containsKey(item.data.tag))//自定义text
                    {
                        text = customTextMap.get(item.data.tag);
                    }
                    if (text == null) {
                        text = TemplateHelper.resolveFieldValue(item.data.tag);
                    }

                }
                // An empty or null result leaves the slot's template default text untouched,
                // rather than blanking it.
                if (!TextUtils.isEmpty(text)) {
                    item.setText(text);
                }
            }
            textItems.addAll(tempList);
        }

        // 图片
        List<EditImageItem> imageTempList = new ArrayList<>();
        // A running image index shared across all edit items, just as textIndex is for text slots.
        int index = 0;
        for (EditItem editItem : templateData.editData.items) {
            imageTempList.clear();
            if (editItem.images != null) {
                for (int i = 0; i < editItem.images.size(); i++) {
                    imageTempList.add(new EditImageItem(context, editItem.images.get(i)));
                }
            }
            Collections.sort(imageTempList);
            for (EditImageItem item : imageTempList) {
                // In custom mode the index advances even when no media is stored at that position,
                // so that slot is left empty and later slots keep their positions.
                if (videoFilmInfo != null && videoFilmInfo.isUseCustom()) {
                    VideoFilmInfo.MediaInfo mediaInfo = videoFilmInfo.getMediaByIndex(index++);
                    if (mediaInfo != null) {
                        MediaItem mediaItem = new MediaItem(mediaInfo.getPath());
                        mediaItem.probeImage();
                        item.setMedia(mediaItem);
                        item.setMatrixValues(mediaInfo.getMatrix());
                        item.setStartTime(mediaInfo.getStartTime());
                    }
                } else if (mediaList != null && mediaList.size() > 0) {
                    // Clips are reused in rotation. With 3 clips and 5 slots, the slots get clips
                    // 0, 1, 2, 0, 1. An empty or null list leaves every slot without media.
                    item.setMedia(mediaList.get(index % mediaList.size()));
                    index++;
                }
            }
            imageItems.addAll(imageTempList);
        }
        if (videoFilmInfo != null) {
            this.useCustom = videoFilmInfo.isUseCustom();
        } else {
            this.useCustom = false;
        }
    }

    /**
     * Wraps lists that were already built; they are stored as given, with no template lookup.
     */
    public FilmEditSet(List<TextOverlayItem> textItems, List<EditImageItem> imageItems, boolean useCustom) {
        this.textItems = textItems;
        this.imageItems = imageItems;
        this.useCustom = useCustom;
    }

    /***
     * 传入的为自定义的文字
     */
    public FilmEditSet(Context context, TemplateData templateData, List<MediaItem> mediaList, HashMap<String, String> customTextMap) {
        this(context, templateData, null, mediaList, customTextMap);
    }

    public List<EditImageItem> getImageItems() {
        return imageItems;
    }

    public List<TextOverlayItem> getTextItems() {
        return textItems;
    }

    public boolean isUseCustom() {
        return useCustom;
    }

}
