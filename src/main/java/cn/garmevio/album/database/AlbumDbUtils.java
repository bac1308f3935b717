/*
 * Static pass-throughs that send photo and history operations to the PhotoDao and HistoryDao
 * singletons, each fetched per call from the given context. Each call opens and releases the
 * database around its own work. openPhotoDb and closePhotos raise and lower the same shared open
 * count, so wrapping a batch of calls between them keeps one connection open instead of reopening
 * it for each call.
 */
package cn.garmevio.album.database;

import android.content.Context;

import java.util.List;

import poco.photedatabaselib2016.info.HistoryInfo;
import cn.garmevio.album.model.PhotoInfo;

public class AlbumDbUtils {
    public static int insertHistory(Context context, HistoryInfo info) {
        return HistoryDao.getInstance(context).insert(info);
    }

    /**
     * Undoes one openPhotoDb; the connection closes only when the shared count returns to zero.
     */
    public static void closePhotos(Context context){
        PhotoDao.getInstance(context).release();
    }

    public static void deleteHistoryById(Context context, int historyId) {
        HistoryDao.getInstance(context).deleteById(historyId);
    }

    public static void deletePhotos(Context context, int[] ids) {
        PhotoDao.getInstance(context).deleteByIds(ids);
    }

    public static int insertPhoto(Context context, PhotoInfo info) {
        return PhotoDao.getInstance(context).insert(info);
    }

    public static void openPhotoDb(Context context){
        PhotoDao.getInstance(context).openDatabase();
    }

    /*
     * 根据id查询图片数据
     */
    public static PhotoInfo getPhotoById(Context context, int id) {
        return PhotoDao.getInstance(context).getById(id);
    }

    /*
     *  更新图片
     */
    public static void updatePhoto(Context context, PhotoInfo info) {
        PhotoDao.getInstance(context).update(info);
    }

    /**
     * 删除照片时对历史的删除
     *
     * @param context
     * @param photoId
     */
    public static void deleteHistoryByPhotoId(Context context, int photoId) {
        // Deletes history rows by photo_id directly, apart from the cascade that deleting the
        // photo row triggers.
        HistoryDao.getInstance(context).deleteByPhotoId(photoId);
    }

    /**
     * 获取当前所有的图片
     * @param context
     * @return
     */
    public static List<PhotoInfo> getAllPhotos(Context context) {
        return PhotoDao.getInstance(context).getAll();
    }

    /**
     * 图片删除时，删除数据库中的记录
     * @param context
     * @param bid
     */
    public static void deletePhotoById(Context context, int bid) {
        PhotoDao.getInstance(context).deleteById(bid);
    }

    public static List<HistoryInfo> getHistoryByPhotoId(Context context,int photoId){
        return HistoryDao.getInstance(context).getByPhotoId(photoId);
    }
}
