/*
 * Snapshots the app's storage directory paths. save copies each static StoragePaths member into an
 * instance field, and restore writes those fields back so the paths can be kept in this object and
 * reinstated later. Both methods touch the same 29 pairs in the same order, so save followed by
 * restore leaves StoragePaths unchanged. Adding a new path means adding a field plus one matching
 * line in each method.
 */
package com.velrivex.common.bean;

import com.garnefen.circle.StoragePaths;

public class StaticVariableBean extends BaseInfo {
    //保存时候的变量
    public String APPPATH;                 //跟目录
    /**
     * Several fields pair with differently named StoragePaths members, for example PATH_PHOTOS
     * with receiveDir and PATH_WEBIMGSAVE with dcimDir. Follow the assignments in save and
     * restore, not the names.
     */
    public String PATH_APPDATA;            // 文件目录
    public String PATH_TEMP;               // 临时目录
    public String PATH_AT;                 // 文件目录-at列表暂时存放
    public String PATH_CACHE;              // 缓存目录
    public String PATH_SHARE_CACHE;        // 分享缓存文件
    public String PATH_PHOTOS;             // 接收照片目录
    public String PATH_THUMB;              // 压缩后的图片路径目录
    public String PATH_IM;                 // 聊天目录
    public String PATH_ALIYUN_RESUMBLE_UPLOAD_DIR;   //本地分片断点缓存
    public String PATH_USERICON;               //保存用户头像的目录
    public String PATH_NOMEDIA_VIDEO;          //视频专用的目录
    public String PATH_CHATREC;                // 聊天记录文件夹，保存聊天记录的
    public String PATH_CHAT_VOICE;             //聊天语音存储地
    public String PATH_IMAGE_CACHE;
    public String PATH_CARD;                //保存卡片数据
    public String PATH_CAMERA_IMAGE_CACHE;
    public String PATH_WEBIMGCACHE;
    public String PATH_WEBIMGSAVE;
    public String PATH_MAP_CACHE;
    public String PATH_CHAT_VIDEO;
    public String PATH_UPDADE_ZIP_CHECKOUT;      //目标文件
    public String PATH_UPDADE_ZIP_TEMP;          //在线更新的压缩缓存
    public String PATH_UPDADE_ZIP_CACHE;         //在线更新的解压缓存
    public String PATH_PAGE_VIDEO_CACHE;         //网页视频
    public String PATH_PAGEDATACACHE;            //H5地址和数据结构
    public String PATH_PLUGIN;                   //插件路径
    public String PATH_WEBCACHE_TEMP;               //webview缓存未解压前的临时目录
    public String PATH_WEBCACHE; //webview独立缓存文件夹

    /**
     * Overwrites the global StoragePaths values with this snapshot. A field that was never filled
     * is written back as null, so call it only on a populated instance.
     */
    public void restore() {
        StoragePaths.rootDir = APPPATH;
        StoragePaths.appDataDir = PATH_APPDATA;
        StoragePaths.tempDir = PATH_TEMP;
        StoragePaths.atListDir = PATH_AT;
        StoragePaths.cacheDir = PATH_CACHE;
        StoragePaths.shareCacheDir = PATH_SHARE_CACHE;
        StoragePaths.receiveDir = PATH_PHOTOS;
        StoragePaths.thumbsDir = PATH_THUMB;
        StoragePaths.imDir = PATH_IM;
        StoragePaths.uploadDir = PATH_ALIYUN_RESUMBLE_UPLOAD_DIR;
        StoragePaths.userIconDir = PATH_USERICON;
        StoragePaths.nomediaVideoDir = PATH_NOMEDIA_VIDEO;
        StoragePaths.chatRecDir = PATH_CHATREC;
        StoragePaths.voiceDir = PATH_CHAT_VOICE;
        StoragePaths.imageCacheDir = PATH_IMAGE_CACHE;
        StoragePaths.cardDir = PATH_CARD;
        StoragePaths.cameraImageCacheDir = PATH_CAMERA_IMAGE_CACHE;
        StoragePaths.webImageCacheDir = PATH_WEBIMGCACHE;
        StoragePaths.dcimDir = PATH_WEBIMGSAVE;
        StoragePaths.circleMapDir = PATH_MAP_CACHE;
        StoragePaths.videoDir = PATH_CHAT_VIDEO;
        // The three update-zip fields map to checkoutDir, localTempDir and localCacheDir in turn.
        StoragePaths.checkoutDir = PATH_UPDADE_ZIP_CHECKOUT;
        StoragePaths.localTempDir = PATH_UPDADE_ZIP_TEMP;
        StoragePaths.localCacheDir = PATH_UPDADE_ZIP_CACHE;
        StoragePaths.localPageVideoCacheDir = PATH_PAGE_VIDEO_CACHE;
        StoragePaths.localPageCache = PATH_PAGEDATACACHE;
        StoragePaths.pluginDir = PATH_PLUGIN;
        // The temporary web-cache field feeds localWebCache while PATH_WEBCACHE feeds webCacheDir.
        // Swapping them would point the two caches at each other's folders.
        StoragePaths.localWebCache = PATH_WEBCACHE_TEMP;
        StoragePaths.webCacheDir = PATH_WEBCACHE;
    }

    /**
     * Reads the current StoragePaths values into this object without changing them. It must run
     * after those paths are set up, or the snapshot holds whatever they were at the time.
     */
    public void save() {
        APPPATH = StoragePaths.rootDir;
        PATH_APPDATA = StoragePaths.appDataDir;
        PATH_TEMP = StoragePaths.tempDir;
        PATH_AT = StoragePaths.atListDir;
        PATH_CACHE = StoragePaths.cacheDir;
        PATH_SHARE_CACHE = StoragePaths.shareCacheDir;
        PATH_PHOTOS = StoragePaths.receiveDir;
        PATH_THUMB = StoragePaths.thumbsDir;
        PATH_IM = StoragePaths.imDir;
        PATH_ALIYUN_RESUMBLE_UPLOAD_DIR = StoragePaths.uploadDir;
        PATH_USERICON = StoragePaths.userIconDir;
        PATH_NOMEDIA_VIDEO = StoragePaths.nomediaVideoDir;
        PATH_CHATREC = StoragePaths.chatRecDir;
        PATH_CHAT_VOICE = StoragePaths.voiceDir;
        PATH_IMAGE_CACHE = StoragePaths.imageCacheDir;
        PATH_CARD = StoragePaths.cardDir;
        PATH_CAMERA_IMAGE_CACHE = StoragePaths.cameraImageCacheDir;
        PATH_WEBIMGCACHE = StoragePaths.webImageCacheDir;
        PATH_WEBIMGSAVE = StoragePaths.dcimDir;
        PATH_MAP_CACHE = StoragePaths.circleMapDir;
        PATH_CHAT_VIDEO = StoragePaths.videoDir;
        PATH_UPDADE_ZIP_CHECKOUT = StoragePaths.checkoutDir;
        PATH_UPDADE_ZIP_TEMP = StoragePaths.localTempDir;
        PATH_UPDADE_ZIP_CACHE = StoragePaths.localCacheDir;
        PATH_PAGE_VIDEO_CACHE = StoragePaths.localPageVideoCacheDir;
        PATH_PAGEDATACACHE = StoragePaths.localPageCache;
        PATH_PLUGIN = StoragePaths.pluginDir;
        PATH_WEBCACHE_TEMP = StoragePaths.localWebCache;
        PATH_WEBCACHE = StoragePaths.webCacheDir;
    }
}
