/*
 * Downloadable background resource. For each download task, OnBuildPath sets the URL and a hashed
 * file path inside a per-id folder under the configured background path. OnBuildData then stores
 * that path and changes type 4 to 2, and OnDownloadComplete moves this resource to the front of
 * BackgroundResLoader's fresh list, records its id and saves the list to cache. All three
 * callbacks return without doing anything while task.isStarted is true. setStrokeColor turns a hex
 * string into the int that getStrokeColor returns.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import cn.garmevio.resource.DownloadTaskQueue;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.data.IBackgroundRes;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class BackgroundRes extends AbsBaseRes implements IBackgroundRes {
    /**
     * 序列化标识
     */
    private static final long serialVersionUID = 4165949523998259821L;
    public String m_cover;
    public String m_download_url;
    public long m_search_key;
    public String mDownloadRes; // 本地路径
    /**
     * Set only inside setStrokeColor, so writing mStrokeColor directly leaves this value as it
     * was; before any call it is 0.
     */
    private int strokeColor;
    public String mStrokeColor;
    public float mStrokeWidth;
    public float mStrokeDistance;

    public BackgroundRes() {
        super(ResType.V_Background.getValue());
    }

    @Override
    public String GetSaveParentPath() {
        return VlogConfigHolder.getBackgroundPath();
    }

    @Override
    public String GetResSaveFolderPath() {
        // The folder is the background path followed by the id, so each background gets its own
        // subfolder.
        return ResourceUtils.appendSeparator(GetSaveParentPath()) + getId();
    }

    @Override
    public void OnBuildPath(DownloadTaskQueue.DownloadTask task) {
        if (!task.isStarted) {
            // With an empty URL the task gets no urls or localPaths from this method.
            if (!TextUtils.isEmpty(m_download_url)) {
                task.urls = new String[]{m_download_url};
                String saveParentPath = GetResSaveFolderPath();
                // The folder is created before the path is handed to the task, so the download can
                // write the file into it.
                FileUtils2.makeDirs(saveParentPath);
                // The file name is derived from the URL alone, so the same URL always maps to the
                // same local file inside this folder.
                String fileName = ResourceManager.getFileNameHash(m_download_url);
                task.localPaths = new String[]{saveParentPath + File.separator + fileName};
            }
        }
    }

    @Override
    public void OnBuildData(DownloadTaskQueue.DownloadTask task) {
        if (!task.isStarted) {
            if (task.localPaths != null && task.localPaths.length > 0) {
                // 下载完成后回填本地路径和类型
                mDownloadRes = task.localPaths[0];
                // Only type 4 is rewritten, and only after a local path exists; every other type
                // is kept.
                if (m_type == 4) {
                    m_type = 2;
                }
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success) {
        if (task.isStarted)
            return;
        Context context = VlogConfigHolder.getContext();
        // The result of getFresh is used as a raw ArrayList; a null list skips the reorder, the id
        // push and the save.
        ArrayList list = (ArrayList) BackgroundResLoader.getInstance().getFresh(context, null);
        if (list != null) {
            // The steps run the same way whatever the success flag is: this resource is moved to
            // the front, its id is pushed, and the reordered list is written to cache.
            ResourceUtils.putResFirst(list, this);
            BackgroundResLoader.getInstance().pushId(context, getId());
            BackgroundResLoader.getInstance().saveListToCache(context, list);
        }
    }

    @Override
    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setResource(String filePath) {
        // getRes returns this same field, so a path set here replaces the downloaded path.
        mDownloadRes = filePath;
    }

    @Override
    public int getResId() {
        return m_id;
    }

    public String getCover() {
        return m_cover;
    }

    public void setCover(String cover) {
        m_cover = cover;
    }

    @Override
    public Object getRes() {
        return mDownloadRes;
    }

    @Override
    public int getTongJiId() {
        return m_tjId;
    }

    @Override
    public String getDownloadUrl() {
        return m_download_url;
    }

    public String getDownloadUrlFileName(){
        // Gives the same hashed name that OnBuildPath uses for the saved file, or "" when there is
        // no URL.
        if (!TextUtils.isEmpty(m_download_url)) {
            String fileName = ResourceManager.getFileNameHash(m_download_url);
            return fileName;
        }
        return "";
    }

    public String getDownloadResFileName(){
        String fileName = "";
        // Hashes the local path rather than the URL, and gives "" when no path is stored.
        if (mDownloadRes != null && !TextUtils.isEmpty(mDownloadRes)) {
            fileName = ResourceManager.getFileNameHash(mDownloadRes);
        }
        if (!TextUtils.isEmpty(fileName)) return fileName;
        return "";
    }

    @Override
    public void setDownloadUrl(String url) {
        m_download_url = url;
    }

    public long getSearchKey() {
        return m_search_key;
    }

    public void setSearchKey(long key) {
        m_search_key = key;
    }

    public String getStrokeColor_Str() {
        return mStrokeColor;
    }

    /**
     * 描边颜色
     */
    public void setStrokeColor(String color) {
        // The raw string is always kept, even when parsing fails, so getStrokeColor_Str and
        // getStrokeColor can disagree.
        mStrokeColor = color;
        if (!TextUtils.isEmpty(color)) {
            if (color.length() == 6) {
                try {
                    // For six hex digits "FF" is added at the end, so "FF0000" is parsed as
                    // 0xFF0000FF; parseLong is used because eight hex digits can go beyond int
                    // range, and the cast keeps the low 32 bits.
                    strokeColor = (int) Long.parseLong(color + "FF", 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (color.length() == 8) {
                try {
                    // Eight digits are parsed as given, so "80FFFFFF" becomes 0x80FFFFFF.
                    strokeColor = (int) Long.parseLong(color, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        // Reached for null, empty, or any length other than 6 or 8.
        strokeColor = Color.WHITE;
    }

    /**
     * 描边宽度
     */
    public float getStrokeValue() {
        // Returns the same field as getStrokeWidth.
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeValue) {
        mStrokeWidth = strokeValue;
    }

    /**
     * 描边距离
     */
    public float getStrokeDistance() {
        return mStrokeDistance;
    }

    public void setStrokeDistance(float strokeDistance) {
        mStrokeDistance = strokeDistance;
    }

}
