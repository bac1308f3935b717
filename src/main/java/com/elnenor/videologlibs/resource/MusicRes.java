/*
 * Music resource that holds two remote URLs, the local paths they download to, a playback range
 * and display, unlock and share metadata. For a download task, OnBuildPath fills a two-slot url
 * and path array: slot 0 for m_download_url and slot 1 for m_music_url. Each file is named by the
 * hash of its URL, inside a folder per resource id under the music path. OnBuildData copies those
 * two paths back into m_downloadRes and m_musicRes and turns type 4 into 2. OnDownloadComplete
 * puts the resource at the front of the fresh music cache and records its id.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.resource.DownloadTaskQueue;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videologlibs.resource.data.IMusicRes;
import com.elnenor.videologlibs.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicRes extends AbsBaseRes implements IMusicRes {
    private static final long serialVersionUID = 4180936612291034074L;

    public MusicRes() {
        super(ResType.V_Music.getValue());
    }

    // region body field
    public String m_download_url;
    /**
     * Remote URL for the music file; it occupies slot 1 of the download task.
     */
    public String m_music_url;

    /**
     * Local path for slot 0 of the download task. OnBuildData sets it from the task's local paths.
     */
    public String m_downloadRes;
    /**
     * Local path for slot 1. LocalMusicLoader instead sets it to the device file path.
     */
    public String m_musicRes;

    public long startDuration;
    public long endDuration;

    /**
     * Length in seconds. LocalMusicLoader fills it with the MediaStore duration divided by 1000.
     */
    public float m_seconds;
    /**
     * True for tracks read from the device by LocalMusicLoader.
     */
    public boolean isLocalMusic = false;
    public String m_copyright;
    public int m_group;
    public String m_label;
    public long m_search_key;

    public String m_cover;
    public String m_desc;

    /**
     * Tag list. UpdateFrom copies each entry rather than sharing the source's objects.
     */
    public List<Tag> m_tags;
    // endregion body field


    // region IResource implement

    /**
     * @param task 下载任务
     *             根据下载任务，前置处理DownloadTask到path、url映射
     */
    @Override
    public void OnBuildPath(DownloadTaskQueue.DownloadTask task) {
        if (task != null) {
            // Both arrays always have two slots. An empty URL leaves its slot null, so the
            // positions of the URLs and paths stay fixed.
            String[] urls = new String[2];
            String[] paths = new String[2];
            boolean             isModify = false;
            if (!TextUtils.isEmpty(m_download_url)) {
                isModify = true;
                // The folder is the music path joined with the resource id, for example id 12
                // gives a folder named 12 under the music path. The folder is created before any
                // path inside it is handed to the task.
                String file = GetResSaveFolderPath();
                FileUtils2.makeFolder(file);
                urls[0] = m_download_url;
                paths[0] = ResourceUtils.ensureDirSeparator(file) + ResourceManager.getFileNameHash(m_download_url);
            }
            if (!TextUtils.isEmpty(m_music_url)) {
                isModify = true;
                String file = GetResSaveFolderPath();
                FileUtils2.makeFolder(file);
                urls[1] = m_music_url;
                paths[1] = ResourceUtils.ensureDirSeparator(file) + ResourceManager.getFileNameHash(m_music_url);
            }
            // If neither URL is set, the task keeps its own arrays unchanged.
            if (isModify) {

                task.urls = urls;
                task.localPaths = paths;
            }
        }
    }

    /**
     * @param task 下载任务
     *             根据下载任务，回调处理DownloadTask到path、url映射
     */
    @Override
    public void OnBuildData(DownloadTaskQueue.DownloadTask task) {
        // Runs only when the task reports it has not started.
        if (task != null && !task.isStarted) {
            // path转到赋值
            if (task.localPaths != null && task.localPaths.length == 2) {
                m_downloadRes = task.localPaths[0];
                m_musicRes = task.localPaths[1];
            }
            // 类型转换
            if (m_type == 4) {
                m_type = 2;
            }
        }
    }

    /**
     * @param task    下载任务
     * @param success 是否下载成功
     *                下载任务完成后回调
     */
    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success) {
        // Updates the cache only when the task is not marked as started. The task is used without
        // a null check here.
        if (!task.isStarted) {
            Context             ctx    = VlogConfigHolder.getContext();
            ArrayList           ids    = (ArrayList) MusicResCache.getInstance().getFresh(ctx, null);
            // A missing fresh list means no cache update at all, not even the id push.
            if (ids != null) {
                // Moves this resource to the front of the fresh list, records its id, then stores
                // the reordered list back into the music cache.
                ResourceUtils.putResFirst(ids, this);
                MusicResCache.getInstance().pushId(ctx, getId());
                MusicResCache.getInstance().put(ctx, ids);
            }
        }
    }

    /**
     * @return 资源保存的父级路径或资源父级的key
     */
    @Override
    public String GetSaveParentPath() {
        return VlogConfigHolder.getMusicPath();
    }

    /**
     * @return 资源存储的文件夹路径
     * 资源下载依靠此属性来决定下载到哪个文件夹下，下载出来以这个来查找是否已经下载好
     */
    @Override
    public String GetResSaveFolderPath() {
        // The same folder that OnBuildPath and the make*ResPath methods use, so download checks
        // and stored paths agree.
        return ResourceUtils.ensureDirSeparator(GetSaveParentPath()) + getId();
    }
    // endregion IResource implement

    @NonNull
    public String getDownloadUrlFileName() {
        // Returns an empty string instead of null when there is no URL, which keeps the @NonNull
        // contract.
        String fileName = "";
        if (!TextUtils.isEmpty(m_download_url)) {
            fileName = ResourceManager.getFileNameHash(m_download_url);
        }

        return fileName;
    }

    @NonNull
    public String getMusicUrlFileName() {
        String fileName = "";
        if (!TextUtils.isEmpty(m_music_url)) {
            fileName = ResourceManager.getFileNameHash(m_music_url);
        }

        return fileName;
    }

    @NonNull
    public String getDownloadResFileName() {
        // Hashes the stored local path rather than the URL. A null or empty hash becomes an empty
        // string so the result stays non-null.
        String fileName = "";
        if (!TextUtils.isEmpty(m_downloadRes)) {
            fileName = ResourceManager.getFileNameHash(m_downloadRes);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "";
        }
        return fileName;
    }

    @NonNull
    public String getMusicResFileName() {
        String fileName = "";
        if (!TextUtils.isEmpty(m_musicRes)) {
            fileName = ResourceManager.getFileNameHash(m_musicRes);
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "";
        }
        return fileName;
    }

    /**
     * Returns an empty string when the URL is empty or an asset path. Otherwise it returns the
     * same path OnBuildPath gives slot 0.
     */
    @NonNull
    public String makeDownloadResPath() {
        String destFile = "";
        if (!TextUtils.isEmpty(m_download_url) && !ResourceUtils.isAssetPath(m_download_url)) {
            destFile = ResourceUtils.ensureDirSeparator(GetResSaveFolderPath()) + ResourceManager.getFileNameHash(m_download_url);
        }
        return destFile;
    }

    @NonNull
    public String makeMusicResPath() {
        String destFile = "";
        if (!TextUtils.isEmpty(m_music_url) && !ResourceUtils.isAssetPath(m_music_url)) {
            destFile = ResourceUtils.ensureDirSeparator(GetResSaveFolderPath()) + ResourceManager.getFileNameHash(m_music_url);
        }
        return destFile;
    }

    /**
     * Copies fields from o, which must not be null. The id and name are not set here, so this
     * object keeps its own.
     */
    public void UpdateFrom(MusicRes o) {
        setDownload_url(o.getDownload_url());
        setMusic_url(o.getMusic_url());

        setDownloadRes(o.getDownloadRes());
        setMusicRes(o.getMusicRes());
        setType(o.getType());

        setStartDuration(o.getStartDuration());
        setEndDuration(o.getEndDuration());
        setSeconds(o.getSeconds());
        setLocalMusic(o.isLocalMusic());
        setCopyright(o.getCopyright());
        setGroup(o.getGroup());
        setLabel(o.getLabel());

        setTjId(o.getTjId());
        setSearch_key(o.getSearch_key());
        setCover(o.getCover());
        setDesc(o.getDesc());
        setUnlock(o.getUnlock());
        setUnlockImg(o.getUnlockImg());
        setUnlockStr(o.getUnlockStr());
        setUnlockTitle(o.getUnlockTitle());
        setUnlockUrl(o.getUnlockUrl());
        setShareImg(o.getShareImg());
        setShareStr(o.getShareStr());
        setShareTitle(o.getShareTitle());
        setShareUrl(o.getShareUrl());
        setStatShareId(o.getStatShareId());
        // A null tag list stays null and null entries are skipped. Every other tag is copied, so
        // the two objects do not share Tag instances.
        List<Tag> oTags = o.getTags();
        List<MusicRes.Tag> tags = null;
        if (oTags != null) {
            tags = new ArrayList<>();
            for (MusicRes.Tag tag : oTags) {
                if (tag == null) {
                    continue;
                }
                tags.add(tag.Copy());
            }
        }
        setTags(tags);
    }

    public String getDownload_url() {
        return m_download_url;
    }

    public void setDownload_url(String m_download_url) {
        this.m_download_url = m_download_url;
    }

    public String getMusic_url() {
        return m_music_url;
    }

    public void setMusic_url(String m_music_url) {
        this.m_music_url = m_music_url;
    }

    @Override
    public String getDownloadRes() {
        return m_downloadRes;
    }

    public void setDownloadRes(String m_downloadRes) {
        this.m_downloadRes = m_downloadRes;
    }

    @Override
    public String getMusicRes() {
        return m_musicRes;
    }

    public void setMusicRes(String m_musicRes) {
        this.m_musicRes = m_musicRes;
    }

    public long getStartDuration() {
        return startDuration;
    }

    public void setStartDuration(long startDuration) {
        this.startDuration = startDuration;
    }

    public long getEndDuration() {
        return endDuration;
    }

    public void setEndDuration(long endDuration) {
        this.endDuration = endDuration;
    }

    public float getSeconds() {
        return m_seconds;
    }

    public void setSeconds(float m_seconds) {
        this.m_seconds = m_seconds;
    }

    public boolean isLocalMusic() {
        return isLocalMusic;
    }

    public void setLocalMusic(boolean localMusic) {
        isLocalMusic = localMusic;
    }

    public String getCopyright() {
        return m_copyright;
    }

    public void setCopyright(String m_copyright) {
        this.m_copyright = m_copyright;
    }

    public int getGroup() {
        return m_group;
    }

    public void setGroup(int m_group) {
        this.m_group = m_group;
    }

    public String getLabel() {
        return m_label;
    }

    public void setLabel(String m_label) {
        this.m_label = m_label;
    }

    public long getSearch_key() {
        return m_search_key;
    }

    public void setSearch_key(long m_search_key) {
        this.m_search_key = m_search_key;
    }

    public String getCover() {
        return m_cover;
    }

    public void setCover(String m_cover) {
        this.m_cover = m_cover;
    }

    public String getDesc() {
        return m_desc;
    }

    public void setDesc(String m_desc) {
        this.m_desc = m_desc;
    }

    public List<Tag> getTags() {
        return m_tags;
    }

    public void setTags(List<Tag> m_tags) {
        this.m_tags = m_tags;
    }

    /**
     * An id and text pair attached to a music resource.
     */
    public static class Tag implements IData {
        private static final long serialVersionUID = 8346783497897351360L;
        public int    id;
        public String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
        /**
         * Copies both fields into a new Tag, so changes to the copy leave the original untouched.
         */
        public Tag Copy() {
            Tag tag = new Tag();
            tag.setContent(getContent());
            tag.setId(getId());
            return tag;
        }
    }
}
