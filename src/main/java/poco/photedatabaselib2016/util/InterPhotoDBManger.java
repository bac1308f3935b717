/*
 * Gives static entry points for edited photos and their edit histories, forwarding each call to
 * the instance from DBDaoInterPhoto3.getInstance or DBDaoInterHistory3.getInstance for the given
 * context. setUserId checks the id and passes it to the photo DAO only, and connectDB and closeDB
 * likewise touch only the photo DAO. Several overloads differ only by an int versus an int[]
 * argument, or only by their name, so the method chosen decides whether an int means a photo id or
 * a history id.
 */
package poco.photedatabaselib2016.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import poco.photedatabaselib2016.info.InterHistory;
import poco.photedatabaselib2016.info.InterPhoto;
import poco.photedatabaselib2016.v3.DBDaoInterHistory3;
import poco.photedatabaselib2016.v3.DBDaoInterPhoto3;

public class InterPhotoDBManger {
    /**
     * Unlike FaceChatDBManger.setUserId it takes no context and sets no id on DBDaoInterHistory3;
     * a null or empty id throws before the photo DAO is changed.
     */
    public static void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new RuntimeException("请初始化正确的userId");
        }
        DBDaoInterPhoto3.setUserId(userId);
    }

    public static void connectDB(Context context) {
        DBDaoInterPhoto3.getInstance(context).getWritableDatabase();
    }

    public static void closeDB(Context context) {
        DBDaoInterPhoto3.getInstance(context).closeDatabase();
    }

    // manger Photo
    public static int insertPhoto(Context context, InterPhoto interPhoto) {
        return DBDaoInterPhoto3.getInstance(context).insertValue(interPhoto);
    }

    public static int[] insertPhotos(Context context, List<InterPhoto> photos) {
        return DBDaoInterPhoto3.getInstance(context).insertValues(photos);
    }

    public static void deletePhoto(Context context, int id) {
        // Removes one row by id; the int[] and String[] overloads remove by several ids or by
        // server names. If this DAO uses the InterPhoto table of PhotoDatabaseHelper with foreign
        // keys on, the photo's InterHistory rows are removed with it by cascade.
        DBDaoInterPhoto3.getInstance(context).deleteValue(id);
    }

    public static void deletePhotos(Context context, int[] ids) {
        DBDaoInterPhoto3.getInstance(context).deleteValues(ids);
    }

    public static void deletePhotos(Context context, String[] server_name) {
        DBDaoInterPhoto3.getInstance(context).deleteValues(server_name);
    }

    public static void deleteAllPhotos(Context context) {
        DBDaoInterPhoto3.getInstance(context).deleteAllValues();
    }

    public static void updatePhoto(Context context, InterPhoto interPhoto) {
        DBDaoInterPhoto3.getInstance(context).updateValue(interPhoto);
    }

    public static void updatePhotos(Context context, List<InterPhoto> interPhotos) {
        DBDaoInterPhoto3.getInstance(context).updateValues(interPhotos);
    }

    public static List<InterPhoto> getAllPhotos(Context context) {
        return DBDaoInterPhoto3.getInstance(context).getAllValues();
    }

    public static List<InterPhoto> getSpecificPhotos(Context context, int page, int page_size) {
        return DBDaoInterPhoto3.getInstance(context).getSpecificValues(page, page_size);
    }

    public static InterPhoto getPhoto(Context context, int id) {
        return DBDaoInterPhoto3.getInstance(context).getValue(id);
    }

    public static InterPhoto getPhoto(Context context, String server_name) {
        return DBDaoInterPhoto3.getInstance(context).getValue(server_name);
    }

    /**
     * isSaved is forwarded unchanged to getValues(boolean), so which save_state values match is
     * decided in the DAO.
     */
    public static List<InterPhoto> getPhotos(Context context, boolean isSaved) {
        return DBDaoInterPhoto3.getInstance(context).getValues(isSaved);
    }

    public static List<InterPhoto> getPhotos(Context context, int[] ids) {
        return DBDaoInterPhoto3.getInstance(context).getValues(ids);
    }
    // ------------------------------------------------------------------------------------------------------------------
    // manger History
    public static int insertHistory(Context context,InterHistory interHistory) {
        return DBDaoInterHistory3.getInstance(context).insertValue(interHistory);
    }

    public static int[] insertHistorys(Context context, List<InterHistory> histories) {
        return DBDaoInterHistory3.getInstance(context).insertValues(histories);
    }

    public static void updateHistorys(Context context, List<InterHistory> histories) {
        DBDaoInterHistory3.getInstance(context).updateValues(histories);
    }

    /**
     * Here the int is a photo id, so every history of that photo is removed; deleteHistory below
     * takes the id of a single history row instead.
     */
    public static void deleteHistorys(Context context, int photoId) {
        DBDaoInterHistory3.getInstance(context).deleteValues(photoId);
    }

    public static void deleteHistory(Context context, int id) {
        DBDaoInterHistory3.getInstance(context).deleteValue(id);
    }

    public static void deleteHistorys(Context context, int[] ids) {
        DBDaoInterHistory3.getInstance(context).deleteValues(ids);
    }

    public static void deleteAllHistorys(Context context) {
        DBDaoInterHistory3.getInstance(context).deleteAllValues();
    }

    public static List<InterHistory> getAllHistory(Context context) {
        return DBDaoInterHistory3.getInstance(context).getAllValues();
    }

    public static InterHistory getHistory(Context context, int id) {
        return DBDaoInterHistory3.getInstance(context).getValue(id);
    }

    /**
     * photoId selects all histories of one photo, whereas getHistory takes a single history id and
     * the int[] overload takes a list of ids.
     */
    public static List<InterHistory> getHistorys(Context context, int photoId) {
        return DBDaoInterHistory3.getInstance(context).getValues(photoId);
    }

    public static List<InterHistory> getHistorys(Context context, int[] ids) {
        return DBDaoInterHistory3.getInstance(context).getValues(ids);
    }
}
