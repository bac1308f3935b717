/*
 * Static entry points for the photo and history tables, each forwarding to the object returned by
 * InterPhotoDB.getInstance or InterHistoryDB.getInstance. updatePhotoDatabase copies data between
 * this store and the one behind InterPhotoDBManger on a background thread. It reads all photos and
 * histories from one side and inserts the photos into the other. It then rewrites each history's
 * photo id to the value the insert returned for its photo, and inserts the histories. connectDB
 * and closeDB bracket each side's batch of calls.
 */
package cn.garmevio.album.database;

import android.content.Context;
import android.os.Handler;

import cn.garmevio.album.utils.AlbumUtils;
import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.interphoto2.R;
import cn.garmevio.system.TagMgr;
import cn.garmevio.utils.FileUtil;

import java.util.List;

import poco.photedatabaselib2016.PhotoDatabaseHelper;
import poco.photedatabaselib2016.info.InterHistory;
import poco.photedatabaselib2016.info.InterPhoto;
import poco.photedatabaselib2016.util.InterPhotoDBManger;

/**
 *功能描述：数据库管理类，提供统一对外操作数据的方法
 */
public class PhotoDBManger {

    private static final String TAG_FILE_NAME = "database_tag.txt";
    private static final String TAG_FILE_DIR = "database";
    private static final boolean IS_USE_SD_DATABASE = false;

    public static boolean updatePhotoDatabase(final Context context){
        // True until the tag is set, which happens only at the end of the first branch; this same
        // value is returned even when the else branch runs because no file exists at DB_PATH.
        boolean doTransform = !TagMgr.CheckTag(context, "photo_database_update");
        // Moves data from the library store into this store only when the tag is not yet set and
        // the file at DB_PATH exists. Otherwise data is copied the other way.
        if (doTransform && FileUtil.isFileExists(PhotoDatabaseHelper.DB_PATH)){

            // Created on the calling thread, so that thread needs a Looper; the tag is set and the
            // dialog dismissed back on that thread once the worker finishes.
            final Handler handler = new Handler();
            final WaitDialog waitDialog1 = new WaitDialog(context, R.style.waitDialog);
            waitDialog1.setMessage(context.getString(R.string.updating));
            waitDialog1.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //查询所有旧数据
                    InterPhotoDBManger.connectDB(context);
                    final List<InterHistory> histories = InterPhotoDBManger.getAllHistory(context);
                    final List<InterPhoto> photos = InterPhotoDBManger.getAllPhotos(context);
                    // The source store is read completely and closed before the destination is
                    // opened.
                    InterPhotoDBManger.closeDB(context);

                    //将旧数据转移到新的数据库，获取新插入的id
                    PhotoDBManger.connectDB(context);
                    // result[i] pairs with photos.get(i); when result is null, histories are
                    // neither remapped nor inserted, though the tag is still set afterwards.
                    final int[] result = PhotoDBManger.insertPhotos(context, photos);

                    if (result != null) {
                        // Marks histories already given a new id, so a later photo whose old id
                        // equals that new id cannot claim them again. For example, if photo A
                        // moves from 5 to 7 and photo B from 7 to 9, a history pointing at 5
                        // becomes 7 on A's pass and, being marked, is not turned into 9 on B's
                        // pass.
                        boolean[] remapped = new boolean[histories.size()];
                        //将新获取的id赋值给 history对应的实体类
                        for (int i = 0; i < result.length; i++) {
                            // Guards against result holding more entries than photos.
                            if (i < photos.size()) {
                                int oldId = photos.get(i).getId();
                                for (int j = 0; j < histories.size(); j++) {
                                    if (!remapped[j] && oldId == histories.get(j).getPhotoId()) {
                                        histories.get(j).setPhotoId(result[i]);
                                        remapped[j] = true;
                                    }
                                }
                            }
                        }

                        //插入新的数据
                        PhotoDBManger.insertHistorys(context, histories);
                        AlbumUtils.clearHistory(context, false, false);
                    }
                    PhotoDBManger.closeDB(context);

                    // Posted back to the Handler's thread, so the tag and the dialog change only
                    // after all writes; if the worker throws first, neither happens.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TagMgr.SetTag(context, "photo_database_update");
                            waitDialog1.dismiss();
                        }
                    });

                }
            }).start();
        }
        else{
            // Runs the reverse direction with no wait dialog and no tag change: this store is
            // read, the other store is cleared, and the data is rewritten there with the same id
            // remapping.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //查询当前数据库的数据
                    PhotoDBManger.connectDB(context);
                    final List<InterHistory> histories = PhotoDBManger.getAllHistory(context);
                    final List<InterPhoto> photos = PhotoDBManger.getAllPhotos(context);
                    PhotoDBManger.closeDB(context);

                    //清空InterPhotoDBManger的数据库后写入数据，获取新插入的id
                    InterPhotoDBManger.connectDB(context);
                    // Both tables are emptied first, so the rewritten rows replace the old ones
                    // rather than adding to them.
                    InterPhotoDBManger.deleteAllHistorys(context);
                    InterPhotoDBManger.deleteAllPhotos(context);
                    final int[] result = InterPhotoDBManger.insertPhotos(context, photos);

                    if (result != null) {
                        // Same remapping as the first branch, applied to the values returned by
                        // InterPhotoDBManger.insertPhotos.
                        boolean[] remapped = new boolean[histories.size()];
                        //将新获取的id赋值给 history对应的实体类
                        for (int i = 0; i < result.length; i++) {
                            if (i < photos.size()) {
                                int oldId = photos.get(i).getId();
                                for (int j = 0; j < histories.size(); j++) {
                                    if (!remapped[j] && oldId == histories.get(j).getPhotoId()) {
                                        histories.get(j).setPhotoId(result[i]);
                                        remapped[j] = true;
                                    }
                                }
                            }
                        }

                        //插入新的数据
                        InterPhotoDBManger.insertHistorys(context, histories);
                    }
                    InterPhotoDBManger.closeDB(context);

                }
            }).start();
        }

        // Returned at once, before either worker has finished.
        return doTransform;
    }

    /**
     * 手动打开数据库
     */
    public static void connectDB(Context context) {
        // Only the photo-table object is opened here, and closeDB releases that same object, so
        // each connectDB needs one matching closeDB.
        InterPhotoDB.getInstance(context).getWritableDatabase();
    }

    /**
     * 手动关闭数据库
     */
    public static void closeDB(Context context) {
        InterPhotoDB.getInstance(context).closeDatabase();
    }

    public static int insertPhoto(Context context, InterPhoto data) {
        return InterPhotoDB.getInstance(context).insertValue(data);
    }

    /**
     * updatePhotoDatabase relies on the returned array lining up with the order of list.
     */
    public static int[] insertPhotos(Context context, List<InterPhoto> list) {
        return InterPhotoDB.getInstance(context).insertValues(list);
    }

    public static void deletePhoto(Context context, int id) {
        InterPhotoDB.getInstance(context).deleteValue(id);
    }

    public static void deletePhotos( Context context, int[] ids){
        InterPhotoDB.getInstance(context).deleteValues(ids);
    }

    /**
     * Overload taking ids as strings; it forwards to the String[] overload of deleteValues.
     */
    public static void deletePhotos( Context context, String[] ids) {
        InterPhotoDB.getInstance(context).deleteValues(ids);
    }

    public static void deleteAllPhotos(Context context) {
        InterPhotoDB.getInstance(context).deleteAllValues();
    }

    /**
     * The update result is discarded, as it is in updatePhotos.
     */
    public static void updatePhoto(Context context, InterPhoto data) {
        InterPhotoDB.getInstance(context).updateValue(data);
    }

    public static void updatePhotos( Context context, List<InterPhoto> list){
        InterPhotoDB.getInstance(context).updateValues(list);
    }

    public static List<InterPhoto> getAllPhotos(Context context) {
        return InterPhotoDB.getInstance(context).getAllValues();
    }

    /**
     * start and pageSize are passed through unchanged.
     */
    public static List<InterPhoto> getSpecificPhotos(Context context, int start, int pageSize){
        return InterPhotoDB.getInstance(context).getSpecificValues(start, pageSize);
    }

    public static InterPhoto getPhoto(Context context, int id) {
        return InterPhotoDB.getInstance(context).getValue(id);
    }

    public static InterPhoto getPhoto(Context context, String serverName) {
        return InterPhotoDB.getInstance(context).getValue(serverName);
    }

    public static List<InterPhoto> getPhotos(Context context, boolean isFinished){
        return InterPhotoDB.getInstance(context).getValues(isFinished);
    }

    public static List<InterPhoto> getPhotos(Context context, int[] ids){
        return InterPhotoDB.getInstance(context).getValues(ids);
    }



    public static int insertHistory(Context context, InterHistory data) {
        return InterHistoryDB.getInstance(context).insertValue(data);
    }

    public static int[] insertHistorys(Context context, List<InterHistory> list) {
        return InterHistoryDB.getInstance(context).insertValues(list);
    }

    public static void updateHistorys(Context context, List<InterHistory> list) {
        InterHistoryDB.getInstance(context).updateValues(list);
    }

    /**
     * The int overload forwards a single photoId and the array overload several, each to the
     * matching deleteValues overload of InterHistoryDB.
     */
    public static void deleteHistorys(Context context, int photoId) {
        InterHistoryDB.getInstance(context).deleteValues(photoId);
    }

    public static void deleteHistory(Context context, int id) {
        InterHistoryDB.getInstance(context).deleteValue(id);
    }

    public static void deleteHistorys( Context context, int[] photoIds){
        InterHistoryDB.getInstance(context).deleteValues(photoIds);
    }

    public static void deleteAllHistorys(Context context) {
        InterHistoryDB.getInstance(context).deleteAllValues();
    }

    public static List<InterHistory> getAllHistory(Context context) {
        return InterHistoryDB.getInstance(context).getAllValues();
    }

    public static InterHistory getHistory(Context context, int id) {
        return InterHistoryDB.getInstance(context).getValue(id);
    }

    public static List<InterHistory> getHistorys(Context context, int photoId) {
        return InterHistoryDB.getInstance(context).getValues(photoId);
    }

    /**
     * The int[] overload reaches the quoted-list query path of the history table's getValues.
     */
    public static List<InterHistory> getHistorys(Context context, int[] photoIds) {
        return InterHistoryDB.getInstance(context).getValues(photoIds);
    }

}
