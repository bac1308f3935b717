/*
 * Filter group theme that holds a list of FilterRes. Its three download hooks do nothing and its
 * files sit under the filter path. It implements the IThemeFilterRes getters by returning the
 * inherited unlock value, goods id, stats id, theme id and mResArr list.
 */
package com.elnenor.videologlibs.resource;

import androidx.annotation.Nullable;

import cn.garmevio.resource.DownloadTaskQueue;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;

import java.util.ArrayList;

/**
 * @Description 主题配置
 */
public class ThemeFilterRes extends AbsThemeRes<FilterRes> implements IThemeFilterRes<ArrayList<FilterRes>> {
    private static final long serialVersionUID = 2757252097917442549L;

    public ThemeFilterRes() {
        super(ResType.V_Filter_Group.getValue());
    }

    // region IResource implement

    /**
     * @param task 下载任务
     *             根据下载任务，前置处理DownloadTask到path、url映射
     */
    @Override
    public void OnBuildPath(DownloadTaskQueue.DownloadTask task) {
    }

    /**
     * @param task 下载任务
     *             根据下载任务，回调处理DownloadTask到path、url映射
     */
    @Override
    public void OnBuildData(DownloadTaskQueue.DownloadTask task) {
    }

    /**
     * @param task    下载任务
     * @param success 是否下载成功
     *                下载任务完成后回调
     */
    @Override
    public void OnDownloadComplete(@Nullable DownloadTaskQueue.DownloadTask task, boolean success) {
    }

    /**
     * @return 资源保存的父级路径或资源父级的key
     */
    @Override
    public String GetSaveParentPath() {
        // Filter themes are stored under the filter folder, not the music folder used by music
        // resources.
        return VlogConfigHolder.getFilterPath();
    }

    // endregion IResource implement

    @Override
    public String getUnlockType() {
        return getUnlock();
    }

    /**
     * Returns an empty string when there is no goods info, and otherwise the goods id in decimal,
     * so 105 gives "105".
     */
    @Override
    public String getGoodInfoId() {
        String id = "";
        GoodsInfo goodsInfo = getGoodsInfo();
        if (null != goodsInfo) {
            id = Integer.toString(goodsInfo.getGoodsId());
        }
        return id;
    }


    @Override
    public int getThemeTjId() {
        return m_tjId;
    }

    @Override
    public int getThemeId() {
        return m_id;
    }

    @Override
    public ArrayList<FilterRes> getResArray() {
        // Returns the inherited list itself, so any change a caller makes to it changes this
        // theme.
        return mResArr;
    }
}
