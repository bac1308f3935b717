/*
 * Builds every storage path of the library under one folder on external storage, each computed
 * once when the class loads.
 */
package com.elnenor.socialitylib.configure;

import android.os.Environment;

/**
 * The social library's storage folders. Folder paths end without a separator except the gift and
 * video folders, which callers join straight to a file name.
 */
public class Constant {

    /**
     * As a static final, the external storage root is read once; later paths are all built from
     * this value.
     */
    public static final String PATH_APPDATA = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sociality";

    public static final String PATH_CACHE = PATH_APPDATA + "/cache";
    public static final String PATH_IMAGE_CACHE = PATH_APPDATA + "/imageCache";
    public static final String PATH_PAGEIMGCACHE = PATH_APPDATA + "/pageImgCache";
    public static final String PATH_PAGE_VIDEO_CACHE = PATH_APPDATA + "/pageVideoCache";
    public static final String PATH_MATCH_LIST_CACHE = PATH_APPDATA + "/matchListCache";
    public static final String PATH_MAP_CACHE = PATH_APPDATA + "/mapCache";
    public static final String PATH_WEBIMGSAVE = PATH_APPDATA + "/webImgSave";
    public static final String PATH_CHATREC = PATH_APPDATA + "/chatRec";
    public static final String PATH_CHAT_VOICE = PATH_APPDATA + "/chatVoice";
    public static final String PATH_THUMB = PATH_APPDATA + "/thumb";
    public static final String PATH_USERICON = PATH_APPDATA + "/userIcon";
    public static final String PATH_USER_RECORD = PATH_APPDATA + "/userRecord";
    public static final String PATH_AVATAR = PATH_APPDATA + "/avatar";
    public static final String PATH_AMBIENT_SOUND = PATH_APPDATA + "/ambientSound";
    /**
     * GiftFrameAnimation appends the gift id and then the json name, giving one folder per gift
     * under this one.
     */
    public static final String PATH_GIFTS = PATH_APPDATA + "/gifts/";
    /**
     * The leading dot makes the folder name hidden on Unix-like file systems.
     */
    public static final String PATH_NOMEDIA_VIDEO = PATH_APPDATA + "/.video/";
}
