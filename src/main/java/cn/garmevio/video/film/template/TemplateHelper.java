/*
 * Helpers for film templates: picking which aspect-ratio zip of a template best fits a ratio,
 * checking whether a ratio switch changes that pick, building temporary unzip paths, repeating
 * clips in random order, and resolving text field values. pickZipForRatio does the matching, and
 * getChangedZipPath calls it once for each ratio to compare the two results.
 */
package cn.garmevio.video.film.template;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.FilmPreset;
import cn.garmevio.video.film.TemplateAdapter;
import cn.garmevio.video.film.TemplateResInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.videotext.TextInfoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateHelper
{
    /**
     * 两个比例选中的zip不同时，返回旧比例下的模板zip路径，否则返回null
     */
    public static String getChangedZipPath(Context context, int id, float old_ratio, float new_ratio, boolean backup_for_study)
    {
        TemplateAdapter.ItemInfo osTemp = VideoResMgr.getItemInfo(context, id, backup_for_study);
        if (osTemp == null) return null;
        String new_old = pickZipForRatio(osTemp.getTemplateResInfo(), old_ratio);
        String new_new = pickZipForRatio(osTemp.getTemplateResInfo(), new_ratio);
        // This compares the picked zips, not the ratios. With only 9:16 and 16:9 zips the midpoint
        // is about 1.17, so old 0.6 and new 0.75 both pick 9:16 and null is returned. The returned
        // path comes from getTemplateZipPath, not from the pick itself.
        return (new_old != null && !new_old.equals(new_new)) ? osTemp.getTemplateZipPath(old_ratio) : null;
    }

    public static String pickZipForRatio(TemplateResInfo pathData, float ratio)
    {
        // This is the fallback when every ratio path is empty: the 1:1 path as stored, which may
        // itself be null or empty.
        String pickZip = pathData.getZip1_1Path();
        ArrayList<Float> availableRatio = new ArrayList<>();
        ArrayList<String> availableZip = new ArrayList<>();

        // Candidates are added in ascending ratio order (0.5625, 0.75, 1, 1.333, 1.778, 2.333),
        // and the midpoint scan below depends on that order.
        if (!TextUtils.isEmpty(pathData.getZip9_16Path()))
        {
            availableRatio.add(9.0f / 16.0f);
            availableZip.add(pathData.getZip9_16Path());
        }
        if (!TextUtils.isEmpty(pathData.getZip3_4Path()))
        {
            availableRatio.add(3.0f / 4.0f);
            availableZip.add(pathData.getZip3_4Path());
        }
        if (!TextUtils.isEmpty(pathData.getZip1_1Path()))
        {
            availableRatio.add(1.0f);
            availableZip.add(pathData.getZip1_1Path());
        }
        if (!TextUtils.isEmpty(pathData.getZip4_3Path()))
        {
            availableRatio.add(4.0f / 3.0f);
            availableZip.add(pathData.getZip4_3Path());
        }
        if (!TextUtils.isEmpty(pathData.getZip16_9Path()))
        {
            availableRatio.add(16.0f / 9.0f);
            availableZip.add(pathData.getZip16_9Path());
        }
        if (!TextUtils.isEmpty(pathData.getZip21_9Path()))
        {
            availableRatio.add(21.0f / 9.0f);
            availableZip.add(pathData.getZip21_9Path());
        }

        if (availableRatio.size() == 1)
        {
            pickZip = availableZip.get(0);
        }
        else if (availableRatio.size() > 1)
        {
            // This picks the nearest candidate by midpoints between neighbours: the first one
            // whose midpoint with the next is at least ratio wins, and a tie goes to the smaller
            // ratio. With only 3:4 and 4:3 the midpoint is about 1.042, so ratio 1.0 picks 3:4 and
            // 1.1 picks 4:3.
            for (int i = 0; i < availableRatio.size() - 1; i++)
            {
                float ratio1 = availableRatio.get(i);
                float ratio2 = availableRatio.get(i + 1);
                float threshold = (ratio1 + ratio2) / 2;
                if (ratio <= threshold)
                {
                    pickZip = availableZip.get(i);
                    break;
                }
                // This is reached when the last pair's midpoint is also below ratio, so a ratio
                // wider than every midpoint gets the widest zip.
                if (i == availableRatio.size() - 2)
                {
                    pickZip = availableZip.get(i + 1);
                }
            }
        }

        return pickZip;
    }

    /**
     * 片头或片尾的解压缓存目录
     */
    public static String getUnzipDir(boolean isTitle)
    {
        // Title and tail use separate folders under the temp dir, so files extracted for one do
        // not land among the other's.
        return isTitle ?
                VideoFileCache.getTempDirPath() + File.separator + "titleUnZipDir" :
                VideoFileCache.getTempDirPath() + File.separator + "tailUnZipDur";
    }


    /**
     * 打乱视频素材
     */
    public static List<MediaItem> shuffleClips(List<VideoInfo> originList)
    {
        List<MediaItem> result = new ArrayList<>();
        List<Integer> lastOrder = new ArrayList<>();
        List<MediaItem> mediaItemList = new ArrayList<>();
        List<Integer> shuffleOrder = new ArrayList<>();
        int count = 0;
        // Whole passes over originList repeat until more than 6 items exist in total. For example,
        // 3 clips give running totals of 3, 6, then 9, so 9 items are returned, while 10 clips
        // give a single pass of 10.
        while (count <= 6)
        {
            shuffleOrder.clear();
            mediaItemList.clear();
            for (int i = 0; i < originList.size(); i++)
            {
                VideoInfo segment = originList.get(i);
                // The random insert position runs from 0 to the current size inclusive.
                // shuffleOrder gets the same position, so it keeps the source index of each
                // MediaItem in step. Every pass wraps each VideoInfo in a new MediaItem.
                int index = (int) (Math.round(Math.random() * mediaItemList.size()));
                shuffleOrder.add(index, i);
                MediaItem mediaItem = new MediaItem(segment);
                mediaItemList.add(index, mediaItem);
                count += 1;
            }

            // When a pass would start with the clip the previous pass ended on, both lists are
            // reversed together. This moves that clip away from the seam while keeping the lists
            // aligned.
            if (lastOrder.size() > 0 && lastOrder.get(lastOrder.size() - 1).equals(shuffleOrder.get(0)))
            {
                Collections.reverse(shuffleOrder);
                Collections.reverse(mediaItemList);
                for (int i = 0; i < shuffleOrder.size(); i++)
                {
                    lastOrder.add(shuffleOrder.get(i));
                }
            }
            else
            {
                lastOrder.addAll(shuffleOrder);
            }
            result.addAll(mediaItemList);
        }
        return result;
    }

    /**
     * 判断文字是否包含text数据
     */
    public static boolean hasTextData(String text)
    {
        String formatText = TextInfoUtils.formatCurrentTime(text);
        // The test uses the formatted result, so text that formats to an empty string counts as
        // having no data.
        return !TextUtils.isEmpty(formatText);
    }

    /**
     * 获取自定义字段数据
     */
    public static String resolveFieldValue(String key)
    {
        // This check must come before the switch, because switching on a null String throws.
        if (key == null) return null;

        String fieldValue = null;
        // The three keys map to FilmPreset fields. Any other key, or a key whose preset is null,
        // falls back to formatting the key itself with formatCurrentTime.
        switch (key)
        {
            case "name":
                fieldValue = FilmPreset.defaultDirector;
                break;
            case "music":
                fieldValue = FilmPreset.presetSubtitle;
                break;
            case "filter":
                fieldValue = FilmPreset.presetTitle;
                break;
        }
        if (fieldValue == null)
        {
            fieldValue = TextInfoUtils.formatCurrentTime(key);
        }
        return fieldValue;
    }

}
