/*
 * Music group theme of MusicRes entries stored under the same music path as MusicRes. It ignores
 * download completion and adds an isSuit flag that starts as false and is changed only through
 * setSuit.
 */
package com.elnenor.videologlibs.resource;

import cn.garmevio.resource.DownloadTaskQueue;

import com.elnenor.videologlibs.config.VlogConfigHolder;

/**
 * @Description 主题配置
 */
public class ThemeMusicRes extends AbsThemeRes<MusicRes> {
    private static final long serialVersionUID = -5397632513124284812L;

    public ThemeMusicRes() {
        super(ResType.V_Music_Group.getValue());
    }

    /**
     * @param task    下载任务
     * @param success 是否下载成功
     *                下载任务完成后回调
     */
    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success) {
    }

    /**
     * @return 资源保存的父级路径或资源父级的key
     */
    @Override
    public String GetSaveParentPath() {
        // Uses the same parent folder as MusicRes, so the theme and its tracks are stored side by
        // side.
        return VlogConfigHolder.getMusicPath();
    }

    //region isSuit
    public boolean isSuit = false;

    public boolean isSuit() {
        return isSuit;
    }

    public void setSuit(boolean suit) {
        isSuit = suit;
    }
    //endregion isSuit
}
