/*
 * Moves stored file paths from the old location under the external storage root to the app's own
 * external files directory, across the resource database, the photo database, the music cache and
 * the saved logo list. migrateAllPaths is the entry point: under a shared lock it takes the
 * resource database from DatabaseManager and runs one migrate method per table, then releases it.
 * It then does the same with the photo database from PhotoDao, and last rewrites the two non-SQL
 * stores. Each table method reads every row, passes each path column through rebaseSysPath or
 * rebasePocoPath, and issues an UPDATE only for columns the helper changed. The helpers return
 * null for empty input or when no old prefix is found, and that null tells callers to leave a
 * value alone.
 */
package cn.garmevio.resource.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import cn.garmevio.album.database.PhotoDao;
import cn.garmevio.resource.FontRes;
import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.resource.ResStore;
import cn.garmevio.resource.ResourceManager2;
import cn.garmevio.system.ThemeColors;

import com.elnenor.videologlibs.resource.MusicRes;
import com.elnenor.videologlibs.resource.MusicResCache;

import java.util.ArrayList;

public class PathMigrator {
    /**
     * Rewrites the old sys-directory prefix under the external storage root to the same directory
     * under the app's external files dir. It returns the whole rewritten string, or null when the
     * input is empty or holds neither form of the prefix. Every occurrence is replaced, so a JSON
     * blob listing several paths is rewritten in one call.
     */
    private static String rebaseSysPath(Context context, String jsonPath){
        if(!TextUtils.isEmpty(jsonPath)){
            //外部存储根目录下的路径迁移到应用的外部文件目录中
            String oldSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ThemeColors.getSysDirName();
            String newSdcardPath = context.getExternalFilesDir(null).getAbsolutePath() + "/" + ThemeColors.getSysDirName();
            // Plain form first: with storage root /sdcard and directory name D, '/sdcard/D/a.png'
            // becomes '<files dir>/D/a.png'.
            if(jsonPath.contains(oldSdcardPath)){
                return jsonPath.replace(oldSdcardPath, newSdcardPath);
            }else{
                // Fallback for values stored as JSON text, where slashes can appear escaped as
                // '\/'. Both prefixes are escaped the same way so the replacement stays in that
                // escaped form, e.g. '\/sdcard\/D\/a.png' is matched and its prefix swapped.
                oldSdcardPath = oldSdcardPath.replace("/", "\\/");
                newSdcardPath = newSdcardPath.replace("/", "\\/");
                if(jsonPath.contains(oldSdcardPath)){
                    return jsonPath.replace(oldSdcardPath, newSdcardPath);
                }
                // Null here means no known prefix, so the caller keeps the stored value unchanged.
                return null;
            }
        }
        return null;
    }
    /**
     * Same two-step rewrite as rebaseSysPath, but for the fixed '.POCO' directory rather than the
     * sys directory; it is called only for the photo database tables.
     */
    private static String rebasePocoPath(Context context, String jsonPath){
        if(!TextUtils.isEmpty(jsonPath)) {
            //外部存储根目录下的路径迁移到应用的外部文件目录中
            String oldSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.POCO";
            String newSdcardPath = context.getExternalFilesDir(null).getAbsolutePath() + "/.POCO";
            if (jsonPath.contains(oldSdcardPath)) {
                return jsonPath.replace(oldSdcardPath, newSdcardPath);
            } else {
                oldSdcardPath = oldSdcardPath.replace("/", "\\/");
                newSdcardPath = newSdcardPath.replace("/", "\\/");
                if (jsonPath.contains(oldSdcardPath)) {
                    return jsonPath.replace(oldSdcardPath, newSdcardPath);
                }
            }
            return null;
        }
        return null;
    }
    /**
     * Runs the whole migration on the calling thread while holding ResourceManager2.updateLock, so
     * any other code synchronizing on that lock waits until all stores are rewritten.
     */
    public static void migrateAllPaths(Context context){
        synchronized (ResourceManager2.updateLock) {
            // This getDatabase call adds one reference, which the close call after the last table
            // removes, so all eight tables are migrated over one open connection.
            SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
            // If opening fails nothing is migrated, including the photo database and the music and
            // logo stores.
            if(db == null){
                return;
            }
            // Each table method catches its own SQLException, so a failing table does not stop the
            // ones after it.
            migrateMusicTable(context, db);
            migrateEffectTable(context, db);
            migrateFilterTable(context, db);
            migrateTextTable(context, db);
            migrateThemeTable(context, db);
            migrateVideoHeadTable(context, db);
            migrateVideoTailTable(context, db);
            migrateVideoTextTable(context, db);
            // Releases the resource database before the photo database is opened; the second half
            // uses its own open/release pair on PhotoDao.
            DatabaseManager.getInstance(context).close();

            // The photo tables are rewritten with rebasePocoPath on a handle from PhotoDao, which
            // is given back by release once both tables are done.
            db = PhotoDao.getInstance(context).openDatabase();
            migrateInterPhoto(context, db);
            migrateInterHistory(context, db);
            PhotoDao.getInstance(context).release();

            // The music cache and logo list are kept outside SQL, so they are rewritten in memory
            // and saved back through their own stores.
            migrateMusicRes(context);

            migrateLogoResources(context);
        }
    }
    /**
     * Reads five path columns of every filter row and writes back only those that rebaseSysPath
     * changed, keyed by color_ID.
     */
    private static void migrateFilterTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select color_ID,color_coverImage,color_thumbnailImage,color_authorImage," +
                    "table_pic,blend_info from filter", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int colorId = cursor.getInt(cursor.getColumnIndex("color_ID"));
                    // table_pic and blend_info go through the same helper, so the JSON-escaped
                    // branch can apply when such a column holds JSON text.
                    String coverPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("color_coverImage")));
                    String thumbPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("color_thumbnailImage")));
                    String authorPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("color_authorImage")));
                    String resPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("table_pic")));
                    String blendPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("blend_info")));
                    // Builds the UPDATE one column at a time so unchanged columns keep their
                    // values; bindArgs gets each new path in the same order as its placeholder.
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("filter");
                    stringBuffer.append(" set ");

                    if (coverPath != null) { stringBuffer.append(" " + "color_coverImage" + " = ?,"); bindArgs.add(coverPath); }
                    if (thumbPath != null) { stringBuffer.append(" " + "color_thumbnailImage" + " = ?,"); bindArgs.add(thumbPath); }
                    if (authorPath != null) { stringBuffer.append(" " + "color_authorImage" + " = ?,"); bindArgs.add(authorPath); }
                    if (resPath != null) { stringBuffer.append(" " + "table_pic" + " = ?,"); bindArgs.add(resPath); }
                    if (blendPath != null) { stringBuffer.append(" " + "blend_info" + " = ?,"); bindArgs.add(blendPath); }
                    // A trailing comma means at least one column was added; with none the
                    // statement would end at 'set' and is skipped. Example: if only cover and
                    // blend changed, the comma is stripped and the SQL becomes 'update filter set
                    // color_coverImage = ?, blend_info = ? where color_ID = 7' with two bind
                    // values.
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        // The key is an int read from the row, so it is appended as text rather
                        // than bound.
                        tmp += " where " + "color_ID" + " = " + colorId;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            // An SQL error ends this table's loop and leaves later rows unmigrated, but it does
            // not reach migrateAllPaths.
            e.printStackTrace();
        } finally {
            // Closed in finally so an exception from rawQuery or execSQL does not leave the cursor
            // open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Same row-by-row pattern as migrateFilterTable, applied to the photo database's InterPhoto
     * table with the '.POCO' prefix, keyed by id.
     */
    private static void migrateInterPhoto(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,original_uri,final_uri" +
                    " from InterPhoto", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String originPath = rebasePocoPath(context, cursor.getString(cursor.getColumnIndex("original_uri")));
                    String finalPath = rebasePocoPath(context, cursor.getString(cursor.getColumnIndex("final_uri")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("InterPhoto");
                    stringBuffer.append(" set ");

                    // Either, both or neither URI may change; e.g. if only final_uri matched, the
                    // statement is 'update InterPhoto set  final_uri = ? where id = 3' with one
                    // argument.
                    if (originPath != null) { stringBuffer.append(" " + "original_uri" + " = ?,"); bindArgs.add(originPath); }
                    if (finalPath != null) { stringBuffer.append(" " + "final_uri" + " = ?,"); bindArgs.add(finalPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Single-column case of the same pattern: only res_uri of InterHistory is checked, so a row
     * yields at most one bound value.
     */
    private static void migrateInterHistory(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,res_uri" +
                    " from InterHistory", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String resPath = rebasePocoPath(context, cursor.getString(cursor.getColumnIndex("res_uri")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("InterHistory");
                    stringBuffer.append(" set ");

                    if (resPath != null) { stringBuffer.append(" " + "res_uri" + " = ?,"); bindArgs.add(resPath); }
                    // Without a rewritten res_uri nothing follows 'set', the comma test fails and
                    // the row is left as is.
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Rewrites five sys-directory paths of each effect row, keyed by id.
     */
    private static void migrateEffectTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,cover_pic,thumb_120,iamge_info,shareThumb,head_img" +
                    " from effect", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String coverPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("cover_pic")));
                    String thumbPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("thumb_120")));
                    String descPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("iamge_info")));
                    String previewPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("shareThumb")));
                    String headIconPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("head_img")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("effect");
                    stringBuffer.append(" set ");

                    // SET clauses are appended in a different order from the SELECT list, which
                    // changes nothing because each placeholder and its bind value are added
                    // together.
                    if (thumbPath != null) { stringBuffer.append(" " + "thumb_120" + " = ?,"); bindArgs.add(thumbPath); }
                    if (coverPath != null) { stringBuffer.append(" " + "cover_pic" + " = ?,"); bindArgs.add(coverPath); }
                    if (descPath != null) { stringBuffer.append(" " + "iamge_info" + " = ?,"); bindArgs.add(descPath); }
                    if (previewPath != null) { stringBuffer.append(" " + "shareThumb" + " = ?,"); bindArgs.add(previewPath); }
                    if (headIconPath != null) { stringBuffer.append(" " + "head_img" + " = ?,"); bindArgs.add(headIconPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Rewrites the thumbnail, resource and share image paths of each music row; these rows are
     * separate from the MusicResCache entries handled by migrateMusicRes.
     */
    private static void migrateMusicTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            // Example: a row whose res_path starts with the old prefix but whose thumbnail and
            // shareImg do not gets an UPDATE with one bound value.
            cursor = db.rawQuery("select id,thumbnail,res_path,shareImg" +
                    " from music", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String thumbPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("thumbnail")));
                    String pathPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("res_path")));
                    String shareImgPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("shareImg")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("music");
                    stringBuffer.append(" set ");

                    if (pathPath != null) { stringBuffer.append(" " + "res_path" + " = ?,"); bindArgs.add(pathPath); }
                    if (shareImgPath != null) { stringBuffer.append(" " + "shareImg" + " = ?,"); bindArgs.add(shareImgPath); }
                    if (thumbPath != null) { stringBuffer.append(" " + "thumbnail" + " = ?,"); bindArgs.add(thumbPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Each of the five columns is passed through rebaseSysPath; an SQL NULL comes back from the
     * cursor as null, counts as empty and yields null, so that column is left out of the update.
     */
    private static void migrateTextTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,thumb_120,image_zip,head_img,cover_pic,pic" +
                    " from text", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String thumbPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("thumb_120")));
                    String pathPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("image_zip")));
                    String faceIconPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("head_img")));
                    String previewPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("cover_pic")));
                    String medalPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("pic")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("text");
                    stringBuffer.append(" set ");

                    if (thumbPath != null) { stringBuffer.append(" " + "thumb_120" + " = ?,"); bindArgs.add(thumbPath); }
                    if (pathPath != null) { stringBuffer.append(" " + "image_zip" + " = ?,"); bindArgs.add(pathPath); }
                    if (faceIconPath != null) { stringBuffer.append(" " + "head_img" + " = ?,"); bindArgs.add(faceIconPath); }
                    if (previewPath != null) { stringBuffer.append(" " + "cover_pic" + " = ?,"); bindArgs.add(previewPath); }
                    if (medalPath != null) { stringBuffer.append(" " + "pic" + " = ?,"); bindArgs.add(medalPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Rewrites the three icon paths of each theme row, keyed by id.
     */
    private static void migrateThemeTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,icon_200,icon,dashi_icon from theme", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String icon200Path = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("icon_200")));
                    String iconPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("icon")));
                    String medalPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("dashi_icon")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("theme");
                    stringBuffer.append(" set ");

                    if (icon200Path != null) { stringBuffer.append(" " + "icon_200" + " = ?,"); bindArgs.add(icon200Path); }
                    if (iconPath != null) { stringBuffer.append(" " + "icon" + " = ?,"); bindArgs.add(iconPath); }
                    if (medalPath != null) { stringBuffer.append(" " + "dashi_icon" + " = ?,"); bindArgs.add(medalPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * video_head and video_tail are read with the same column list, so this method and
     * migrateVideoTailTable differ only in the table name.
     */
    private static void migrateVideoHeadTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,local_cover,local_url,thumbnail from video_head", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String coverPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("local_cover")));
                    String urlPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("local_url")));
                    String iconPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("thumbnail")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("video_head");
                    stringBuffer.append(" set ");

                    // Example: a row whose local_url is '/sdcard/D/h.mp4' and whose other two
                    // paths lie elsewhere gets 'update video_head set  local_url = ? where id =
                    // <id>'.
                    if (coverPath != null) { stringBuffer.append(" " + "local_cover" + " = ?,"); bindArgs.add(coverPath); }
                    if (urlPath != null) { stringBuffer.append(" " + "local_url" + " = ?,"); bindArgs.add(urlPath); }
                    if (iconPath != null) { stringBuffer.append(" " + "thumbnail" + " = ?,"); bindArgs.add(iconPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Mirror of migrateVideoHeadTable for the video_tail table.
     */
    private static void migrateVideoTailTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,local_cover,local_url,thumbnail from video_tail", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String coverPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("local_cover")));
                    String urlPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("local_url")));
                    String iconPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("thumbnail")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("video_tail");
                    stringBuffer.append(" set ");

                    if (coverPath != null) { stringBuffer.append(" " + "local_cover" + " = ?,"); bindArgs.add(coverPath); }
                    if (urlPath != null) { stringBuffer.append(" " + "local_url" + " = ?,"); bindArgs.add(urlPath); }
                    if (iconPath != null) { stringBuffer.append(" " + "thumbnail" + " = ?,"); bindArgs.add(iconPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            // A failure here does not undo rows already updated, since each row's UPDATE runs as
            // its own statement with no transaction begun around the loop.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Rewrites four path columns of each video_text row, keyed by id.
     */
    private static void migrateVideoTextTable(Context context, SQLiteDatabase db){
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select id,cover_pic,thumbnail,res_path,shareImg" +
                    " from video_text", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String coverPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("cover_pic")));
                    String thumbPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("thumbnail")));
                    String resPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("res_path")));
                    String previewPath = rebaseSysPath(context, cursor.getString(cursor.getColumnIndex("shareImg")));
                    StringBuffer stringBuffer = new StringBuffer();
                    ArrayList<Object> bindArgs = new ArrayList<Object>();
                    stringBuffer.append("update ");
                    stringBuffer.append("video_text");
                    stringBuffer.append(" set ");

                    if (coverPath != null) { stringBuffer.append(" " + "cover_pic" + " = ?,"); bindArgs.add(coverPath); }
                    if (thumbPath != null) { stringBuffer.append(" " + "thumbnail" + " = ?,"); bindArgs.add(thumbPath); }
                    if (resPath != null) { stringBuffer.append(" " + "res_path" + " = ?,"); bindArgs.add(resPath); }
                    if (previewPath != null) { stringBuffer.append(" " + "shareImg" + " = ?,"); bindArgs.add(previewPath); }
                    if(stringBuffer.toString().endsWith(",")) {
                        String tmp = stringBuffer.substring(0,stringBuffer.length() - 1);
                        tmp += " where " + "id" + " = " + id;
                        db.execSQL(tmp, bindArgs.toArray());
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Rewrites the download and audio paths of every cached music entry, then saves the list back
     * through MusicResCache.
     */
    private static void migrateMusicRes(Context context){
        ArrayList<MusicRes> list = MusicResCache.getInstance().getList(context, null);
        // The new ArrayList copies only the references, so the setters below change the same
        // MusicRes objects the cache list holds; the copy is what gets saved.
        ArrayList<MusicRes> iosList = new ArrayList<MusicRes>(list);
        for(MusicRes info : iosList){
            String downloadedPath = rebaseSysPath(context, info.getDownloadRes());
            String audioPath = rebaseSysPath(context, info.getMusicRes());
            // A null result keeps the old value, so entries without the old prefix are saved
            // unchanged.
            if(downloadedPath != null)info.setDownloadRes(downloadedPath);
            if(audioPath != null)info.setMusicRes(audioPath);
        }
        MusicResCache.getInstance().saveCache(context, iosList);
    }
    /**
     * Rewrites each logo's own resource path and the paths of the FontRes entries inside it, then
     * saves the whole list, even if nothing changed.
     */
    private static void migrateLogoResources(Context context){
        ArrayList<MyLogoRes> list = ResStore.getInstance().getLogoList();
        // A null list skips both the rewrite and the save.
        if(list != null) {
            for( MyLogoRes logoRes : list){
                // The logo's path is computed before its FontRes entries are visited but assigned
                // only after, which gives the same result because the inner loop reads and writes
                // only the FontRes objects.
                String binPath = rebaseSysPath(context, (String) logoRes.m_res);
                for( FontRes fontRes : logoRes.m_resArr){
                    String path = rebaseSysPath(context, (String) fontRes.m_res);
                    if(path != null){
                        fontRes.m_res = path;
                    }
                }
                if(binPath != null){
                    logoRes.m_res = binPath;
                }
            }
            // Saving is done once after all logos are rewritten, not per entry.
            ResStore.getInstance().saveLogoList(list);
        }
    }
}
