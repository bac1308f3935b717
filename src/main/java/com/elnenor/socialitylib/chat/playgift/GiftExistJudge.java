/*
 * Decides whether a gift's package is present and complete on disk under Constant.PATH_GIFTS, and
 * downloads and unpacks it when it is not. A gift is expected as a zip named by its id, plus an
 * extracted folder of the same id. That folder holds a marker file named after the last path
 * segment of the zip URL and a JSON file named MRSGift followed by the id. The full check parses
 * that JSON with Gson into GiftPlayModel and requires every file it references to exist; a failed
 * full check deletes the folder and the zip. Downloads go through DownloadUtil, and the
 * OnLongClickDownLoadGift callback is told the outcome.
 */
package com.elnenor.socialitylib.chat.playgift;

import android.text.TextUtils;

import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.chat.downloadgifts.DownloadUtil;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.util.Zip;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 礼物文件是否存在
 * 文件夹内 Gift json 和资源文件
 */
public class GiftExistJudge {

/**
 *  判断大概是否存在文件夹
 */
    public static boolean isGoughlyGiftFileExist(String id){
        // Creates the gifts root on first use as a side effect, so even a lookup leaves that
        // directory in place.
        File fileDir = new File(Constant.PATH_GIFTS);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Only checks that the zip and the folder of the same id both exist; unlike
        // isGiftFileExist, it inspects no contents and deletes nothing.
        File file = new File(Constant.PATH_GIFTS + id +".zip");
        if (file.exists()) {
            fileDir = new File(Constant.PATH_GIFTS + id);
            if (fileDir.exists() && fileDir.isDirectory()) {
                    return true;
            }
        }
        return false;
    }

    /**
     *  判断是否存在文件夹
     */
    public static boolean isGiftFileExist(String id, String url) {
        long timeStart = System.currentTimeMillis();
        boolean res = giftFileExist(id, url);
        // A false result is treated as a partial install: the folder and the zip are both removed,
        // so a later downloadNotExistGift finds no zip and downloads again.
        if (!res) {
            File gift = new File(Constant.PATH_GIFTS + id);
            if (gift.exists() && gift.isDirectory()) {
                deleteDirWihtFile(gift);
            }
            File zip = new File(Constant.PATH_GIFTS + id + ".zip");
            if (zip.exists()) {
                zip.delete();
            }
        }
        long timeEnd = System.currentTimeMillis();
        // Elapsed milliseconds for the whole check and cleanup go to standard output.
        System.out.println("alex--time = " + (timeEnd - timeStart));
        return res;
    }

    /**
     * Deletes the tree depth first, because File.delete only removes empty directories, and
     * returns quietly for null, missing or non-directory arguments. Delete results are ignored, so
     * a file that cannot be removed leaves its parent directory in place.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Empties dir recursively but keeps dir itself. When a plain file is passed in, listFiles
     * returns null, which ends the recursion.
     */
    private static void deleteAllFiles(File dir) {
        File[] files =dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {// 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) {// 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private static boolean giftFileExist(String id, String url) {
        // A missing id or URL counts as not present.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url)) {
            return false;
        }
        File fileDir = new File(Constant.PATH_GIFTS);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(Constant.PATH_GIFTS + id +".zip");
        if (file.exists()) {
            fileDir = new File(Constant.PATH_GIFTS + id);
            if (fileDir.exists() && fileDir.isDirectory()) {
               // The marker name is everything after the last slash of the URL, so a URL ending in
               // /heart.zip gives heart.zip. A URL with no slash gives the whole URL, since
               // lastIndexOf returns -1 and adding 1 makes 0.
               String strValidate = url.substring(url.lastIndexOf("/") +1, url.length());
                file = new File(Constant.PATH_GIFTS + id + "/" + strValidate);
                if (!file.exists()) {
                    return false;
                }
                file = new File(Constant.PATH_GIFTS + id + "/MRSGift" + id + ".json");
                if (!file.exists()) {
                    return false;
                }
                // An unreadable file gives an empty string. Gson returns null for empty input, and
                // the null check below treats that as not present.
                String result = getFileFromSD(file.getAbsolutePath());
                Gson gson = new Gson();
                GiftPlayModel playModel;
                try {
                    playModel = gson.fromJson(result, GiftPlayModel.class);
                } catch (JsonParseException e) {
                    return false;
                }
                if (playModel == null) {
                    return false;
                }
                // A model with a sequence image is checked through its image list. Without one, it
                // must carry after-effects whose non-empty data file exists in the gift folder.
                GiftPlayModel.SequenceImage sequenceImage = playModel.sequenceImage;
                String backgroundMusic = playModel.backgroundMusic;
                if (sequenceImage == null) {
                    GiftPlayModel.AfterEffects afterEffects = playModel.afterEffects;
                    if (afterEffects == null) {
                        return false;
                    }
                    String dataFile = afterEffects.dataFile;
                    file = null;
                    if(!TextUtils.isEmpty(dataFile)){
                        file = new File(Constant.PATH_GIFTS + id + "/" + dataFile);
                    }
                    if (file == null || !file.exists()) {
                        return false;
                    }
                }

                if (sequenceImage != null) {
                    List<String> images = sequenceImage.imageArray;
                    if (images == null) {
                        return false;
                    }
                    // Every listed image path is resolved relative to the gift folder and must
                    // exist; an empty list passes.
                    for (int i = 0; i < images.size(); i++) {
                        String image = images.get(i);
                        file = new File(Constant.PATH_GIFTS + id + "/" + image);
                        if (!file.exists()) {
                            return false;
                        }
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 读取SD卡中文本文件
     */
    private static String getFileFromSD(String pathUrl) {
        // Lines are joined without their line breaks, which JSON tolerates because its strings
        // cannot hold raw line breaks. Any exception is printed, and whatever was read so far,
        // possibly nothing, is returned.
        String result = "";
        try {
            // 打开文件输入流
            FileInputStream inputStream = new FileInputStream(pathUrl);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line = null;
            // 读取文件内容
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            // 关闭流
            inputStream.close();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Starts a download only when the zip is missing, or when the zip exists but this URL's marker
     * is absent; in that second case the old zip and folder are removed first. When both are
     * present, nothing happens and the callback is never called.
     */
    public static void downloadNotExistGift(IMChatGiftsModel.GiftDetail giftDetail, int position, OnLongClickDownLoadGift onLongClickDownLoadGift){
        File fileDir = new File(Constant.PATH_GIFTS);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
       // zip_url must be non-null here; the marker name is derived the same way as in the
       // existence check.
       String strValidate =  giftDetail.zip_url.substring(giftDetail.zip_url.lastIndexOf("/") +1, giftDetail.zip_url.length());
        File file = new File(Constant.PATH_GIFTS + giftDetail.id +".zip");
        if (!file.exists()) {
            downloadGift(giftDetail.zip_url, strValidate, giftDetail.id, position, onLongClickDownLoadGift);

        } else {
            File fileTemp = new File(Constant.PATH_GIFTS + giftDetail.id + "/" + strValidate);
            if (!fileTemp.exists()) {
                file.delete();
                deleteDirWihtFile(new File(Constant.PATH_GIFTS+ giftDetail.id));
                downloadGift(giftDetail.zip_url, strValidate, giftDetail.id, position, onLongClickDownLoadGift);
            }
        }
    }

    /**
     * Makes the same decision as the GiftDetail overload, but takes the id and zip URL directly.
     */
    public static void downloadNotExistGift(String id, String zip_url, int position, OnLongClickDownLoadGift onLongClickDownLoadGift){

        File fileDir = new File(Constant.PATH_GIFTS);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String strValidate =  zip_url.substring(zip_url.lastIndexOf("/") +1, zip_url.length());
        File file = new File(Constant.PATH_GIFTS + id +".zip");
        if (!file.exists()) {
            downloadGift(zip_url, strValidate, id, position, onLongClickDownLoadGift);
        } else {
            File fileTemp = new File(Constant.PATH_GIFTS + id + "/" + strValidate);
            if (!fileTemp.exists()) {
                file.delete();
                deleteDirWihtFile(new File(Constant.PATH_GIFTS+ id));
                downloadGift(zip_url, strValidate, id, position, onLongClickDownLoadGift);
            }
        }
    }

    private static void downloadGift(String url, final String strValidate, final String id, final int position, final OnLongClickDownLoadGift onLongClickDownLoadGift){
        // Saves the download as the id plus .zip in the gifts root; the success callback receives
        // position unchanged.
        DownloadUtil.get().download(url, Constant.PATH_GIFTS,
                id + ".zip", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String data) {
                        File file = new File(Constant.PATH_GIFTS + id + ".zip");
                        if (file.exists()) {
                            File dir = new File(Constant.PATH_GIFTS + id);
                            // Unpacking happens only when the folder is absent. An existing folder
                            // is left as it is, and success is still reported.
                            if (!dir.exists()) {
                                try {
                                    File fileDir = new File(Constant.PATH_GIFTS);
                                    // The archive is unpacked into the gifts root, not into the id
                                    // folder, so the check that follows passes only when the
                                    // archive's own entries create a folder named by the id.
                                    Zip.UnZipFolder(file.getAbsolutePath(), fileDir.getAbsolutePath(), true);
                                    if (dir.exists()) {
                                        // The empty marker named after the URL's last segment is
                                        // what giftFileExist and downloadNotExistGift test to tell
                                        // that the install matches this URL.
                                        File fileTemp = new File(Constant.PATH_GIFTS + id + "/" + strValidate);
                                        if (!fileTemp.exists()) {
                                            fileTemp.createNewFile();
                                        }

                                        // .nomedia files keep Android's media scanner from
                                        // indexing the gift files, both in the folder and in an
                                        // images subfolder if the archive has one.
                                        fileTemp = new File(Constant.PATH_GIFTS + id + "/" + ".nomedia");
                                        if (!fileTemp.exists()) {
                                            fileTemp.createNewFile();
                                        }
                                        fileTemp = new File(Constant.PATH_GIFTS + id + "/" + "images");
                                        if (fileTemp.exists()) {
                                            fileTemp = new File(Constant.PATH_GIFTS + id + "/" + "images" + "/" + ".nomedia");
                                            if (!fileTemp.exists()) {
                                                fileTemp.createNewFile();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // An extraction failure reports failure and returns before the
                                    // success callback can run.
                                    e.printStackTrace();
                                    if (onLongClickDownLoadGift != null){
                                        onLongClickDownLoadGift.downLoadGiftFailure(e);
                                    }
                                    return;
                                }
                            }

                        }
                        // Also reached when the zip is missing after the download or the folder
                        // already existed, so success alone does not prove the package was
                        // unpacked.
                        if (onLongClickDownLoadGift != null){
                            onLongClickDownLoadGift.downLoadGiftSuccess(position);
                        }
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        // Download errors go straight to the callback; no partial files are
                        // removed here.
                        if (onLongClickDownLoadGift != null){
                            onLongClickDownLoadGift.downLoadGiftFailure(e);
                        }
                    }
                });
    }

}
