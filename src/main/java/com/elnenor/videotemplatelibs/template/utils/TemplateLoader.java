/*
 * Lazily creates a single loader that builds TemplateData from a template package. It prepares a
 * working directory, passes the package through CipherUtil.df6 into temp.zip and unzips it, then
 * reads video.json, source.json and edit.json through CipherUtil.df3 and parses each with Gson.
 * The position lists from video.json are sorted and counted per source id. Those counts and layer
 * ids are pushed into the edit data's images and texts, font names are resolved to files, and edit
 * sizes are copied into the source data. Both public methods lock the instance and mLock, and mDir
 * keeps the directory for clearDir.
 */
package com.elnenor.videotemplatelibs.template.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elnenor.cipher.CipherUtil;
import com.elnenor.videotemplatelibs.template.bean.EditBean;
import com.elnenor.videotemplatelibs.template.bean.SourceBean;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.elnenor.videotemplatelibs.template.bean.info.EditImage;
import com.elnenor.videotemplatelibs.template.bean.info.EditItem;
import com.elnenor.videotemplatelibs.template.bean.info.PositionInfo;
import com.elnenor.videotemplatelibs.template.bean.info.TextData;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TemplateLoader {
    protected final Object mLock = new Object();
    private String mDir;
    private static TemplateLoader mInstance;

    private TemplateLoader() {

    }

    /**
     * 判断文件夹是否已经存在指定的文件
     */
    protected static int checkFilesExist(String dir, String[] names) {
        if (dir != null && names != null && names.length != 0) {
            File file = new File(dir);
            if (!file.exists() && !file.mkdirs()) {
                return -1;
            } else {
                int count = 0;
                for (String s : names) {
                    if (!TextUtils.isEmpty(s)) {
                        if (new File(dir + s).exists()) {
                            count++;
                        }
                    }
                }
                return count == names.length ? 1 : 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 将SourceData 与 图片匹配 link width height
     */
    private void linkImageSizes(EditBean editBean, SourceBean sourceData) {
        // Each source image whose srcId matches an edit image's srcId takes that image's width and
        // height; texts are then matched the same way. Texts run second, so a text's size wins
        // when an image and a text share an id, and among duplicate matches the last one wins.
        if (sourceData == null || editBean == null) {
            return;
        }
        List<EditItem> editItemList = editBean.items;
        if (editItemList != null) {
            for (EditItem item : editItemList) {
                if (item == null) {
                    continue;
                }
                for (EditImage image : item.images) {
                    for (SourceBean.Image source : sourceData.images) {
                        if (!TextUtils.isEmpty(source.srcId) && source.srcId.equals(image.srcId)) {
                            source.width = image.width;
                            source.height = image.height;
                        }
                    }
                }
            }
            for (EditItem item : editBean.items) {
                if (item == null) {
                    continue;
                }
                for (TextData text : item.texts) {
                    for (SourceBean.Image source : sourceData.images) {
                        if (!TextUtils.isEmpty(source.srcId) && source.srcId.equals(text.srcId)) {
                            source.width = text.width;
                            source.height = text.height;
                        }
                    }
                }
            }
        }
    }

    /**
     * 将position每个列表的位置信息进行排序
     */
    private void sortPositions(List<List<PositionInfo>> positionList) {
        if (positionList == null) {
            return;
        }
        for (List<PositionInfo> positionInfos : positionList) {
            // Each inner list is sorted by PositionInfo's natural ordering.
            Collections.sort(positionInfos);
        }
    }

    /**
     * 默认将模板的运行时长赋值给模板下面的图片
     */
    private void applyDurations(List<EditImage> images, long duration, int frameRate, HashMap<String, SourceUsage> sourceUsageMap) {
        // Images whose srcId was counted get count * 1000 / frameRate milliseconds and the
        // recorded layer id, so 75 positions at 25 fps give 3000. Other images get the template
        // duration. Nested images are handled recursively with the same map. A frame rate of 0
        // throws ArithmeticException, which loadTemplate catches and turns into null.
        if (images != null) {
            for (EditImage image : images) {
                if (image != null) {
                    if (sourceUsageMap != null && sourceUsageMap.containsKey(image.srcId)) {
                        SourceUsage usage = sourceUsageMap.get(image.srcId);
                        if (usage != null) {
                            image.duration = usage.count * 1000 / frameRate;
                            image.layerId = usage.layerId;
                        }
                    } else {
                        image.duration = duration;
                    }
                    List<EditImage> childImages = image.images;
                    if (childImages != null) {
                        applyDurations(childImages, duration, frameRate, sourceUsageMap);
                    }
                }
            }
        }
    }

    /**
     * resolve font paths
     */
    private void resolveFontPaths(List<TextData> texts, String baseDir) {
        if (texts != null && texts.size() > 0) {
            for (TextData text : texts) {
                // fontPath is set only when baseDir plus the typeface name is an existing regular
                // file; otherwise it keeps its earlier value.
                if (text != null && text.typeface != null && !TextUtils.isEmpty(text.typeface.name)) {
                    final String path = baseDir + text.typeface.name;
                    File file = new File(path);
                    if (file.exists() && !file.isDirectory()) {
                        text.typeface.fontPath = path;
                    }
                }
            }
        }
    }

    /**
     * Copies only the layer id; texts get no duration from the map.
     */
    private void applyLayerIds(List<TextData> texts, HashMap<String, SourceUsage> sourceUsageMap) {
        if (texts == null || sourceUsageMap == null) {
            return;
        }
        for (TextData textData : texts) {
            if (textData != null && sourceUsageMap.containsKey(textData.srcId)) {
                SourceUsage usage = sourceUsageMap.get(textData.srcId);
                if (usage != null) {
                    textData.layerId = usage.layerId;
                }
            }
        }
    }

    /**
     * Per-source tally from video.json: count is the number of positions that name the source, and
     * layerId is the layer of the first such position.
     */
    private static class SourceUsage {
        public int count;
        public int layerId;

        public void increment() {
            count += 1;
        }
    }

    /**
     * The instance is created on the first call under the class lock; later calls return the same
     * object.
     */
    public static TemplateLoader getInstance() {
        if (mInstance == null) {
            synchronized (TemplateLoader.class) {
                if (mInstance == null) {
                    mInstance = new TemplateLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清除模板临时文件
     */
    public synchronized void clearDir() {
        synchronized (mLock) {
            // Deletes the directory of the most recent load; nothing happens before the first
            // load.
            if (!TextUtils.isEmpty(mDir)) {
                FileUtils2.deleteFile(mDir);
            }
        }
    }

    /**
     * @param context          Context
     * @param fName            模板文件路径
     * @param dirPath          模板目录路径
     * @param clearTempFile    是否清除旧文件
     * @return 存储的模板数据
     */
    public synchronized TemplateData loadTemplate(Context context, String fName, String dirPath,
                                                  boolean clearTempFile) {
        synchronized (mLock) {
            boolean unzip;
            if (!TextUtils.isEmpty(fName) && !TextUtils.isEmpty(dirPath)) {
                // All later paths, including the res/ folder and font paths, are built by
                // concatenation, so the separator must be present.
                if (!dirPath.endsWith(File.separator)) {
                    dirPath += File.separator;
                }
                mDir = dirPath;
                // clearDir removes the directory that was just assigned to mDir; the code below
                // recreates it.
                if (clearTempFile) {
                    clearDir();
                }
                File file = new File(dirPath);
                if (!file.exists() && !file.mkdirs()) {
                    return null;
                } else {
                    // With an empty name list this returns 0 whenever the directory exists, so the
                    // package is copied and unzipped on every load.
                    int ret = checkFilesExist(dirPath, new String[]{});
                    if (ret == -1) {
                        return null;
                    }
                    if (ret == 0) {
                        String fileName = dirPath + "temp.zip";
                        // If df6 returns false, or temp.zip does not appear, unzip is false and
                        // the load returns null.
                        boolean copyFile = CipherUtil.df6(context, fName, fileName);
                        if (copyFile) {
                            File copyFile2 = new File(fileName);
                            if (copyFile2.exists()) {
                                unzip = ZipUtils.unzip(fileName, dirPath, null);
                                FileUtils2.deleteFile(fileName);
                            } else {
                                unzip = false;
                            }
                        } else {
                            unzip = false;
                        }
                    } else {
                        unzip = true;
                    }
                    if (unzip) {
                        try {
                            // Each df3 read and Gson parse can throw, and any exception makes the
                            // whole load return null.
                            byte[] bytes = CipherUtil.df3(dirPath + "video.json");
                            String json = new String(bytes);
                            // TypeToken keeps the nested generic type, so Gson builds
                            // List<List<PositionInfo>> instead of raw maps.
                            Type type = new TypeToken<List<List<PositionInfo>>>() {
                            }.getType();
                            TemplateData templateData = new TemplateData();
                            templateData.positionList = new Gson().fromJson(json, type);
                            sortPositions(templateData.positionList);
                            bytes = CipherUtil.df3(dirPath + "source.json");
                            json = new String(bytes);
                            templateData.sourceData = new Gson().fromJson(json, SourceBean.class);
                            long duration = 0L;
                            if (templateData.sourceData != null) {
                                // Resource files for the source data are looked up in the res/
                                // subfolder of the extraction directory.
                                templateData.sourceData.setResDir(dirPath + "res/");
                                if (templateData.positionList != null) {
                                    // The division is done before multiplying by 1000, so 100
                                    // lists at 30 fps give 3 * 1000 = 3000. The duration stays 0
                                    // when the source data or the position list is null.
                                    duration = templateData.positionList.size() / templateData.getFrameRate() * 1000;
                                    templateData.sourceData.setDuration(duration);
                                }
                            }
                            bytes = CipherUtil.df3(dirPath + "edit.json");
                            json = new String(bytes);
                            templateData.editData = new Gson().fromJson(json, EditBean.class);
                            int frameRate = templateData.sourceData.frameRate;
                            if (templateData.editData != null && templateData.editData.items.size() > 0) {
                                // Each non-null position with a non-empty src increments that
                                // source's count, and the first position seen for a source fixes
                                // its layerId.
                                HashMap<String, SourceUsage> sourceUsageMap = new HashMap<>();
                                if (templateData.positionList != null) {
                                    for (List<PositionInfo> positionList : templateData.positionList) {
                                        if (positionList != null) {
                                            for (PositionInfo position : positionList) {
                                                String srcId;
                                                if (position != null && !TextUtils.isEmpty(position.src)) {
                                                    if (sourceUsageMap.containsKey(position.src)) {
                                                        SourceUsage usage = sourceUsageMap.get(position.src);
                                                        if (usage != null) {
                                                            usage.increment();
                                                        }
                                                    } else {
                                                        SourceUsage usage = new SourceUsage();
                                                        usage.layerId = position.layerId;
                                                        srcId = position.src;
                                                        usage.increment();
                                                        sourceUsageMap.put(position.src, usage);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // For each item, images get durations and layer ids and texts get
                                // layer ids. Fonts are then resolved, relative to dirPath, for
                                // texts inside top-level images and for the item's own texts.
                                for (EditItem item : templateData.editData.items) {
                                    if (item != null) {
                                        applyDurations(item.images, duration, frameRate, sourceUsageMap);
                                        applyLayerIds(item.texts, sourceUsageMap);
                                        if (item.images != null && item.images.size() > 0) {
                                            for (EditImage image : item.images) {
                                                if (image != null && image.texts != null) {
                                                    resolveFontPaths(image.texts, dirPath);
                                                }
                                            }
                                        }
                                        if (item.texts != null && item.texts.size() > 0) {
                                            resolveFontPaths(item.texts, dirPath);
                                        }
                                    }
                                }
                            }
                            // This runs even when editData has no items, and returns early if
                            // either argument is null.
                            linkImageSizes(templateData.editData, templateData.sourceData);
                            return templateData;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            } else {
                return null;
            }
        }
    }

}
