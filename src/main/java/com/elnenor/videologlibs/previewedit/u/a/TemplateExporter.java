/*
 * Exports an editing template as a zip. A background thread copies the music and each referenced
 * asset into a per-second folder under the public DCIM directory, rewrites the caller's
 * MusicRhythmData paths to bare file names, and writes that data as data.json. It then zips the
 * folder and passes the zip through StreamTransform into data.zip. The finally block writes the
 * saved original paths back before ExportCallback reports the outcome, and getFileName supplies
 * the bare names used both for copy targets and inside the JSON.
 */
package com.elnenor.videologlibs.previewedit.u.a;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.garmevio.tianutils.FileNameUtils;
import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.videologlibs.previewedit.forvlogtool.view.ToolsPanelView;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.info.Foreground;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;
import com.elnenor.videotemplatelibs.template.utils.MusicTemplateLoader;
import com.elnenor.videotemplatelibs.template.utils.SceneUtils;
import com.elnenor.videotemplatelibs.utils.FileHelper;

import app.util.zip.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class TemplateExporter {
    /**
     * Returns the part after the last '/' passed through FileNameUtils.format, or null for a null
     * path or one ending in '/'. For "/a/b/song.mp3", i is 5 and the length is 13, so "song.mp3"
     * is formatted; a path with no '/' gives i = 0 and uses the whole string.
     */
    public static String getFileName(String filepath) {
        if (filepath != null) {
            int i = filepath.lastIndexOf('/') + 1;
            int j = filepath.length();
            if (j > i) {
                return FileNameUtils.format(filepath.substring(i, j));
            }
        }
        return null;
    }
    /**
     * Called once per export on the worker thread, so a receiver that touches views has to move
     * back to the main thread; templatePath is empty when the run failed before the output name
     * was chosen.
     */
    public interface ExportCallback {
        void onExportFinished(boolean success, String templatePath);
    }

    /**
     * Returns at once and does the work on a new thread; templateData is read and modified by that
     * thread until the callback fires, so callers should leave it alone meanwhile.
     */
    public static void exportTemplate(Context context, MusicRhythmData templateData, int shiftIndex, ExportCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The finally block restores only the originals captured here; each stays null, or
                // the lists stay empty, until its field is rewritten, so nothing untouched is
                // written back.
                String templateOutputFile = "";
                boolean success = false;
                List<String> foregroundImages = new ArrayList<>();
                List<String> templateText = new ArrayList<>();
                String music = null;
                String entranceFile = null;
                String backgroundFile = null;
                String tailFile = null;
                try {
                    //新建一个文件夹 保存模板相关文件
                    String exportDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/VLogVideoOutput/";
                    // The folder is named to the second, so two exports started within the same
                    // second share one folder.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    exportDir = exportDir + sdf.format(new Date())+ "/";
                    String templateDir = exportDir + "data";
                    //如果原先存在则会被删除
                    FileUtils2.makeFolder(templateDir);
                    FileHelper.deleteFile(templateDir, false);

                    // The original is saved before the field is rewritten, so the music path is
                    // restored even if the copy below fails.
                    music = templateData.templateData.music;
                    templateData.templateData.music = getFileName(music);
                    // Assets are flattened into one data folder by bare name; two sources with the
                    // same file name map to one target, and the later copy replaces the earlier.
                    String targetMusic = templateDir + File.separator + getFileName(music);
                    //复制音乐
                    FileUtils.copyFile(new File(music), new File(targetMusic));
                    //入场动画
                    if (templateData.templateData.entrance != null && !templateData.templateData.entrance.file.equals("")) {
                        String entranceTarget = templateDir + File.separator + getFileName(templateData.templateData.entrance.file);
                        FileUtils.copyFile(new File(templateData.templateData.entrance.file), new File(entranceTarget));
                        entranceFile = templateData.templateData.entrance.file;
                        templateData.templateData.entrance.file = getFileName(templateData.templateData.entrance.file);
                    }
                    //粒子动画
                    if (templateData.templateData.fg != null) {
                        List<Foreground> particles = templateData.templateData.fg.foregroundList;
                        for (Foreground particle : particles) {
                            // Original paths, null included, are kept one per particle in list
                            // order so the restore loop below can write them back by index.
                            foregroundImages.add(particle.file);
                            templateText.add(particle.reference);
                            //复制贴图
                            if (particle.file != null) {
                                String particleTarget = templateDir + File.separator + getFileName(particle.file);
                                FileUtils.copyFile(new File(particle.file), new File(particleTarget));
                                particle.file = getFileName(particle.file);
                            }
                            //复制蒙版
                            if (particle.reference != null) {
                                String maskTarget = templateDir + File.separator + getFileName(particle.reference);
                                FileUtils.copyFile(new File(particle.reference), new File(maskTarget));
                                particle.reference = getFileName(particle.reference);
                            }
                        }
                    }
                    //背景
                    if (templateData.templateData.bg != null && !templateData.templateData.bg.file.equals("")) {
                        String backgroundTarget = templateDir + File.separator + getFileName(templateData.templateData.bg.file);
                        FileUtils.copyFile(new File(templateData.templateData.bg.file), new File(backgroundTarget));
                        backgroundFile = templateData.templateData.bg.file;
                        templateData.templateData.bg.file = getFileName(templateData.templateData.bg.file);
                    }
                    //尾巴
                    if (templateData.templateData.tail != null && !templateData.templateData.tail.file.equals("")) {
                        String tailTarget = templateDir + File.separator + getFileName(templateData.templateData.tail.file);
                        FileUtils.copyFile(new File(templateData.templateData.tail.file), new File(tailTarget));
                        tailFile = templateData.templateData.tail.file;
                        templateData.templateData.tail.file = getFileName(templateData.templateData.tail.file);
                    }
                    //导出场景
                    if (ToolsPanelView.label != null){
                        MusicRhythmData templateDataBackup = MusicTemplateLoader.getInstance().loadMusicTemplate(context, ToolsPanelView.label);
                        ArrayList<Scene> shiftedScenes = templateDataBackup.templateData.sceneList;
                        SceneUtils.shiftScenes(shiftedScenes, templateData.templateData.sceneList, shiftIndex);
                        templateData.templateData.sceneList = shiftedScenes;
                    }

                    //写入模板json
                    String json = templateData.toJson();
                    Log.d("输入的json", "run: \n" + json);
                    FileUtils2.writeFile(templateDir + File.separator + "data.json", json.getBytes());
                    //打包
                    String templateTmpFile = exportDir + "data_temp.zip";
                    FileHelper.deleteFile(templateTmpFile, false);
                    ZipUtils zipUtils = null;
                    zipUtils.zip(templateDir, templateTmpFile);
                    templateOutputFile = exportDir + "data.zip";
                    FileHelper.deleteFile(templateOutputFile, false);
                    InputStream inputStream = new FileInputStream(new File(templateTmpFile));
                    OutputStream outputStream = null;
                    // Both streams are closed here even if the transform throws; close failures
                    // are only logged, and the transform's exception still reaches the outer
                    // catch.
                    try {
                        outputStream = new FileOutputStream(new File(templateOutputFile));
                        StreamTransform.transform(inputStream, outputStream);
                    } finally {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileHelper.deleteFile(templateTmpFile, false);


                    // Reached only when every step above completed without throwing; any exception
                    // is logged and leaves success false.
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 还原
                    if (music != null) {
                        templateData.templateData.music = music;
                    }
                    if (entranceFile != null) {
                        templateData.templateData.entrance.file = entranceFile;
                    }
                    if (backgroundFile != null) {
                        templateData.templateData.bg.file = backgroundFile;
                    }
                    if (tailFile != null) {
                        templateData.templateData.tail.file = tailFile;
                    }
                    // One entry of each list per particle, so both are restored by the same index.
                    for (int i = 0; i < foregroundImages.size(); i++) {
                        Foreground particle = templateData.templateData.fg.foregroundList.get(i);
                        particle.file = foregroundImages.get(i);
                        particle.reference = templateText.get(i);
                    }
                    // The callback runs after the restore, so the receiver sees templateData with
                    // its original paths.
                    if (callback != null) {
                        callback.onExportFinished(success, templateOutputFile);
                    }
                }
            }
        }).start();
    }
}
