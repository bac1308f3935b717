/*
 * Lazily creates a single loader that turns a music template package into MusicRhythmData. It
 * prepares a working directory and gets data.json there, either from an earlier extraction or by
 * copying and unzipping the package. It then parses that file with Gson into MusicTemplateBean and
 * rewrites the bean's relative file names into paths under the directory. The directory is
 * remembered in mDir so clearDir can delete it later, and both public methods lock the instance
 * and mLock, so loads and clears run one at a time.
 */
package com.elnenor.videotemplatelibs.template.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elnenor.cipher.CipherUtil;
import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.PictureRatio;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;
import com.elnenor.videotemplatelibs.utils.FileUtils2;
import com.google.gson.Gson;

import java.io.File;

public class MusicTemplateLoader {
    private static MusicTemplateLoader mInstance;
    private final Object mLock = new Object();
    private String mDir;

    private MusicTemplateLoader() {
    }

    /**
     * 判断文件夹是否已经存在指定的文件
     */
    private static int checkFilesExist(String dir, String[] names) {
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
     * The instance is created on the first call under the class lock; later calls return the same
     * object.
     */
    public static MusicTemplateLoader getInstance() {
        if (mInstance == null) {
            synchronized (MusicTemplateLoader.class) {
                if (mInstance == null) {
                    mInstance = new MusicTemplateLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * 手机存储器路径
     */
    private String getStoragePath() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A trailing separator is added so callers can append relative names directly.
        if (path != null && !path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path;
    }

    private String getTempDir() {
        // A failed mkdirs is not reported here; loadMusicTemplate tries mkdirs again and returns
        // null if it fails.
        final String dir = getStoragePath() + "video_edit/.temp/";
        File fd = new File(dir);
        if (!fd.exists()) {
            fd.mkdirs();
        }
        return dir;
    }

    /**
     * 加载音乐模板，采用默认模板存放目录：外部存储根目录/video_edit/.temp/
     *
     * @param context          Context
     * @param fName            模板文件路径
     * @return 存储的模板数据
     */
    public synchronized MusicRhythmData loadMusicTemplate(Context context, String fName) {
        // Loads into the default temp directory and always clears it first, so any earlier
        // extraction there is discarded.
        return loadMusicTemplate(context, fName, getTempDir(), true);
    }

    /**
     * @param context          Context
     * @param fName            模板文件路径
     * @param dirPath          模板目录路径
     * @param clearCacheFile   是否清除旧文件
     * @return 存储的模板数据
     */
    public synchronized MusicRhythmData loadMusicTemplate(Context context, String fName, String dirPath,
                                                     boolean clearCacheFile) {
        synchronized (mLock) {
            if (!TextUtils.isEmpty(fName) && !TextUtils.isEmpty(dirPath)) {
                // Every later path, including those stored in the bean, is built by concatenation,
                // so "/a/b" becomes "/a/b/" and data.json resolves to "/a/b/data.json".
                if (!dirPath.endsWith(File.separator)) {
                    dirPath += File.separator;
                }
                mDir = dirPath;
                // clearDir deletes mDir, which was just set to this directory, so clearing removes
                // the new target itself; the mkdirs below recreates it.
                if (clearCacheFile) {
                    clearDir();
                }
                File dir = new File(dirPath);
                if (!dir.exists() && !dir.mkdirs()) {
                    return null;
                } else {
                    boolean unzip = false;
                    String[] names = new String[]{"data.json"};
                    // Only data.json is checked. If it already exists, the package is neither
                    // copied nor unzipped again.
                    int exist = checkFilesExist(dirPath, names);
                    if (exist == -1) {
                        return null;
                    }
                    //需要拷贝模板文件或者解压
                    if (exist == 0) {
                        String zipFile = dirPath + "music_temp.zip";
                        // When CipherUtil.df6 returns true and music_temp.zip exists, that file is
                        // unzipped and then deleted. When df6 returns false, fName itself is
                        // unzipped. When df6 returns true but no file appears, unzip stays false
                        // and the result is null.
                        boolean copyFile = CipherUtil.df6(context, fName, zipFile);
                        if (copyFile && new File(zipFile).exists()) {
                            unzip = ZipUtils.unzip(zipFile, dirPath, null);
                            FileUtils2.deleteFile(zipFile);
                        } else if (!copyFile) {
                            unzip = ZipUtils.unzip(fName, dirPath, null);
                        }
                    } else {
                        unzip = true;
                    }
                    if (unzip) {
                        try {
                            // Any exception from reading, parsing or rewriting paths below is
                            // caught and produces a null result.
                            byte[] bytes = CipherUtil.df3(dirPath + "data.json");
                            String json = new String(bytes);
                            MusicTemplateBean musicTemplateBean = new Gson().fromJson(json, MusicTemplateBean.class);
                            if (musicTemplateBean == null) {
                                return null;
                            } else {
                                // Transition durations are corrected before the bean is used
                                // further; see SceneUtils.fixTransitions.
                                SceneUtils.fixTransitions(musicTemplateBean.sceneList);
                                musicTemplateBean.music = dirPath + musicTemplateBean.music;
                                // A non-positive duration is replaced by the length that
                                // AVUtils.avInfo reports for the music file; if that call returns
                                // false, the duration keeps its old value.
                                if (musicTemplateBean.duration <= 0) {
                                    AVInfo avInfo = new AVInfo();
                                    if (AVUtils.avInfo(musicTemplateBean.music, avInfo, true)) {
                                        musicTemplateBean.duration = avInfo.duration;
                                    }
                                }
                                // Relative names from data.json become absolute by prefixing
                                // dirPath. Empty names are left unchanged so they do not turn into
                                // the bare directory path.
                                if (musicTemplateBean.fg != null && !TextUtils.isEmpty(musicTemplateBean.fg.file)) {
                                    musicTemplateBean.fg.file = dirPath + musicTemplateBean.fg.file;
                                }
                                if (musicTemplateBean.fg != null && musicTemplateBean.fg.foregroundList != null) {
                                    for (Foreground foreground : musicTemplateBean.fg.foregroundList) {
                                        if (!TextUtils.isEmpty(foreground.file)) {
                                            foreground.file = dirPath + foreground.file;
                                        }
                                        if (!TextUtils.isEmpty(foreground.reference)) {
                                            foreground.reference = dirPath + foreground.reference;
                                        }
                                    }
                                }
                                if (musicTemplateBean.entrance != null && !TextUtils.isEmpty(musicTemplateBean.entrance.file)) {
                                    musicTemplateBean.entrance.file = dirPath + musicTemplateBean.entrance.file;
                                    // The rewritten entrance is passed back through setEntrance,
                                    // so anything that setter does works on the absolute path.
                                    musicTemplateBean.setEntrance(musicTemplateBean.entrance);
                                }
                                if (musicTemplateBean.bg != null && !TextUtils.isEmpty(musicTemplateBean.bg.file)) {
                                    musicTemplateBean.bg.file = dirPath + musicTemplateBean.bg.file;
                                }
                                // The bean's ratio field is converted with PictureRatio.getRatio
                                // to build the result, and the bean itself is attached as
                                // templateData.
                                MusicRhythmData musicRhythmData = new MusicRhythmData(PictureRatio.getRatio(musicTemplateBean.ratio));
                                musicRhythmData.templateData = musicTemplateBean;
                                return musicRhythmData;
                            }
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

    /**
     * 释放资源(删除模板临时文件)
     */
    public synchronized void clearDir() {
        synchronized (mLock) {
            // Deletes whichever directory the most recent load recorded; before the first load
            // mDir is null and nothing is deleted.
            if (!TextUtils.isEmpty(mDir)) {
                FileUtils2.deleteFile(mDir);
            }
        }
    }

}
