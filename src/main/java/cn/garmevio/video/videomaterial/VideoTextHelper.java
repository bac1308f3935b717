/*
 * Converts between VideoTextInfo records and text overlay items on a TextOverlayView. Items are
 * created by loading a resource's JSON ProjectData, adding it to the view, setting its times and
 * attaching it. Infos are filled back from an item's rotation, times, offsets, scale and layer
 * texts. An info finds its item through the view's lookup at the info's start time, so updating,
 * reloading and replacing all depend on that start matching the item.
 */
package cn.garmevio.video.videomaterial;

import android.content.Context;

import app.cache.ProjectData;
import app.cache.TextOverlayItem;
import app.cache.TextOverlayView;

import cn.garmevio.resource.VideoTextRes;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.videotext.VideoTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 重构VideoTextInfo的工具类
 */

public class VideoTextHelper {
    /**
     * 使用资源ID创建一个TextOverlayItem
     *
     * @param ctx
     * @param textId
     * @param begin_time
     * @param end_time
     * @param view
     * @return 可能返回null代表创建失败
     */
    public static TextOverlayItem createFromResId(Context ctx, int textId, long begin_time, long end_time, TextOverlayView view) {
        // A null resource or a failed load gives null; only a created item gets its track set to
        // textId.
        VideoTextRes res = VideoResMgr.getTextRes(ctx, textId);
        TextOverlayItem item = createFromRes(ctx, res, begin_time, end_time, view);
        if (item != null) item.track = textId;
        return item;
    }

    private static TextOverlayItem createFromRes(Context ctx, VideoTextRes res, long begin_time, long end_time, TextOverlayView view) {
        if (res != null) {
            ProjectData projectData = FileUtils2.loadJsonResource(ctx, res.m_res);
            return createFromLoaded(projectData, begin_time, end_time, view);
        }
        return null;
    }

    public static TextOverlayItem createFromLoaded(ProjectData projectData, long begin_time, long end_time, TextOverlayView view) {
        TextOverlayItem item = null;
        // Adds the project, reads back the item at the returned index, sets its times and only
        // then attaches it.
        if (projectData != null) {
            //创建一个特效
            //a. 添加模版
            int index = view.addProject(projectData, false);
            //b. 取出创建的item
            item = view.getItem(index);
            //c. 放入时间轴
            item.setStartTime(begin_time);
            // The end is capped by the item's own duration. Example: begin 2000 and duration 3000
            // give an end of 4000 when end_time is 4000, and 5000 when it is 8000.
            item.setEndTime(Math.min(begin_time + item.getDuration(), end_time));
            //d. 贴入画布
            view.attachItem(item);
        }
        return item;
    }

    /**
     * Returns null for a null item; otherwise returns a new info carrying textId as its URI.
     */
    public static VideoTextInfo toTextInfo(int textId, TextOverlayItem textItem) {
        VideoTextInfo textInfo = null;
        if (textItem != null) {
            textInfo = new VideoTextInfo();
            textInfo.setUri(textId);
            fillInfo(textInfo, textItem);
        }
        return textInfo;
    }

    private static void fillInfo(VideoTextInfo target, TextOverlayItem item) {
        if (item != null) {
            if (target == null) {
                target = new VideoTextInfo();
            }
            target.mDegree = item.degree;
            target.mStartTime = item.getStartTime();
            target.mEndTime = item.getEndTime();
            target.mOffX = item.offsetX;
            target.mOffY = item.offsetY;
            target.mScale = item.scale;
            // Cleared first so the list holds exactly one text per layer, in layer order.
            target.mTextList.clear();
            ProjectData pd = item.getProjectData();
            if (pd.layers != null) {
                for (int i = 0; i < pd.layers.size(); i++) {
                    target.mTextList.add(pd.layers.get(i).text);
                }
            }
        }
    }

    /**
     * 将VideoTextInfo的textlist 应用到TextOverlayItem上
     *
     * @param target
     * @param item
     * @param view
     */
    private static void pushTextList(VideoTextInfo target, TextOverlayItem item, TextOverlayView view) {
        // Marks the info as updated, then aligns the texts: the shared count of layers take the
        // info's texts, the info gains the template's remaining layer texts, and extra info
        // entries are dropped. Example: 3 layers and 5 texts leave 3 texts; 3 layers and 2 texts
        // add layer 2's text.
        target.setHasUpdateText(true);
        ProjectData pd = item.getProjectData();
        int[] index = null;
        String str_arr[] = null;
        if (pd.layers != null) {
            int len = Math.min(target.mTextList.size(), pd.layers.size());
            index = new int[len];
            str_arr = new String[len];
            int i = 0;
            for (; i < len; i++) {
                pd.layers.get(i).text = target.mTextList.get(i);
                index[i] = i;
                str_arr[i] = target.mTextList.get(i);
            }

            for (i = len; i < pd.layers.size(); i++) {
                target.mTextList.add(pd.layers.get(i).text);
            }
            for (i = target.mTextList.size() - 1; i > pd.layers.size() - 1; i--) {
                target.mTextList.remove(i);
            }
        }
        // Only the overwritten layer indices and texts are passed; both are null when the template
        // has no layers.
        view.updateTexts(index, str_arr, item);
    }

    public static boolean loadInfoFrom(VideoTextInfo target, TextOverlayView view) {
        // Matches the item by the info's start time and fills the info from it; returns whether an
        // item was found.
        TextOverlayItem item = view.itemAtTime(target.getStartTime());
        if (item != null) {
            fillInfo(target, item);
        }
        return item != null;
    }

    /**
     * 替换文字特效的资源
     *
     * @param ctx
     * @param target
     * @param text_id 新的文字特效ID
     * @param view
     */
    public static boolean replaceResource(Context ctx, VideoTextInfo target, int text_id, TextOverlayView view) {
        // Returns true whenever an old item was found at the start time; that item is removed
        // before the new resource loads, so a missing resource or a failed load leaves no item in
        // its place.
        int index = view.indexAtTime(target.getStartTime());
        TextOverlayItem item = view.getItem(index);
        if (item != null) {
            view.removeItem(index);
            target.setUri(text_id);

            //创建新的item
            VideoTextRes res = VideoResMgr.getTextRes(ctx, text_id);
            ProjectData projectData = res != null ? FileUtils2.loadJsonResource(ctx, res.m_res) : null;
            if (projectData != null) {
                //a. 同步一下文字，超出部分丢弃
                if (!VideoTextHelper.syncTexts(projectData, target.mTextList)) {
                    target.mTextList.clear();
                }
                // The new item spans the info's times and takes its scale, rotation and offset
                // before being attached.
                int tmp = view.addProjectInRange(projectData, target.getStartTime(),
                        target.getEndTime(), false);
                TextOverlayItem newItem = view.getItem(tmp);
                //应用参数
                //a. 大小
                newItem.setScale(target.mScale, target.mScale);
                //b. 旋转
                newItem.degree = target.mDegree;
                //c. 位移
                newItem.offsetX = target.mOffX;
                newItem.offsetY = target.mOffY;
                //添加到view
                view.attachItem(newItem);
            }
        }
        return item != null;
    }

    /**
     * Builds a fresh item from the info's own resource; returns true only when one was created and
     * attached.
     */
    public static boolean applyInfoToGraphic(Context ctx, VideoTextInfo target, TextOverlayView view) {
        VideoTextRes textRes = target.getVideoTextRes();
        if (textRes != null) {
            ProjectData projectData = FileUtils2.loadJsonResource(ctx, textRes.m_res);
            if (projectData != null) {
                //同步文字
                syncTexts(projectData, target.mTextList);
                //创建新的
                int index = view.addProjectInRange(projectData, target.getStartTime(), target.getEndTime(), false);
                TextOverlayItem item = view.getItem(index);
                if (item != null) {
                    //应用参数
                    //a. 位移
                    item.offsetX = target.mOffX;
                    item.offsetY = target.mOffY;
                    //b. 大小
                    item.setScale(target.mScale, target.mScale);
                    //c. 旋转角度
                    item.degree = target.mDegree;
                    //保存新的item
                    view.attachItem(item);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 将textlist 应用到TextOverlayItem上
     *
     * @param list
     * @param PD   TextOverlayItem的模版
     * @return
     */
    public static boolean syncTexts(ProjectData PD, List<String> list) {
        if (PD != null && PD.layers != null) {
            if (PD.layers != null) {
                // Same alignment as pushTextList, done on the template before it is added; returns
                // false for a null or layerless template.
                int len = Math.min(list.size(), PD.layers.size());
                int[] index = new int[len];
                String str_arr[] = new String[len];
                int i = 0;
                for (; i < len; i++) {
                    PD.layers.get(i).text = list.get(i);
                    index[i] = i;
                    str_arr[i] = list.get(i);
                }

                for (i = len; i < PD.layers.size(); i++) {
                    list.add(PD.layers.get(i).text);
                }

                for (i = list.size() - 1; i > PD.layers.size() - 1; i--) {
                    list.remove(i);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 创建一个VideoTextInfo
     *
     * @param ctx
     * @param textId
     * @param startTime
     * @param endTime
     * @return
     */
    public static VideoTextInfo createInfo(Context ctx, int textId, long startTime, long endTime, TextOverlayView view) {
        // Creates and attaches the item first, then snapshots it; returns null when creation
        // fails.
        TextOverlayItem item = createFromResId(ctx, textId, startTime, endTime, view);
        return item != null ? toTextInfo(textId, item) : null;
    }

    /**
     * 将VideoTextInfo信息更新到view里的Item上面
     * @param ctx
     * @param target
     * @param view
     * @return true 表示创建了新的Item；false 表示更新了已有的Item或创建失败
     */
    public static boolean updateGraphic(Context ctx, VideoTextInfo target, TextOverlayView view) {
        // An existing item at the start time gets only its texts updated, not its times, scale or
        // position, and the result is false; otherwise a new item is built.
        int index = view.indexAtTime(target.getStartTime());
        TextOverlayItem item = view.getItem(index);
        boolean result;
        if (item != null) {
            pushTextList(target, item, view);
            view.refresh();
            result = false;
        } else {
            result = applyInfoToGraphic(ctx, target, view);
        }
        return result;
    }
}
