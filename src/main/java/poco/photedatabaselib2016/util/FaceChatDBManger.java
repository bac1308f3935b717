/*
 * Gives static entry points for photo and action records, each forwarding to the instance returned
 * by DBDaoPhoto3.getInstance or DBDaoAction3.getInstance for the given context. Apart from
 * setUserId, which rejects an empty id before handing it to both DAOs, no method adds logic beyond
 * its DAO call. connectDB and closeDB go through the photo DAO only. Return values and exceptions
 * come straight from the DAOs.
 */
package poco.photedatabaselib2016.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import poco.photedatabaselib2016.info.Action;
import poco.photedatabaselib2016.info.Photo;
import poco.photedatabaselib2016.v3.DBDaoAction3;
import poco.photedatabaselib2016.v3.DBDaoPhoto3;

public class FaceChatDBManger {

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both throw before either DAO is
     * changed; the context argument is not used.
     */
    public static void setUserId(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new RuntimeException("请初始化正确的userId");
        }
        DBDaoPhoto3.setUserId(userId);
        DBDaoAction3.setUserId(userId);
    }

    public static void connectDB(Context context) {
        // The returned database is discarded, so the call is kept only for what getting it does on
        // the photo DAO; the action DAO is not touched here or in closeDB.
        DBDaoPhoto3.getInstance(context).getWritableDatabase();
    }

    public static void closeDB(Context context) {
        DBDaoPhoto3.getInstance(context).closeDatabase();
    }

    // manger Photo
    public static int insertPhoto(Context context, Photo photo) {
        return DBDaoPhoto3.getInstance(context).insertValue(photo);
    }

    public static int[] insertPhotos(Context context, List<Photo> photos) {
        return DBDaoPhoto3.getInstance(context).insertValues(photos);
    }

    /**
     * Removes by server_name, while the int[] overload of deletePhotos removes by row ids and the
     * String[] overload by several server names.
     */
    public static void deletePhoto(Context context, String server_name) {
        DBDaoPhoto3.getInstance(context).deleteValue(server_name);
    }

    public static void deletePhotos(Context context, int[] ids) {
        DBDaoPhoto3.getInstance(context).deleteValues(ids);
    }

    public static void deletePhotos(Context context, String[] server_names) {
        DBDaoPhoto3.getInstance(context).deleteValues(server_names);
    }

    public static void deleteAllPhotos(Context context) {
        DBDaoPhoto3.getInstance(context).deleteAllValues();
    }

    public static void updatePhotos(Context context, List<Photo> photos) {
        DBDaoPhoto3.getInstance(context).updateValues(photos);
    }

    public static Photo getPhoto(Context context, String server_name) {
        return DBDaoPhoto3.getInstance(context).getValue(server_name);
    }

    public static List<Photo> getAllPhotos(Context context) {
        return DBDaoPhoto3.getInstance(context).getAllValues();
    }

    /**
     * page and page_size pass through unchanged, so how pages are counted and what an out-of-range
     * page returns are decided in DBDaoPhoto3.
     */
    public static List<Photo> getSpecificPhotos(Context context, int page, int page_size) {
        return DBDaoPhoto3.getInstance(context).getSpecificValues(page, page_size);
    }

    public static List<Photo> getPhotos(Context context, int[] ids) {
        return DBDaoPhoto3.getInstance(context).getValues(ids);
    }

    // manger Action
    public static int insertAction(Context context, Action action) {
        return DBDaoAction3.getInstance(context).insertValue(action);
    }

    public static int[] insertActions(Context context, List<Action> actions) {
        return DBDaoAction3.getInstance(context).insertValues(actions);
    }

    public static void deleteActions(Context context, int[] ids) {
        DBDaoAction3.getInstance(context).deleteValues(ids);
    }

    /**
     * buildUri is handed to the action DAO's deleteValue as given, with no check here.
     */
    public static void deleteAction(Context context, String buildUri) {
        DBDaoAction3.getInstance(context).deleteValue(buildUri);
    }

    /**
     * Removes by ActionType rather than by id, through the deleteValues overload that takes a
     * type.
     */
    public static void deleteActions(Context context, Action.ActionType type) {
        DBDaoAction3.getInstance(context).deleteValues(type);
    }

    public static Action getAction(Context context, int id) {
        return DBDaoAction3.getInstance(context).getValue(id);
    }

    public static List<Action> getActions(Context context, int[] ids) {
        return DBDaoAction3.getInstance(context).getValues(ids);
    }

    public static void deleteAllActions(Context context) {
        DBDaoAction3.getInstance(context).deleteAllValues();
    }

    public static void updateActions(Context context, List<Action> actions) {
        DBDaoAction3.getInstance(context).updateValues(actions);
    }

    public static List<Action> getAllActions(Context context) {
        return DBDaoAction3.getInstance(context).getAllValues();
    }

}
