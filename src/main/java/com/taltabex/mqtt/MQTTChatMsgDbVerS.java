/*
 * Stores chat messages in an SQLite file named im.db inside a caller-given directory, with one
 * table per conversation (CHAT_ or GROUP_ plus the peer id, or a raw table name for some callers)
 * and the fixed tb_hello table, and builds the conversation list from those tables. Most methods
 * reach the file through openDatabase, which keeps one shared connection in sDatabase and reopens
 * it only when the directory changes or the connection was closed, and through
 * openDatabaseAndCreateChatTable, which first creates the table and adds any missing columns. Most
 * public methods serialize on opraSyncObj, and because Java monitors are reentrant, writers can
 * call the existence checks and readers while they hold it. A per-table cache of message arrays in
 * sCacheMsgs is filled by getMsgs(dir, usrId, chatType) and reset with setMapMsgs(table, null)
 * after most writes. Rows come back through cursorToMsgs, which maps columns by name and drops
 * rows that have no sender or no positive time.
 */
package com.taltabex.mqtt;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MQTTChatMsgDbVerS {

    /**
     * The single connection shared by every method that goes through openDatabase. Asking for a
     * different directory closes it and replaces it. Some early-return paths close it, and the
     * next openDatabase call then sees isOpen() false and reopens it.
     */
    private static SQLiteDatabase sDatabase;
    /**
     * Directory whose im.db sDatabase currently points at. openDatabase compares it with equals,
     * so "a/b" and "a/b/" count as different directories and cause a close and a reopen.
     */
    private static String         sCurrentDir;
    /**
     * 普通消息类型
     */
    public static final String TABLE_NAME_CHAT            = "CHAT_";
    // for sayhello msgs
    public static final String TABLE_NAME_HELLO = "tb_hello";

    // for group chat
    public static final String TABLE_NAME_GROUP = "GROUP_";

    public static final String TABLE_NAME_READED = "tb_readed";

    /**
     * Joined to the directory as dir + "/" + DBNAME, so every conversation table for one directory
     * lives in the same file.
     */
    public static final String DBNAME = "im.db";
    /**
     * Autoincrement primary key of every chat table, mirrored in msg.id. It is separate from
     * msg_id, which is compared as a string and used for duplicate detection and for withdraw,
     * destroy and delete by message.
     */
    public static final String FIELD_ID         = "_id";
    /**
     * add and addToTable skip inserting when a row with the same msg_id is already among the rows
     * they check, and the withdraw, destroy and delete methods match rows on this column.
     */
    public static final String FIELD_MSG_ID     = "msg_id";
    public static final String FIELD_FROM       = "from_";
    public static final String FIELD_PEER       = "peer";
    public static final String FIELD_SENDER     = "sender";
    public static final String FIELD_TIME       = "time";
    public static final String FIELD_TO         = "to_";
    public static final String FIELD_TYPE       = "type";
    public static final String FIELD_EXTRA      = "extra";
    /**
     * Created as varchar but written from an int and filtered with numeric literals: getAllMsg
     * uses =1 or =2, and getChatListFromMultiTable counts only owntype 2 messages as unread.
     */
    public static final String FIELD_MSG_OWN_TYPE   = "msg_own_type"; // 1-发，2-收
    /**
     * deleteByUserId, getMsgByUserName, getCards and getMsgs(dir, usrId, sCount) compare this
     * column with the same string they use as the table name.
     */
    public static final String FIELD_USERID         = "user_id";
    /**
     * getChatListFromOneTable sets isHaveSendFail when any loaded row has 0 here.
     */
    public static final String FIELD_SEND_STATUS    = "send_status"; // 0-未发送
    /**
     * updateMsgToReaded writes '1' here. Rows that still hold 0 are counted as unread by the
     * conversation-list builders.
     */
    public static final String FIELD_READ_STATUS    = "read_status"; // 0-未读，1-已读
    public static final String FIELD_SOUND_READ_STATUS    = "sound_read_status"; // 0-未读，1-已读
    /**
     * Written as 1 or 0 from a boolean. cursorToMsgs turns only the value 1 back into true, so
     * NULL in older rows reads as false.
     */
    public static final String FIELD_DESTORYED    = "destoryed"; //1-已销毁，0-未销毁
    /**
     * updateMsgToWithDraw sets this to 1 for the row matching a msg_id. When reading, only the
     * value 1 becomes true.
     */
    public static final String FIELD_WITHDRAWED    = "withdrawed"; //1-已撤回，0-未撤回
    public static final String FIELD_READ_DESTORY    = "read_destory"; // 1-阅后即焚，0-非阅后即焚

    /**
     * Content columns from here on depend on the message type: add and addToTable fill only those
     * matching msg.type and leave the rest NULL, while the array form of update writes all of them
     * and uses "" for empty values.
     */
    public static final String FIELD_MSG_TEXT_CONTENT = "text_content"; // 文本内容
    public static final String FIELD_MSG_IMG_URL = "img_url"; // 图片链接
    public static final String FIELD_MSG_IMG_THUMB = "img_thumb"; // 图片缩略图
    public static final String FIELD_MSG_IMG_PATH = "img_path"; // 图片本地路径
    public static final String FIELD_MSG_IMG_THUMB_PATH = "img_thumb_path"; // 图片缩略图本地路径
    public static final String FIELD_MSG_TIPS_CONTENT = "tips_content"; // 提示内容
    /**
     * Of the write paths, only update(MQTTChatMsgVerS[], ...) writes this column. add, addToTable
     * and the single-message update leave it untouched.
     */
    public static final String FIELD_MSG_SYS_CONTENT = "sys_content"; // 系统内容
    public static final String FIELD_MSG_SOUND_URL   = "sound_url"; // 语音url
    public static final String FIELD_MSG_SOUND_LENGTH= "sound_length"; // 语音长度
    public static final String FIELD_MSG_SOUND_PATH  = "sound_path"; // 语音路径
    public static final String FIELD_MSG_VIDEO_URL   = "video_url"; // 视频url
    public static final String FIELD_MSG_VIDEO_PATH  = "video_path"; // 视频path
    public static final String FIELD_MSG_VIDEO_SHORTCUT = "video_shortcut"; // 视频缩略图
    public static final String FIELD_MSG_VIDEO_SHORTCUT_PATH = "video_shortcut_path"; // 视频缩略图本地path
    public static final String FIELD_MSG_ORIGINAL_VIDEO_PATH = "original_video_path"; // 原始视频本地path
    public static final String FIELD_CUSTOM_TYPE    = "custom_type"; // 自定义消息类型
    public static final String FIELD_CUSTOM_CONTENT = "custom_content"; // 自定义消息内容

    static final String LOG_TAG = MQTTChatMsgDbVerS.class.getSimpleName();
    /**
     * Global lock that serializes database work across threads. Writers such as add call exist,
     * which calls getMsgs, which takes this lock again; this works only because Java monitors are
     * reentrant for the owning thread.
     */
    private final static Object opraSyncObj    = new Object();

    /**
     * One entry of the conversation list, filled by getChatListFromMultiTable and
     * getChatListFromOneTable and filtered by the sayHello helpers.
     */
    public static class ChatListInfo {
        /**
         * In getChatListFromMultiTable this is the newest message by time that is neither sysmsg
         * nor tips, unless some draft row exists, in which case the latest draft by time replaces
         * it.
         */
        public MQTTChatMsgVerS lastMsg;
        public String userId;
        /**
         * Incremented once per qualifying unread row among the rows loaded for the table (at most
         * 500 in getChatListFromMultiTable, 100 in getChatListFromOneTable), so larger histories
         * are not fully counted.
         */
        public int    unreadMsgCount = 0;
        public boolean isHaveSendFail;
        /**
         * Unread received messages of the conversation in ascending time order, the same rows
         * counted in unreadMsgCount.
         */
        public ArrayList<MQTTChatMsgVerS> lastMqttMsgs;
        public boolean isMine;
        /**
         * getChatListFromMultiTable switches this to "group" when lastMsg.to is "group" and then
         * takes userId from lastMsg.peer instead of lastMsg.userId.
         */
        public String chatType = "client";// group 表示群消息
    }

    /**
     * Cache entry keyed by table name. A null msgs means the entry was reset and the next reader
     * must go back to the database.
     */
    private static class CachePair {
        public String key;
        public MQTTChatMsgVerS[] msgs;

        public CachePair(String key, MQTTChatMsgVerS[] msgs) {
            this.key = key;
            this.msgs = msgs;
        }
    }

    /**
     * Entries are searched linearly and never removed, only reset to null, so the list grows by
     * one entry for each distinct table name that is ever cached or reset. Reads and writes go
     * through getMapMsgs and setMapMsgs under sCacheSyncObj.
     */
    public static ArrayList<CachePair> sCacheMsgs = new ArrayList<CachePair>();
    /**
     * Guards sCacheMsgs. getMsgs(dir, usrId, chatType) takes it while holding opraSyncObj, so code
     * that needs both locks takes opraSyncObj first.
     */
    private final static Object sCacheSyncObj = new Object();

    // 新增某人的聊天记录
    public static long addToTable(MQTTChatMsgVerS msg, String dir, String tableName) {
        // Inserts or updates msg in an explicitly named table. It returns the new row id on
        // insert, the number of affected rows on update, and -1 for empty arguments, a directory
        // that cannot be created, a table that cannot be prepared, an exception, or a msg_id that
        // is already present.
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(tableName)) {
                return -1;
            }

            // openOrCreateDatabase needs the parent directory to exist, so it is created here. If
            // mkdirs fails the method returns -1 without touching the database.
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return -1;
                }
            }

            // Creates the table with the full schema when absent and adds missing columns to an
            // older table, so every put below names an existing column.
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                long llrow = -1;
                try {
                    ContentValues value = new ContentValues();
                    value.put(FIELD_MSG_ID, msg.msg_id);
                    value.put(FIELD_FROM, msg.from);
                    value.put(FIELD_PEER, msg.peer);
                    value.put(FIELD_SENDER, msg.sender);
                    value.put(FIELD_TIME, msg.time);
                    value.put(FIELD_TO, msg.to);
                    value.put(FIELD_TYPE, msg.type);
                    value.put(FIELD_MSG_OWN_TYPE, msg.owntype);
                    value.put(FIELD_USERID, msg.userId);
                    value.put(FIELD_SEND_STATUS, msg.sendStatus);
                    value.put(FIELD_READ_STATUS, msg.readStatus);
                    value.put(FIELD_SOUND_READ_STATUS, msg.soundStatus);
                    value.put(FIELD_EXTRA, msg.extra);
                    value.put(FIELD_READ_DESTORY, msg.readDestroy);
                    value.put(FIELD_DESTORYED, msg.destroyed?1:0);
                    value.put(FIELD_WITHDRAWED, msg.withdrawed?1:0);
                    // Only the columns for the matching type are filled; for example, an "image"
                    // message writes the four img_* columns and leaves text_content NULL. A null
                    // msg.type throws inside the try, and the catch turns that into -1.
                    if (msg.type.equals("text")) {
                        value.put(FIELD_MSG_TEXT_CONTENT, msg.txt_content);
                    }

                    // Drafts reuse text_content, the same column as text messages, so cursorToMsgs
                    // reads them back into txt_content.
                    if (msg.type.equals("draft")) {
                        value.put(FIELD_MSG_TEXT_CONTENT, msg.txt_content);
                    }
                    if (msg.type.equals("tips")) {
                        value.put(FIELD_MSG_TIPS_CONTENT, msg.tips_content);
                    }
                    if (msg.type.equals("image")) {
                        value.put(FIELD_MSG_IMG_THUMB, msg.img_thumb);
                        value.put(FIELD_MSG_IMG_URL, msg.img_url);
                        value.put(FIELD_MSG_IMG_THUMB_PATH, msg.img_thumb_path);
                        value.put(FIELD_MSG_IMG_PATH, msg.img_path);
                    }
                    if (msg.type.equals("sound")) {
                        value.put(FIELD_MSG_SOUND_URL, msg.sound_url);
                        value.put(FIELD_MSG_SOUND_PATH, msg.sound_path);
                        value.put(FIELD_MSG_SOUND_LENGTH, msg.soundLength);
                    }
                    if (msg.type.equals("video")) {
                        value.put(FIELD_MSG_ORIGINAL_VIDEO_PATH, msg.original_video_path);
                        value.put(FIELD_MSG_VIDEO_URL, msg.video_url);
                        value.put(FIELD_MSG_VIDEO_PATH, msg.video_path);
                        value.put(FIELD_MSG_VIDEO_SHORTCUT, msg.video_shortcut);
                        value.put(FIELD_MSG_VIDEO_SHORTCUT_PATH, msg.video_shortcut_path);
                    }
                    if (msg.type.equals("custom")) {
                        value.put(FIELD_CUSTOM_TYPE, msg.custom_type);
                        value.put(FIELD_CUSTOM_CONTENT, msg.content);
                    }
                    // Chooses the write: a positive msg.id already in the table means update by
                    // _id; otherwise a msg_id already seen means skip and return -1; otherwise
                    // insert. Both checks read the cache or, on a miss, only the newest 1000 rows
                    // in table order, so a duplicate older than that is not detected.
                    if (existByTableName(dir, tableName, msg.id)) {
                        llrow = tempdb.update(quoteIdentifier(tableName), value, FIELD_ID + "=?", new String[] {
                                "" + msg.id
                        });
                    } else if (existByTableName(dir, tableName, msg.msg_id)) {
                        //如果已经有这条msg_id，就不插入了
                        Log.v("mqtt", "msg_id exsit");
                    } else {
                        // insert returns the new rowid, or -1 on failure. Unlike add, this path
                        // does not copy the rowid back into msg.id.
                        llrow = tempdb.insert(quoteIdentifier(tableName), null, value);
                    }
                    // Resets the cache for this table so the next existence check or cached read
                    // reloads rows that include this write. An exception thrown earlier skips the
                    // reset.
                    setMapMsgs(tableName, null);
                } catch (Exception e) {
                    return -1;
                }

                return llrow;
            } else {
                return -1;
            }
        }
    }

    /**
     * 新增某人的聊天记录
     *
     * @param msg 要保存的消息
     * @param usrId 会话对方的ID，用于拼接表名
     */
    public static long add(MQTTChatMsgVerS msg, String dir, String usrId) {
        // Same write as addToTable, but the table name comes from the peer id and msg.to, the
        // read-destroy flag is stored as 0 or 1, and a fresh insert writes the new rowid back into
        // msg.id.
        synchronized (opraSyncObj) {

            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(usrId)) {
                return -1;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return -1;
                }
            }

            // For usrId "1001", a message whose to is "group" goes to GROUP_1001 and any other
            // value, null included, goes to CHAT_1001. This matches getTableNameChat(usrId,
            // msg.to) used by exist below.
            String tableName = TABLE_NAME_CHAT + usrId;
            if ("group".equals(msg.to)) {
                tableName = TABLE_NAME_GROUP + usrId;
            }

            // Creates the conversation table on first use, so the first message to a new peer also
            // defines its table.
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                long llrow = -1;
                try {
                    ContentValues value = new ContentValues();
                    value.put(FIELD_MSG_ID, msg.msg_id);
                    value.put(FIELD_FROM, msg.from);
                    value.put(FIELD_PEER, msg.peer);
                    value.put(FIELD_SENDER, msg.sender);
                    value.put(FIELD_TIME, msg.time);
                    value.put(FIELD_TO, msg.to);
                    value.put(FIELD_TYPE, msg.type);
                    value.put(FIELD_MSG_OWN_TYPE, msg.owntype);
                    value.put(FIELD_USERID, msg.userId);
                    value.put(FIELD_SEND_STATUS, msg.sendStatus);
                    value.put(FIELD_READ_STATUS, msg.readStatus);
                    value.put(FIELD_SOUND_READ_STATUS, msg.soundStatus);
                    value.put(FIELD_EXTRA, msg.extra);
                    value.put(FIELD_READ_DESTORY, msg.readDestroy?1:0);
                    value.put(FIELD_DESTORYED, msg.destroyed?1:0);
                    value.put(FIELD_WITHDRAWED, msg.withdrawed);
                    if (msg.type.equals("text")) {
                        value.put(FIELD_MSG_TEXT_CONTENT, msg.txt_content);
                    }

                    if (msg.type.equals("draft")) {
                        value.put(FIELD_MSG_TEXT_CONTENT, msg.txt_content);
                    }
                    if (msg.type.equals("tips")) {
                        value.put(FIELD_MSG_TIPS_CONTENT, msg.tips_content);
                    }
                    if (msg.type.equals("image")) {
                        value.put(FIELD_MSG_IMG_THUMB, msg.img_thumb);
                        value.put(FIELD_MSG_IMG_URL, msg.img_url);
                        value.put(FIELD_MSG_IMG_THUMB_PATH, msg.img_thumb_path);
                        value.put(FIELD_MSG_IMG_PATH, msg.img_path);
                    }
                    if (msg.type.equals("sound")) {
                        value.put(FIELD_MSG_SOUND_URL, msg.sound_url);
                        value.put(FIELD_MSG_SOUND_PATH, msg.sound_path);
                        value.put(FIELD_MSG_SOUND_LENGTH, msg.soundLength);
                    }
                    if (msg.type.equals("video")) {
                        value.put(FIELD_MSG_ORIGINAL_VIDEO_PATH, msg.original_video_path);
                        value.put(FIELD_MSG_VIDEO_URL, msg.video_url);
                        value.put(FIELD_MSG_VIDEO_PATH, msg.video_path);
                        value.put(FIELD_MSG_VIDEO_SHORTCUT, msg.video_shortcut);
                        value.put(FIELD_MSG_VIDEO_SHORTCUT_PATH, msg.video_shortcut_path);
                    }
                    if (msg.type.equals("custom")) {
                        value.put(FIELD_CUSTOM_TYPE, msg.custom_type);
                        value.put(FIELD_CUSTOM_CONTENT, msg.content);
                    }
                    // exist receives msg.to as the chat type, so it checks the same table chosen
                    // above. It first looks at the cached array and otherwise loads up to the
                    // newest 1000 rows, which also fills the cache.
                    if (exist(dir, usrId, msg.to, msg.id)) {
                        llrow = tempdb.update(quoteIdentifier(tableName), value, FIELD_ID + "=?", new String[] {
                                "" + msg.id
                        });
                    } else if (exist(dir, usrId, msg.to, msg.msg_id)) {
                        // A msg_id already present leaves llrow at -1, so the caller sees -1 both
                        // for a duplicate and for a failure.
                        Log.v("mqtt", "msg_id exsit");
                    } else {
                        llrow = tempdb.insert(quoteIdentifier(tableName), null, value);
                        // Writes the rowid back so later update(msg, ...) and deleteById, which
                        // match on _id, hit this row. A failed insert stores -1 here.
                        msg.id = llrow;
                    }
                    // Resets the cache entry that exist may have just filled. Without this, the
                    // next exist check would use an array that lacks the new row.
                    setMapMsgs(tableName, null);

                } catch (Exception e) {
                    // Any exception, including a null msg.type or a database error, ends the call
                    // with -1 and skips the cache reset.
                    return -1;
                }
                return llrow;
            } else {
                return -1;
            }
        }
    }


    /**
     * Marks every loaded message of one conversation as read inside a single transaction. It
     * returns false for empty arguments, a directory or table that cannot be prepared, a
     * conversation with no messages, or a connection that reports a lock; otherwise true, even if
     * some row updates failed.
     */
    public static boolean updateMsgToReaded(String dir, String userId, String chatType) {
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(userId)) {
                return false;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return false;
                }

            }
            // The table name is chosen by the same rule as getTableNameChat: GROUP_ for chat type
            // "group", CHAT_ for anything else.
            String tableName = TABLE_NAME_CHAT + userId;
            if ("group".equals(chatType)) {
                tableName = TABLE_NAME_GROUP + userId;
            }
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                // Goes through the cached reader, so only the rows cached or loaded there are
                // marked: at most the newest 1000 in table order. Older unread rows keep
                // read_status 0.
                MQTTChatMsgVerS msgs[] = getMsgs(dir, userId, chatType);
                if (null == msgs || 0 == msgs.length) {
                    // Closing the shared connection here is survivable because openDatabase checks
                    // isOpen() and reopens it on the next call.
                    if (tempdb.isOpen()) {
                        tempdb.close();
                    }
                    return false;
                }
                // Returns before beginTransaction when the connection reports a lock held by any
                // thread, so no transaction is left open on this path. Both flags are logged.
                if (tempdb.isDbLockedByOtherThreads() || tempdb.isDbLockedByCurrentThread()) {
                    Log.v(LOG_TAG,
                            "isDbLockedByOtherThreads: " + tempdb.isDbLockedByOtherThreads()
                                    + "  isDbLockedByOtherThreads: " + tempdb.isDbLockedByCurrentThread());
                    return false;
                }

                String sqlCom = "";
                MQTTChatMsgVerS temp;
                tempdb.beginTransaction();

                for (int i = 0; i < msgs.length; i++) {

                    temp = msgs[i];
                    // Rows without msg_id or sender are skipped. Each update then matches on the
                    // numeric _id, so a row id of 57 produces "... where _id=57".
                    if (temp == null || TextUtils.isEmpty(temp.msg_id)
                            || TextUtils.isEmpty(temp.sender)) {
                        continue;
                    }
                    sqlCom = "update " + quoteIdentifier(tableName) + " set " + FIELD_READ_STATUS + "='1'" + " where "
                            + FIELD_ID + "=" + temp.id;
                    try {
                        tempdb.execSQL(sqlCom);
                    } catch (SQLiteException e) {
                        Log.v(LOG_TAG, e.getMessage());
                    }
                }
                // setTransactionSuccessful must come before endTransaction; without it,
                // endTransaction would roll back every update made in the loop.
                tempdb.setTransactionSuccessful();
                tempdb.endTransaction();
                // The cached array still holds the old readStatus values, so it is reset to make
                // the next getMsgs call reload from the table.
                setMapMsgs(tableName, null);
            } else {
                return false;
            }

            return true;
        }
    }


    /**
     * Same read-marking as the chat-type overload, but for an explicitly named table, loading the
     * newest 1000 rows directly instead of through the cache. This overload leaves the cache entry
     * untouched.
     */
    public static boolean updateMsgToReaded(String dir, String tableName) {
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(tableName)) {
                return false;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return false;
                }

            }
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                // Start 0 and count 1000 select the newest 1000 rows in table order; for a table
                // of 1500 rows the query uses LIMIT 500,1000.
                MQTTChatMsgVerS msgs[] = getMsgs(dir, tableName, 0, 1000);
                if (null == msgs || 0 == msgs.length) {
                    if (tempdb.isOpen()) {
                        tempdb.close();
                    }
                    return false;
                }
                if (tempdb.isDbLockedByOtherThreads() || tempdb.isDbLockedByCurrentThread()) {
                    Log.v(LOG_TAG,
                            "isDbLockedByOtherThreads: " + tempdb.isDbLockedByOtherThreads()
                                    + "  isDbLockedByOtherThreads: " + tempdb.isDbLockedByCurrentThread());
                    return false;
                }

                String sqlCom = "";
                MQTTChatMsgVerS temp;
                tempdb.beginTransaction();

                for (int i = 0; i < msgs.length; i++) {

                    temp = msgs[i];
                    if (temp == null || TextUtils.isEmpty(temp.msg_id)
                            || TextUtils.isEmpty(temp.sender)) {
                        continue;
                    }
                    sqlCom = "update " + quoteIdentifier(tableName) + " set " + FIELD_READ_STATUS + "='1'" + " where "
                            + FIELD_ID + "=" + temp.id;
                    try {
                        tempdb.execSQL(sqlCom);
                    } catch (SQLiteException e) {
                        Log.v(LOG_TAG, e.getMessage());
                    }
                }
                tempdb.setTransactionSuccessful();
                tempdb.endTransaction();
            } else {
                return false;
            }

            return true;
        }
    }



    /**
     * Shared naming rule: getTableNameChat("7", "group") returns "GROUP_7", and any other chat
     * type, null included, returns "CHAT_7". A null usrId is concatenated as text and gives
     * "CHAT_null".
     */
    public static String getTableNameChat(String usrId, String chatType) {
        String tableName = TABLE_NAME_CHAT + usrId;
        if ("group".equals(chatType)) {
            tableName = TABLE_NAME_GROUP + usrId;
        }
        return tableName;
    }

    /**
     * Sets sound_read_status to 1 for one message. It opens the database in userDir/usrId and uses
     * usrId itself, without a prefix, as the table name. The directory must already exist; it is
     * not created here.
     */
    public static boolean updateSoundMsgToReaded(MQTTChatMsgVerS msg, String userDir, String usrId) {
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(userDir) || TextUtils.isEmpty(usrId)
                    || TextUtils.isEmpty(msg.sender)) {
                return false;
            }

            String dir = userDir + "/" + usrId;
            File datapath = new File(dir);
            if (!datapath.exists()) {
                return false;
            }

            String tableName = usrId;
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                try {
                    ContentValues value = new ContentValues();
                    value.put(FIELD_SOUND_READ_STATUS, 1);
                    // Prefers the local _id when it is set and falls back to msg_id. It returns
                    // false only when neither is available, and returns true even if the update
                    // matched no row.
                    if (msg.id != 0) {
                        tempdb.update(quoteIdentifier(tableName), value, FIELD_ID + "=?", new String[] {
                                "" + msg.id
                        });
                    } else if (!TextUtils.isEmpty(msg.msg_id)) {
                        tempdb.update(quoteIdentifier(tableName), value, FIELD_MSG_ID + "=?", new String[] {
                                "" + msg.msg_id
                        });
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Marks the row with this msg_id as withdrawn in table usrId under userDir. It returns true
     * once the update runs, whether or not a row matched, and leaves the cache entry for that
     * table untouched.
     */
    public static boolean updateMsgToWithDraw(String msg_id, String userDir, String usrId) {
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(userDir) || TextUtils.isEmpty(usrId)
                    || TextUtils.isEmpty(msg_id)) {
                return false;
            }
            // Unlike add, this does not create the directory; a missing directory means there can
            // be no row to change, so it returns false at once.
            File datapath = new File(userDir);
            if (!datapath.exists()) {
                return false;
            }

            String tableName = usrId;
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(userDir, tableName);
            if (tempdb != null) {
                try {
                    ContentValues value = new ContentValues();
                    value.put(FIELD_WITHDRAWED, 1);
                    if (TextUtils.isEmpty(msg_id)) {
                        return false;
                    } else{
                        tempdb.update(quoteIdentifier(tableName), value, FIELD_MSG_ID + "=?", new String[] {
                            "" + msg_id
                        });
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Marks the row with this msg_id as destroyed in table usrId under userDir. The rules are the
     * same as updateMsgToWithDraw: the directory must exist, the result is true even when no row
     * matches, and the cache is not reset.
     */
    public static boolean updateMsgToDestroy(String msg_id, String userDir, String usrId) {
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(userDir) || TextUtils.isEmpty(usrId)
                    || TextUtils.isEmpty(msg_id)) {
                return false;
            }
            File datapath = new File(userDir);
            if (!datapath.exists()) {
                return false;
            }

            String tableName = usrId;
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(userDir, tableName);
            if (tempdb != null) {
                try {
                    ContentValues value = new ContentValues();
                    value.put(FIELD_DESTORYED, 1);
                    if (TextUtils.isEmpty(msg_id)) {
                        return false;
                    } else{
                        tempdb.update(quoteIdentifier(tableName), value, FIELD_MSG_ID + "=?", new String[] {
                            "" + msg_id
                        });
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Rewrites one message in place by its _id in the table chosen from usrId and msg.to. A msg.id
     * of 0 matches no row, yet the method still returns true. It requires a non-empty sender and
     * does not reset the cache.
     */
    public static boolean update(MQTTChatMsgVerS msg, String userDir, String usrId) {
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(userDir) || TextUtils.isEmpty(usrId)
                    || TextUtils.isEmpty(msg.sender)) {
                return false;
            }
            File datapath = new File(userDir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return false;
                }
            }

            String tableName = getTableNameChat(usrId, msg.to);

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(userDir, tableName);
            if (tempdb != null) {
                try {
                    // Unlike add, this write leaves withdrawed, read_destory and sys_content as
                    // stored, and has no branch for "draft", so a draft's text_content is not
                    // rewritten here.
                    ContentValues value = new ContentValues();
                    value.put(FIELD_MSG_ID, msg.msg_id);
                    value.put(FIELD_FROM, msg.from);
                    value.put(FIELD_PEER, msg.peer);
                    value.put(FIELD_SENDER, msg.sender);
                    value.put(FIELD_TIME, msg.time);
                    value.put(FIELD_TO, msg.to);
                    value.put(FIELD_TYPE, msg.type);
                    value.put(FIELD_MSG_OWN_TYPE, msg.owntype);
                    value.put(FIELD_USERID, msg.userId);
                    value.put(FIELD_SEND_STATUS, msg.sendStatus);
                    value.put(FIELD_READ_STATUS, msg.readStatus);
                    value.put(FIELD_SOUND_READ_STATUS, msg.soundStatus);
                    value.put(FIELD_EXTRA, msg.extra);
                    value.put(FIELD_DESTORYED, msg.destroyed?1:0);
                    if (msg.type.equals("text")) {
                        value.put(FIELD_MSG_TEXT_CONTENT, msg.txt_content);
                    }
                    if (msg.type.equals("tips")) {
                        value.put(FIELD_MSG_TIPS_CONTENT, msg.tips_content);
                    }
                    if (msg.type.equals("image")) {
                        value.put(FIELD_MSG_IMG_THUMB, msg.img_thumb);
                        value.put(FIELD_MSG_IMG_URL, msg.img_url);
                        value.put(FIELD_MSG_IMG_THUMB_PATH, msg.img_thumb_path);
                        value.put(FIELD_MSG_IMG_PATH, msg.img_path);
                    }
                    if (msg.type.equals("sound")) {
                        value.put(FIELD_MSG_SOUND_URL, msg.sound_url);
                        value.put(FIELD_MSG_SOUND_PATH, msg.sound_path);
                        value.put(FIELD_MSG_SOUND_LENGTH, msg.soundLength);
                    }
                    if (msg.type.equals("video")) {
                        value.put(FIELD_MSG_ORIGINAL_VIDEO_PATH, msg.original_video_path);
                        value.put(FIELD_MSG_VIDEO_URL, msg.video_url);
                        value.put(FIELD_MSG_VIDEO_PATH, msg.video_path);
                        value.put(FIELD_MSG_VIDEO_SHORTCUT, msg.video_shortcut);
                        value.put(FIELD_MSG_VIDEO_SHORTCUT_PATH, msg.video_shortcut_path);
                    }
                    if (msg.type.equals("custom")) {
                        value.put(FIELD_CUSTOM_TYPE, msg.custom_type);
                        value.put(FIELD_CUSTOM_CONTENT, msg.content);
                    }

                    // Only _id identifies the row, so msg must come from a read or from add, which
                    // sets msg.id; a message built from network data alone has no matching _id.
                    tempdb.update(quoteIdentifier(tableName), value, FIELD_ID + "=?", new String[] {
                            "" + msg.id
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Rewrites many messages of one conversation in a single transaction, writing every column,
     * including those of other message types. Null or empty string fields become "". Messages
     * without a positive id or a sender are skipped. It returns true whenever the transaction
     * runs, even if individual rows failed.
     */
    public static boolean update(MQTTChatMsgVerS[] msgs, String userDir, String usrId,
            String chatType) {
        // Logs the directory before taking the lock, so this message can appear while another
        // thread still holds opraSyncObj.
        Log.v("chatdb", "dir--->" + userDir);
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(userDir) || msgs == null || 0 == msgs.length) {
                return false;
            }
            File datapath = new File(userDir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return false;
                }
            }

            String tableName = getTableNameChat(usrId, chatType);

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(userDir, tableName);
            if (tempdb != null) {
                MQTTChatMsgVerS temp = null;
                StringBuilder updateVal = new StringBuilder();
                // 所有更新放在同一个事务里执行
                tempdb.beginTransaction();

                for (int i = 0; i < msgs.length; i++) {
                    temp = msgs[i];
                    // Skipping id <= 0 keeps the where clause from matching nothing. Skipping an
                    // empty sender matches cursorToMsgs, which never returns such rows.
                    if (temp == null || temp.id <= 0 || TextUtils.isEmpty(temp.sender)) {
                        continue;
                    }
                    String content = "";
                    if (!TextUtils.isEmpty(temp.txt_content)) {
                        content = temp.txt_content;

                    }
                    // 每条消息单独拼一条语句，取值通过参数绑定传入
                    updateVal.setLength(0);
                    ArrayList<Object> bindArgs = new ArrayList<>();
                    updateVal.append("update " + quoteIdentifier(tableName) + " set ");
                    updateVal.append(FIELD_MSG_ID + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.msg_id) ? "" : temp.msg_id);
                    updateVal.append(FIELD_FROM + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.from) ? "" : temp.from);
                    updateVal.append(FIELD_PEER + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.peer) ? "" : temp.peer);
                    updateVal.append(FIELD_SENDER + "=?,");
                    // sender, to and type are string-concatenated rather than defaulted, so a null
                    // value is stored as the text "null" instead of "".
                    bindArgs.add("" + temp.sender);
                    updateVal.append(FIELD_TIME + "=?,");
                    bindArgs.add(temp.time);
                    updateVal.append(FIELD_TO + "=?,");
                    bindArgs.add("" + temp.to);
                    updateVal.append(FIELD_TYPE + "=?,");
                    bindArgs.add("" + temp.type);
                    updateVal.append(FIELD_EXTRA + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.extra) ? "" : temp.extra);
                    updateVal.append(FIELD_MSG_OWN_TYPE + "=?,");
                    bindArgs.add(temp.owntype);
                    updateVal.append(FIELD_USERID + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.userId) ? "" : temp.userId);
                    updateVal.append(FIELD_SEND_STATUS + "=?,");
                    bindArgs.add(temp.sendStatus);
                    updateVal.append(FIELD_READ_STATUS + "=?,");
                    bindArgs.add(temp.readStatus);
                    updateVal.append(FIELD_SOUND_READ_STATUS + "=?,");
                    bindArgs.add(temp.soundStatus);
                    updateVal.append(FIELD_MSG_TEXT_CONTENT + "=?,");
                    bindArgs.add(content);
                    updateVal.append(FIELD_MSG_TIPS_CONTENT + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.tips_content) ? "" : temp.tips_content);
                    updateVal.append(FIELD_MSG_IMG_URL + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.img_url) ? "" : temp.img_url);
                    updateVal.append(FIELD_MSG_IMG_THUMB + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.img_thumb) ? "" : temp.img_thumb);
                    updateVal.append(FIELD_MSG_IMG_PATH + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.img_path) ? "" : temp.img_path);
                    updateVal.append(FIELD_MSG_IMG_THUMB_PATH + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.img_thumb_path) ? "" : temp.img_thumb_path);
                    updateVal.append(FIELD_MSG_SOUND_URL + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.sound_url) ? "" : temp.sound_url);
                    updateVal.append(FIELD_MSG_SOUND_PATH + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.sound_path) ? "" : temp.sound_path);
                    updateVal.append(FIELD_MSG_SOUND_LENGTH + "=?,");
                    bindArgs.add(temp.soundLength);
                    updateVal.append(FIELD_MSG_ORIGINAL_VIDEO_PATH + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.original_video_path) ? "" : temp.original_video_path);
                    updateVal.append(FIELD_MSG_VIDEO_URL + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.video_url) ? "" : temp.video_url);
                    updateVal.append(FIELD_MSG_VIDEO_PATH + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.video_path) ? "" : temp.video_path);
                    updateVal.append(FIELD_MSG_VIDEO_SHORTCUT + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.video_shortcut) ? "" : temp.video_shortcut);
                    updateVal.append(FIELD_MSG_VIDEO_SHORTCUT_PATH + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.video_shortcut_path) ? ""
                            : temp.video_shortcut_path);
                    updateVal.append(FIELD_MSG_SYS_CONTENT + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.sys_content) ? "" : temp.sys_content);
                    updateVal.append(FIELD_CUSTOM_TYPE + "=?,");
                    bindArgs.add(TextUtils.isEmpty(temp.custom_type) ? "" : temp.custom_type);
                    updateVal.append(FIELD_CUSTOM_CONTENT + "=?");
                    bindArgs.add(TextUtils.isEmpty(temp.content) ? "" : temp.content);
                    // The id is appended directly instead of bound; it is a number already checked
                    // to be positive, so only digits reach the SQL.
                    updateVal.append(" where " + FIELD_ID + "=" + temp.id);

                    try {
                        // Values are passed as bind arguments, so quotes or SQL text inside
                        // message content are stored as data. A failing statement is printed and
                        // the loop moves on to the next message.
                        tempdb.execSQL(updateVal.toString(), bindArgs.toArray());
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
                // Commits all rows at once. Without setTransactionSuccessful, endTransaction would
                // roll back every update in the loop.
                tempdb.setTransactionSuccessful();
                tempdb.endTransaction();

                // Resets the cache so readers do not keep the pre-update array.
                setMapMsgs(tableName, null);
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Builds dir/dbname and deletes it only when that path exists and is a directory. A regular
     * file at that path, such as im.db, is left in place and false is returned. File.delete also
     * returns false for a directory that still has entries.
     */
    public static boolean deleteDbFile(String dir, String dbname) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(dbname)) {
            return false;
        }

        File dir2 = new File(dir + "/" + dbname);
        if (!dir2.exists() || !dir2.isDirectory()) {
            return false;
        }
        return dir2.delete();

    }

    /**
     * Deletes the rows of table tableName whose user_id equals that same string; for example,
     * "CHAT_5" removes rows whose user_id is "CHAT_5". The directory must already exist.
     */
    public static boolean deleteByUserId(String tableName, String dir) {
        synchronized (opraSyncObj) {
            if (dir == null || tableName == null) {
                return false;
            }
            File dir2 = new File(dir);
            if (!dir2.exists() || !dir2.isDirectory()) {
                return false;
            }
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                try {
                    tempdb.delete(quoteIdentifier(tableName), FIELD_USERID + "=?", new String[] {
                            tableName
                    });

                    // Rows were removed, so the cached array for the table is reset.
                    setMapMsgs(tableName, null);
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Deletes one message by msg_id from the table derived from msg.userId and msg.to. It fails
     * fast on a null message, a null msg_id or a missing directory, and returns true even when no
     * row matched.
     */
    public static boolean delete(MQTTChatMsgVerS msg, String dir) {
        synchronized (opraSyncObj) {
            if (dir == null) {
                return false;
            }

            File dir2 = new File(dir);
            if (msg == null || msg.msg_id == null || !dir2.exists() || !dir2.isDirectory()) {
                return false;
            }
            String tableName = getTableNameChat(msg.userId, msg.to);
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                try {
                    tempdb.delete(quoteIdentifier(tableName), FIELD_MSG_ID + "=?", new String[] {
                            msg.msg_id
                    });
                    setMapMsgs(tableName, null);
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Deletes by local _id instead of msg_id, using the same table rule as delete. A msg.id of 0
     * matches nothing and still returns true.
     */
    public static boolean deleteById(MQTTChatMsgVerS msg, String dir) {
        synchronized (opraSyncObj) {
            if (dir == null) {
                return false;
            }

            File dir2 = new File(dir);
            if (msg == null || !dir2.exists() || !dir2.isDirectory()) {
                return false;
            }
            String tableName = getTableNameChat(msg.userId, msg.to);
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                try {
                    tempdb.delete(quoteIdentifier(tableName), FIELD_ID + "=?", new String[] {
                            String.valueOf(msg.id)
                    });
                    setMapMsgs(tableName, null);
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Deletes by msg_id from the fixed tb_hello table. The constant name needs no quoting, so it
     * is passed to delete as is.
     */
    public static boolean deleteHello(MQTTChatMsgVerS msg, String dir) {
        synchronized (opraSyncObj) {
            if (dir == null) {
                return false;
            }

            File dir2 = new File(dir);
            if (msg == null || msg.msg_id == null || !dir2.exists() || !dir2.isDirectory()) {
                return false;
            }
            String tableName = TABLE_NAME_HELLO;
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                try {
                    tempdb.delete(tableName, FIELD_MSG_ID + "=?", new String[] {
                            msg.msg_id
                    });
                    setMapMsgs(tableName, null);
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }

            return true;
        }
    }

    /**
     * Has no lock of its own: callers such as add already hold opraSyncObj, and the getMsgs
     * fallback takes it too. It checks the cached array first; on a miss it loads and caches up to
     * the newest 1000 rows. A non-positive id is never found.
     */
    public static boolean exist(String dir, String usrId, String chatType, long _id) {
        if (_id <= 0) {
            return false;
        }

        MQTTChatMsgVerS[] msgs = getMapMsgs(getTableNameChat(usrId, chatType));
        if (msgs == null) {
            msgs = getMsgs(dir, usrId, chatType);
        }

        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                if (msgs[i].id != 0 && msgs[i].id == _id) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same lookup as the id overload, but compares msg_id strings. An empty msgId returns false
     * without touching the cache or the database.
     */
    public static boolean exist(String dir, String usrId, String chatType, String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }

        MQTTChatMsgVerS[] msgs = getMapMsgs(getTableNameChat(usrId, chatType));
        if (msgs == null) {
            msgs = getMsgs(dir, usrId, chatType);
        }

        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                if (!TextUtils.isEmpty(msgs[i].msg_id) && msgs[i].msg_id.equals(msgId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses the table name as the cache key. On a miss it reads the newest 1000 rows directly, and
     * that read does not fill the cache, so each miss queries the table again.
     */
    public static boolean existByTableName(String dir, String tableName, String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return false;
        }

        MQTTChatMsgVerS[] msgs = getMapMsgs(tableName);
        if (msgs == null) {
            msgs = getMsgs(dir, tableName, 0, 1000);
        }

        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                if (!TextUtils.isEmpty(msgs[i].msg_id) && msgs[i].msg_id.equals(msgId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Id-based twin of the msg_id check above; it is used by addToTable to decide between update
     * and insert.
     */
    public static boolean existByTableName(String dir, String tableName, long _id) {
        if (_id <= 0) {
            return false;
        }

        MQTTChatMsgVerS[] msgs = getMapMsgs(tableName);
        if (msgs == null) {
            msgs = getMsgs(dir, tableName, 0, 1000);
        }

        if (msgs != null) {
            for (int i = 0; i < msgs.length; i++) {
                if (msgs[i].id != 0 && msgs[i].id == _id) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 清空{@link usrId}的聊天记录
     *
     * @param dir 数据库目录
     * @param usrId 会话对方的ID
     * @param chatType 会话类型
     */
    public static boolean clear(String dir, String usrId, String chatType) {
        // Maps the peer id and chat type to CHAT_ or GROUP_ with getTableNameChat and clears that
        // table.
        return clearMsgByTable(dir, getTableNameChat(usrId, chatType));
    }

    /**
     * Deletes every row but keeps the table, so later reads still find the schema. The directory
     * must already exist, and the cache entry is reset after the delete.
     */
    public static boolean clearMsgByTable(String dir, String tableName) {
        synchronized (opraSyncObj) {
            if (dir == null) {
                return false;
            }

            File dir2 = new File(dir);
            if (!dir2.exists() || !dir2.isDirectory()) {
                return false;
            }

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                try {
                    tempdb.delete(quoteIdentifier(tableName), null, null);
                    setMapMsgs(tableName, null);
                } catch (Exception e) {
                    return false;
                } finally {
                    dir2.deleteOnExit();
                }
            } else {
                return false;
            }
            return true;
        }
    }

    // 获取{@link dir}下的总数据条数
    public static int getMsgCount(String dir) {
        // Sums count(*) over every CHAT_ and GROUP_ table in dir/im.db and leaves out tb_hello and
        // other tables. With CHAT_1 holding 3 rows, GROUP_2 holding 5 and tb_hello holding 9, the
        // result is 8. Any exception discards the partial sum and returns 0.
        synchronized (opraSyncObj) {
            ArrayList<String> tables = getTables(dir);
            SQLiteDatabase tempdb = openDatabase(dir);
            if (tables == null || tempdb == null) {
                return 0;
            }
            int total = 0;
            try {
                for (String name : tables) {
                    if (name.startsWith(TABLE_NAME_CHAT) || name.startsWith(TABLE_NAME_GROUP)) {
                        // Table names come from sqlite_master and are quoted, so a peer id that
                        // contains spaces or quotes still forms valid SQL.
                        Cursor cursor = tempdb.rawQuery("select count(*) from " + quoteIdentifier(name), null);
                        cursor.moveToFirst();
                        total += cursor.getInt(0);
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                return 0;
            }
            return total;
        }
    }

    // 获取{@link usrId}聊天记录的总数
    public static int getMsgCount(String dir, String usr) {
        // Counts rows of the table named usr whose user_id equals usr, returning 0 when the table
        // cannot be prepared or the query throws.
        synchronized (opraSyncObj) {
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, usr);
            if (tempdb != null) {
                try {
                    Cursor cursor = null;
                    if (usr != null) {
                        cursor = tempdb.rawQuery("select count(*) from " + quoteIdentifier(usr) + " where "
                                + FIELD_USERID + "=?", new String[] {
                                usr
                        });
                    } else {
                        cursor = tempdb.rawQuery("select count(*) from " + quoteIdentifier(usr), null);
                    }

                    if (cursor == null) {
                        return 0;
                    }

                    cursor.moveToFirst();
                    int result = cursor.getInt(0);
                    cursor.close();
                    return result;
                } catch (Exception e) {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    // 获取名片
    public static MQTTChatMsgVerS[] getCards(String dir, String usrId) {
        // Runs under opraSyncObj, like most readers. Returns rows of table usrId whose user_id
        // is usrId and msg_own_type is "card", or null when there are none.
        if (dir == null) {
            return null;
        }
        // The directory check and creation happen before the lock is taken, so two threads may
        // both attempt mkdirs; a failed mkdirs returns null even if the other thread has just
        // created the directory.
        File datapath = new File(dir);
        if (!datapath.exists()) {
            boolean bmkdirs = datapath.mkdirs();
            if (!bmkdirs) {
                return null;
            }
        }
        synchronized (opraSyncObj) {
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, usrId);
            if (tempdb != null) {
                try {
                    Cursor cursor = null;
                    if (usrId != null) {
                        cursor = tempdb.query(quoteIdentifier(usrId), null, FIELD_USERID + "=? AND "
                                + FIELD_MSG_OWN_TYPE + "=?", new String[] {
                                usrId, "card"
                        }, null, null, null, null);
                    } else {
                        cursor = tempdb.query(quoteIdentifier(usrId), null, null, null, null, null, null, null);
                    }
                    if (cursor != null) {
                        ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);
                        cursor.close();
                        // An empty result becomes null rather than an empty array, like the other
                        // readers in this class.
                        if (result.size() > 0) {
                            return result.toArray(new MQTTChatMsgVerS[result.size()]);
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }
    }

    // 根据名字查找聊天记录
    public static MQTTChatMsgVerS[] getMsgByUserName(String dir, String usrId) {
        // Returns every row of the table named usrId whose user_id equals usrId, in table order,
        // or null when there are none, the arguments are empty, or the query throws.
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(usrId)) {
                return null;
            }

            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, usrId);
            if (tempdb != null) {
                try {
                    Cursor cursor = null;
                    cursor = tempdb.query(quoteIdentifier(usrId), null, FIELD_USERID + "=?", new String[] {
                            usrId
                    }, null, null, null, null);
                    if (cursor == null) {
                        return null;
                    }
                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);
                    cursor.close();

                    if (result.size() <= 0) {
                        return null;
                    }
                    return result.toArray(new MQTTChatMsgVerS[result.size()]);

                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    // 获取{@link usrId}的全部聊天记录
    public static MQTTChatMsgVerS[] getAllMsg(String dir, String usrId) {
        // Reads the whole table named usrId from the database in dir/usrId, so each peer gets its
        // own subdirectory and file. The subdirectory is created when missing.
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(usrId)) {
                return null;
            }

            String curdir = dir + "/" + usrId;
            File datapath = new File(curdir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(curdir, usrId);
            if (tempdb != null) {
                try {
                    Cursor cursor = null;
                    cursor = tempdb.rawQuery("select *  from " + quoteIdentifier(usrId), null);
                    if (cursor == null) {
                        return null;
                    }
                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);

                    cursor.close();
                    if (result.size() <= 0) {
                        return null;
                    }

                    return result.toArray(new MQTTChatMsgVerS[result.size()]);

                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Same layout as getAllMsg, filtered on msg_own_type: 1 when isMine is true, otherwise 2.
     */
    public static MQTTChatMsgVerS[] getAllMsg(String dir, String usrId, boolean isMine) {
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(usrId)) {
                return null;
            }

            String curdir = dir + "/" + usrId;
            File datapath = new File(curdir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(curdir, usrId);
            if (tempdb != null) {
                try {
                    Cursor cursor = null;

                    if (isMine) {
                        cursor = tempdb.rawQuery("select *  from " + quoteIdentifier(usrId) + " where "
                                + FIELD_MSG_OWN_TYPE + "=1", null);

                    } else {
                        cursor = tempdb.rawQuery("select *  from " + quoteIdentifier(usrId) + " where "
                                + FIELD_MSG_OWN_TYPE + "=2", null);
                    }

                    if (cursor == null) {
                        return null;
                    }
                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);

                    cursor.close();
                    if (result.size() <= 0) {
                        return null;
                    }

                    return result.toArray(new MQTTChatMsgVerS[result.size()]);
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Takes no lock. It appends tableName to dir, lists the distinct user_id values in that table,
     * then reads each user_id as a table name with up to 100 rows to count unread rows, flag
     * failed sends and pick the last row. Any exception is printed and null is returned.
     */
    @Deprecated
    public static ChatListInfo[] getChatListFromOneTable(String dir, String tableName) {

        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(tableName)) {
            return null;
        }

        dir = dir + "/" + tableName;

        SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
        if (tempdb != null) {
            try {
                ArrayList<ChatListInfo> list = new ArrayList<>();
                // select distinct 去重复
                Cursor cursor = tempdb.rawQuery("select distinct " + FIELD_USERID + " from "
                        + quoteIdentifier(tableName), null);
                if (cursor != null) {
                    // On an empty cursor moveToFirst leaves it after the last row, so the loop
                    // body never runs and the list stays empty.
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        ChatListInfo chatListInfo = new ChatListInfo();
                        chatListInfo.userId = cursor.getString(0);
                        list.add(chatListInfo);
                        cursor.moveToNext();
                    }
                    cursor.close();
                }

                for (int i = 0; i < list.size(); i++) {
                    ChatListInfo info = list.get(i);
                    MQTTChatMsgVerS[] chats = getMsgs(dir, info.userId, 0, 100);
                    if (chats != null) {
                        for (int j = 0; j < chats.length; j++) {
                            MQTTChatMsgVerS msg = chats[j];

                            // Counts every loaded row with read_status 0, with no check of
                            // direction or message type, unlike getChatListFromMultiTable.
                            if (msg.readStatus == 0) {
                                info.unreadMsgCount++;
                            }
                            if (msg.sendStatus == 0) {
                                info.isHaveSendFail = true;
                            }
                            // The last element in table order becomes lastMsg; no time sort is
                            // applied here.
                            if (j == chats.length - 1) {
                                info.lastMsg = msg;
                            }
                        }
                    } else {
                        // Removing shifts later entries down by one, so i is decremented to look
                        // at the element that moved into this slot. With [a, b, c] and no rows for
                        // b, c is checked next at index 1.
                        list.remove(i);
                        i--;
                    }

                }

                return list.toArray(new ChatListInfo[list.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns every tb_hello row sorted newest first, an empty list when the table has no usable
     * rows, and null when the directory or table cannot be prepared or the read throws.
     */
    public static ArrayList<MQTTChatMsgVerS> getHelloList(String dir) {
        synchronized (opraSyncObj) {

            if (dir == null) {
                return null;
            }

            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, TABLE_NAME_HELLO);
            if (tempdb != null) {
                try {
                    Cursor cursor = null;
                    cursor = tempdb.query(TABLE_NAME_HELLO, null, null, null, null, null, null,
                            null);
                    if (cursor == null) {
                        return null;
                    }
                    ArrayList<MQTTChatMsgVerS> list = cursorToMsgs(cursor);
                    if (list != null && list.size() > 0) {
                        // 按时间倒序排序
                        Collections.sort(list,
                                Collections.reverseOrder(new Comparator<MQTTChatMsgVerS>() {

                                    @Override
                                    public int compare(MQTTChatMsgVerS lhs, MQTTChatMsgVerS rhs) {
                                        // Compares times instead of subtracting them, so large
                                        // long values cannot overflow into a wrong sign. Wrapped
                                        // in reverseOrder, times 5, 9, 7 come out as 9, 7, 5.
                                        return lhs.time > rhs.time ? 1 : (lhs.time == rhs.time ? 0
                                                : -1);
                                    }
                                }));
                    }
                    // The list is already fully built by cursorToMsgs, so closing the cursor after
                    // sorting loses nothing.
                    cursor.close();
                    return list;

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }

        }
    }

    /**
     * 获取不含打招呼消息的聊天列表
     * 
     * @param dir
     * @return
     */
    public static ChatListInfo[] getChatListWithoutSayhello(String dir) {
        // Keeps conversations whose lastMsg.extra is empty, is not valid JSON, has no "type" key,
        // or has a type other than "sayHello". For example, {"type":"gift"} and the text abc are
        // kept, while {"type":"sayHello"} is dropped. Entries with no lastMsg are dropped as well.
        ChatListInfo[] infos = getChatListFromMultiTable(dir);
        ArrayList<ChatListInfo> list = new ArrayList<>();
        // The length test is always true, so null is returned only when the multi-table builder
        // itself returns null.
        if (infos != null && infos.length >= 0) {
            for (ChatListInfo info : infos) {
                if (info.lastMsg != null) {
                    if (TextUtils.isEmpty(info.lastMsg.extra)) {
                        list.add(info);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(info.lastMsg.extra);
                            if (obj.has("type")) {
                                if (!"sayHello".equals(obj.getString("type"))) {
                                    list.add(info);
                                }
                            } else {
                                list.add(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            list.add(info);
                        }

                    }

                }
            }
            return list.toArray(new ChatListInfo[list.size()]);
        }
        return null;
    }

    /**
     * 获取打招呼消息的聊天列表
     * 
     * @param dir
     * @return
     */
    public static ChatListInfo[] getChatListOfSayhello(String dir) {
        // Complement of getChatListWithoutSayhello: keeps only entries whose lastMsg.extra parses
        // as JSON with "type" equal to "sayHello". Unparsable extra is printed and the entry is
        // left out.
        ChatListInfo[] infos = getChatListFromMultiTable(dir);
        ArrayList<ChatListInfo> list = new ArrayList<>();
        if (infos != null && infos.length >= 0) {
            for (ChatListInfo info : infos) {
                if (info.lastMsg != null && !TextUtils.isEmpty(info.lastMsg.extra)) {
                    try {
                        JSONObject obj = new JSONObject(info.lastMsg.extra);
                        if (obj.has("type") && "sayHello".equals(obj.getString("type"))) {
                            list.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list.toArray(new ChatListInfo[list.size()]);
        }
        return null;
    }

    /**
     * Lists every table in dir/im.db by name, including SQLite's own sqlite_sequence created for
     * AUTOINCREMENT tables. Runs under opraSyncObj.
     */
    public static ArrayList<String> getTables(String dir) {
        // Returns null when openDatabase fails. Otherwise the names come back in ascending order,
        // so the CHAT_ tables are listed before the GROUP_ tables.
        synchronized (opraSyncObj) {
            ArrayList<String> list = new ArrayList<>();
            SQLiteDatabase database = openDatabase(dir);
            if (database == null) {
                return null;
            }
            Cursor cursor = database.rawQuery(
                    "select name from sqlite_master where type='table' order by name", null);
            while (cursor.moveToNext()) {// 遍历出表名
                String name = cursor.getString(0);
                list.add(name);
            }
            cursor.close();
            return list;
        }
    }

    /**
     * 读取数据库中的 CHAT_ 和 GROUP_ 表，生成聊天列表页使用的会话列表
     * 
     * @param dir
     * @return
     */
    public static ChatListInfo[] getChatListFromMultiTable(String dir) {
        // Builds one ChatListInfo per CHAT_ or GROUP_ table that has usable rows, from at most the
        // newest 500 rows in table order. It returns null when dir is empty, the directory is
        // missing or the database cannot open, and otherwise an array that may be empty.
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(dir)) {
                return null;
            }

            File folder = new File(dir);
            if (!folder.exists()) {
                return null;
            }
            // Opens the file without creating any table, because this method only lists existing
            // tables.
            SQLiteDatabase database = openDatabase(dir);
            if (database == null) {
                return null;
            }

            ArrayList<String> tables = new ArrayList<>();
            Cursor cursor = database.rawQuery(
                    "select name from sqlite_master where type='table' order by name", null);
            try {
                while (cursor.moveToNext()) {// 遍历出表名
                    String name = cursor.getString(0);
                    tables.add(name);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the sqlite_master cursor even when reading a name
                // throws, so the loop below still sees the names read so far.
                cursor.close();
            }

            ArrayList<ChatListInfo> chatList = new ArrayList<>();

            for (String tableName : tables) {
                if ((tableName.startsWith(TABLE_NAME_CHAT)) || tableName.startsWith("GROUP_")) {
                    try {
                        // getMsgs with start 0 and count 500 takes the newest 500 rows in table
                        // order. Those rows are then sorted by time, so the conversation summary
                        // rests only on that window.
                        MQTTChatMsgVerS[] chats = getMsgs(dir, tableName, 0, 500);
                        if (null != chats) {
                            ChatListInfo info = new ChatListInfo();

                            // 按时间排序
                            List<MQTTChatMsgVerS> templist = Arrays.asList(chats);
                            Collections.sort(templist, new Comparator<MQTTChatMsgVerS>() {

                                @Override
                                public int compare(MQTTChatMsgVerS lhs, MQTTChatMsgVerS rhs) {

                                    return lhs.time > rhs.time ? 1 : (lhs.time == rhs.time ? 0 : -1);
                                }
                            });

                            // Walks from the newest time backwards and takes the first message
                            // that is neither sysmsg nor tips. With times 10 (text), 20 (tips) and
                            // 30 (sysmsg), lastMsg becomes the message at 10.
                            for (int j = templist.size()-1; j >=0; j--) {
                                if(!templist.get(j).type.equals("sysmsg")&& !templist.get(j).type.equals("tips"))
                                {
                                    info.lastMsg = templist.get(j);
                                    break;
                                }
                            }

                            // 获取未读信息
                            info.lastMqttMsgs = new ArrayList<>();
                            for (int i = 0; i < chats.length; i++) {
                                if (!templist.get(i).type.equals("sysmsg")&& !templist.get(i).type.equals("tips"))
                                {
                                    // A message counts as unread only when read_status is 0 and
                                    // own type is 2, after system and tips messages are excluded.
                                    if (templist.get(i).readStatus == 0 && templist.get(i).owntype == 2) {
                                        info.unreadMsgCount++;
                                        info.lastMqttMsgs.add(templist.get(i));

                                    }
                                }
                                // Any draft overrides the chosen lastMsg. Because the loop runs in
                                // ascending time, the latest draft wins: with drafts at 15 and 25
                                // and a text at 30, lastMsg is the draft at 25.
                                if(templist.get(i).type.equals("draft"))
                                {
                                    info.lastMsg = templist.get(i);
                                }
                            }

                            // If every loaded row was sysmsg or tips and none was a draft, lastMsg
                            // is still null here. The dereference then throws and the catch below
                            // skips that table.
                            if ("group".equals(info.lastMsg.to)) {

                                info.chatType = "group";
                                info.userId = info.lastMsg.peer;

                            } else {
                                info.userId = info.lastMsg.userId;
                            }

                            chatList.add(info);
                        }

                    } catch (Exception e) {
                        // An exception in one table only skips that conversation; the loop
                        // continues with the remaining tables.
                        e.printStackTrace();
                    }

                }
            }
            return chatList.toArray(new ChatListInfo[chatList.size()]);
        }

    }

    /*
     * getMsgs function1
     * @param dir
     * @param usrId
     * @param start 从最新消息算起，0即最新的消息，依次类推
     * @param sCount 有效的返回消息数 实际返回的条数 <= sCount
     * 获取{@link usrId}从{@link start}偏移位置起、长度不超过{@link sCount}的聊天记录
     */
    @Deprecated
    public static MQTTChatMsgVerS[] getMsgs(String dir, String usrId, int start, int sCount) {
        // Despite the parameter name, usrId is used directly as the table name. The method counts
        // the rows, turns start and sCount into a LIMIT offset,count window counted back from the
        // end of the table, and returns null for an empty table, an empty window or an exception.
        synchronized (opraSyncObj) {
            if (dir == null) {
                return null;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, usrId);
            if (tempdb != null) {
                try {
                    Cursor cursor = tempdb.rawQuery("select count(*) from " + quoteIdentifier(usrId), null);
                    int total = 0;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        total = cursor.getInt(0);
                        cursor.close();
                    }

                    if (total == 0) {
                        return null;
                    }

                    // Paging example: with 50 rows, sCount 20 and start 0, diff is 30 and the
                    // limit "30,20" returns rows 30 to 49. With start 40, diff is -10, so summ
                    // shrinks to 10 and "0,10" returns rows 0 to 9. With start 60, summ falls
                    // below 0, is clamped to 0, and null is returned.
                    int summ = sCount;
                    // Used when start is -1 or sCount is not positive: the query then returns the
                    // first 1000 rows in table order. sCount 0 still returns null through the summ
                    // check.
                    String selectionLimit = "1000";

                    if (start != -1 && summ > 0 && total > 0) {
                        int diff = total - summ - start;
                        int offset = 0;
                        if (diff < 0) {
                            summ = summ + diff;
                            if (summ < 0) {
                                summ = 0;
                            }
                        } else {
                            offset = diff;
                        }

                        selectionLimit = offset + "," + summ;
                    }

                    if (summ == 0) {
                        return null;
                    }

                    // No ORDER BY is given, so offset and count apply to SQLite's table order;
                    // newest here means the rows at the end of that order, not the latest by time.
                    cursor = tempdb.query(quoteIdentifier(usrId), null, null, null, null, null, null, selectionLimit);
                    if (cursor == null) {
                        return null;
                    }
                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);
                    cursor.close();

                    if (result.size() <= 0) {
                        return null;
                    }

                    return result.toArray(new MQTTChatMsgVerS[result.size()]);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }
        }
    }

    /*
     * function2 按收发类型获取从{@link start}偏移位置起、长度不超过{@link sCount}的聊天记录
     */
    @Deprecated
    public static MQTTChatMsgVerS[] getMsgs(String dir, boolean isMine, int start, int sCount) {
        synchronized (opraSyncObj) {
            if (dir == null) {
                return null;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }
            String usrId = "";
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, usrId);
            if (tempdb != null) {
                try {
                    String[] selectionArgs = new String[] {
                        isMine ? "1" : "2"
                    };
                    Cursor cursor = tempdb.rawQuery("select count(*) from " + " where " + FIELD_MSG_OWN_TYPE + "=?",
                            selectionArgs);
                    int total = 0;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        total = cursor.getInt(0);
                        cursor.close();
                    }

                    if (total == 0) {
                        return null;
                    }

                    int summ = sCount;
                    String selectionLimit = "1000";

                    if (start != -1 && summ > 0 && total > 0) {
                        int diff = total - summ - start;
                        int offset = 0;
                        if (diff < 0) {
                            summ = summ + diff;

                            if (summ < 0) {
                                summ = 0;
                            }
                        } else {
                            offset = diff;
                        }

                        selectionLimit = offset + "," + summ;
                    }

                    if (summ == 0) {
                        return null;
                    }

                    cursor = tempdb.query(usrId, null, FIELD_MSG_OWN_TYPE + "=?", selectionArgs,
                            null, null, null, selectionLimit);

                    if (cursor == null) {
                        return null;
                    }

                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);
                    cursor.close();

                    if (result.size() <= 0) {
                        return null;
                    }

                    return result.toArray(new MQTTChatMsgVerS[result.size()]);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }
        }
    }

    /*
     * 获取{@link usrId}最新的{@link sCount}条聊天记录
     */
    public static MQTTChatMsgVerS[] getMsgs(String dir, String usrId, int sCount) {
        // Returns the last sCount rows, in table order, of the table named usrId whose user_id
        // equals usrId. Both the count and the window use the same filter, so the offset lines up
        // with the filtered rows.
        synchronized (opraSyncObj) {
            if (dir == null) {
                return null;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }
            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, usrId);
            if (tempdb != null) {
                try {
                    String selection = null;
                    String[] selectionArgs = null;
                    if (usrId != null) {
                        selection = FIELD_USERID + "=?";
                        selectionArgs = new String[] {
                            usrId
                        };
                    }
                    Cursor cursor = null;
                    if (selection != null) {
                        cursor = tempdb.rawQuery("select count(*) from " + quoteIdentifier(usrId) + " where "
                                + selection, selectionArgs);
                    } else {
                        cursor = tempdb.rawQuery("select count(*) from " + quoteIdentifier(usrId), null);
                    }
                    int total = 0;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        total = cursor.getInt(0);
                        cursor.close();
                    }

                    if (total == 0) {
                        return null;
                    }

                    // With 30 matching rows, sCount 10 gives "20,10" and returns rows 20 to 29.
                    // sCount 50 gives "0,50" and returns all 30 rows.
                    String selectionLimit = (sCount < total ? total - sCount : 0) + "," + sCount;

                    // sCount 0 would otherwise run a LIMIT of zero rows, so it returns null
                    // directly.
                    if (sCount == 0) {
                        return null;
                    }

                    cursor = tempdb.query(quoteIdentifier(usrId), null, selection, selectionArgs, null, null, null,
                            selectionLimit);
                    if (cursor == null) {
                        return null;
                    }
                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);
                    cursor.close();

                    if (result.size() <= 0) {
                        return null;
                    }

                    return result.toArray(new MQTTChatMsgVerS[result.size()]);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }
        }
    }

    /*
     * 获取{@link usrId}会话的聊天记录，优先使用缓存
     */
    public static MQTTChatMsgVerS[] getMsgs(String dir, String usrId, String chatType) {
        // Cached reader used by the existence checks and updateMsgToReaded: it returns the cached
        // array for the conversation table, or loads up to the newest 1000 rows and caches them.
        // Callers get the same array instance, so changing its elements also changes what later
        // callers see.
        synchronized (opraSyncObj) {
            if (dir == null) {
                return null;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }

            // Holds the cache lock across the miss-load-store sequence so two threads cannot both
            // load and overwrite each other's entry. getMapMsgs and setMapMsgs take the same lock
            // again, which works because monitors are reentrant.
            synchronized (sCacheSyncObj) {
                MQTTChatMsgVerS[] msgs = getMapMsgs(getTableNameChat(usrId, chatType));
                if (msgs == null) {
                    String tableName = getTableNameChat(usrId, chatType);
                    msgs = getMsgs(dir, tableName, 0, 1000);
                    if (msgs != null) {
                        // An empty table returns null without caching anything, so every call for
                        // an empty conversation queries the database again.
                        setMapMsgs(tableName, msgs);
                        return msgs;
                    } else {
                        return null;
                    }
                } else {
                    return msgs;
                }
            }
        }
    }

    /*
     * function3
     * 获取{@link time}及之前最新的{@link sCount}条聊天记录，按时间升序
     */

    public static ArrayList<MQTTChatMsgVerS> getMsgs(String dir, String usrId, String chatType, long time, int sCount) {
        // Returns, in ascending time order, the last sCount messages whose time is at or before
        // the given time, or the last sCount of all messages when time is not positive. For 12
        // matching rows and sCount 5 the result holds indexes 7 to 11.
        synchronized (opraSyncObj) {
            if (dir == null) {
                return null;
            }
            File datapath = new File(dir);
            if (!datapath.exists()) {
                boolean bmkdirs = datapath.mkdirs();
                if (!bmkdirs) {
                    return null;
                }
            }
            String tableName = getTableNameChat(usrId, chatType);

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {
                try {
                    Cursor cursor = null;
                    String selection = null;
                    String[] selectionArgs = null;
                    // The bound time is text, but the time column has integer affinity, so SQLite
                    // compares the two as numbers.
                    if (time > 0) {
                        selection = FIELD_TIME + "<=?";
                        selectionArgs = new String[] {
                            "" + time
                        };
                    }
                    // Sorting by time in SQL, not by rowid, keeps the list chronological even when
                    // messages were inserted out of order.
                    cursor = tempdb.query(quoteIdentifier(tableName), null, selection, selectionArgs, null, null,
                            FIELD_TIME, null);

                    if (cursor == null) {
                        return null;
                    }
                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);
                    cursor.close();

                    if (result.size() <= 0) {
                        return null;
                    }

                    int start = result.size() - sCount;
                    int end = result.size();
                    ArrayList<MQTTChatMsgVerS> list = new ArrayList<MQTTChatMsgVerS>();
                    // When sCount is larger than the result, start becomes negative and is clamped
                    // to 0, so all rows are returned. sCount 0 makes start equal to the size and
                    // yields an empty list, not null.
                    if (start <= 0) {
                        start = 0;
                    }
                    for (int i = start; i < end; i++) {
                        list.add(result.get(i));
                    }
                    return list;

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }

            } else {
                return null;
            }
        }
    }

    /**
     * 将旧版本数据库中的聊天记录迁移到新数据库
     *
     * @param inputDir old db dir
     * @param tableName 新目录下的子目录名
     * @param newDir new db dir
     */
    public static void moveChatDatas(String inputDir, String tableName, String newDir) {
        // Walks each subdirectory of inputDir, reads its msgs.db, and re-adds every message
        // through add into newDir/tableName. Subdirectories that fail to read are printed and
        // skipped; plain files are ignored.
        synchronized (opraSyncObj) {
            if (TextUtils.isEmpty(inputDir)) {
                return;
            }

            File inputDirF = new File(inputDir);
            if (!inputDirF.exists()) {
                // 升级不需要建文件夹
                return;
            }

            for (File f : inputDirF.listFiles()) {
                if (f.isDirectory()) {
                    try {
                        MQTTChatMsgVerS[] datas = getMsgsOldVersion(f
                                .getAbsolutePath());

                        if (datas != null) {
                            for (MQTTChatMsgVerS msg : datas) {
                                // The first message's peer names the conversation for the whole
                                // subdirectory, so every message in it lands in CHAT_ or GROUP_
                                // plus that peer id. add detects duplicate msg_ids, so running the
                                // migration again skips rows already seen.
                                add(msg, newDir + "/" + tableName,
                                        datas[0].peer);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Reports whether the CHAT_ table for usrId holds any row whose tips_content equals
     * tipsContent. The chat type is fixed to "client", so GROUP_ tables are never checked. The
     * directory must already exist.
     */
    public static boolean checkTipsMsgIsExist(String dir, String usrId, String tipsContent) {
        synchronized (opraSyncObj) {
            if (dir == null || TextUtils.isEmpty(tipsContent)) {
                return false;
            }
            File datapath = new File(dir);
            if (!datapath.exists() || !datapath.isDirectory()) {
                return false;
            }

            String tableName = getTableNameChat(usrId, "client");

            SQLiteDatabase tempdb = openDatabaseAndCreateChatTable(dir, tableName);
            if (tempdb != null) {

                StringBuilder builder = new StringBuilder();

                builder.append("select * from " + quoteIdentifier(tableName) + " where " + FIELD_MSG_TIPS_CONTENT
                        + "=?");

                try {
                    Cursor cursor = tempdb.rawQuery(builder.toString(), new String[] {
                        tipsContent
                    });

                    // Only the row count matters, so the cursor is closed on both branches before
                    // returning.
                    if (cursor.getCount() > 0) {
                        cursor.close();
                        return true;
                    } else {
                        cursor.close();
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * 读取旧版本 msgs.db 中 msgs 表的聊天记录
     *
     * @param inputDir
     * @return
     */
    private static MQTTChatMsgVerS[] getMsgsOldVersion(String inputDir) {
        // Opens the legacy msgs.db read-only on its own connection, leaving sDatabase alone. An
        // open failure throws out of this method to the caller's catch, and the finally block
        // closes the connection after the return value has been built.
        synchronized (opraSyncObj) {
            SQLiteDatabase tempdb = SQLiteDatabase.openDatabase(inputDir + "/msgs.db", null,
                    SQLiteDatabase.OPEN_READONLY);

            if (tempdb != null) {

                try {

                    // into table msgs
                    // count(*) all count
                    Cursor cursor = null;
                    cursor = tempdb.rawQuery("select count(*) from " + "msgs", null);

                    int total = 0;
                    if (cursor != null) {
                        cursor.moveToFirst();
                        total = cursor.getInt(0);
                        cursor.close();
                    }

                    if (total == 0) {
                        return null;
                    }

                    cursor = tempdb.query("msgs", null, null, null, null, null, null, null);

                    if (cursor == null) {
                        return null;
                    }
                    // cursorToMsgs maps columns by name, so a legacy table with fewer columns
                    // still loads; fields without a matching column keep their defaults.
                    ArrayList<MQTTChatMsgVerS> result = cursorToMsgs(cursor);

                    cursor.close();

                    if (result.size() <= 0) {
                        return null;
                    }

                    return result.toArray(new MQTTChatMsgVerS[result.size()]);

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    tempdb.close();
                }

            } else {
                return null;
            }
        }
    }

    /**
     * Linear search by table name. Returns null both for an unknown key and for an entry that was
     * reset, so callers treat the two cases the same way.
     */
    private static MQTTChatMsgVerS[] getMapMsgs(String key) {
        synchronized (sCacheSyncObj) {
            for (CachePair pair : sCacheMsgs) {
                if (pair.key.equals(key)) {
                    return pair.msgs;
                }
            }
            return null;
        }
    }

    /**
     * Replaces the array of an existing entry or appends a new entry. Passing null is how writers
     * reset a table's cache without removing the entry.
     */
    public static void setMapMsgs(String key, MQTTChatMsgVerS[] msgs) {

        synchronized (sCacheSyncObj) {
            boolean b = false;

            for (CachePair pair : sCacheMsgs) {
                if (pair.key.equals(key)) {
                    pair.msgs = msgs;
                    b = true;
                    break;
                }
            }
            if (!b) {
                sCacheMsgs.add(new CachePair(key, msgs));
            }
        }
    }

    /**
     * Joins with commas and no spaces: {"a", "b"} gives "a,b". A null or empty array gives "", and
     * a null element is concatenated as "null".
     */
    public static String stringArrayToString(String[] strs) {
        String result = "";
        if (strs != null) {
            for (int i = 0; i < strs.length; i++) {
                if (i > 0) {
                    result += ",";
                }
                result += strs[i];
            }
        }
        return result;
    }

    /**
     * Converts every row into a message by matching column names, so it works both for the full
     * chat schema and for narrower tables such as the legacy msgs table. Columns with other names
     * are ignored.
     */
    private static ArrayList<MQTTChatMsgVerS> cursorToMsgs(Cursor cursor) {
        ArrayList<MQTTChatMsgVerS> msgs = new ArrayList<MQTTChatMsgVerS>();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop does not run
        // and an empty list is returned, which callers turn into null or an empty result.
        cursor.moveToFirst();

        int columnCount = cursor.getColumnCount();

        while (!cursor.isAfterLast()) {
            MQTTChatMsgVerS msg = new MQTTChatMsgVerS();

            for (int i = 0; i < columnCount; i++) {
                String columnName = cursor.getColumnName(i);

                if (columnName.equals(FIELD_ID)) {
                    msg.id = cursor.getInt(i);
                }
                if (columnName.equals(FIELD_MSG_ID)) {
                    msg.msg_id = cursor.getString(i);
                }
                if (columnName.equals(FIELD_FROM)) {
                    msg.from = cursor.getString(i);
                }
                if (columnName.equals(FIELD_PEER)) {
                    msg.peer = cursor.getString(i);
                }
                if (columnName.equals(FIELD_SENDER)) {
                    msg.sender = cursor.getString(i);
                }
                if (columnName.equals(FIELD_TIME)) {
                    msg.time = cursor.getLong(i);
                }
                if (columnName.equals(FIELD_TO)) {
                    msg.to = cursor.getString(i);
                }
                if (columnName.equals(FIELD_TYPE)) {
                    msg.type = cursor.getString(i);
                }
                if (columnName.equals(FIELD_EXTRA)) {
                    msg.extra = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_TEXT_CONTENT)) {
                    msg.txt_content = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_TIPS_CONTENT)) {
                    msg.tips_content = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_IMG_URL)) {
                    msg.img_url = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_IMG_THUMB)) {
                    msg.img_thumb = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_IMG_THUMB_PATH)) {
                    msg.img_thumb_path = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_IMG_PATH)) {
                    msg.img_path = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_SOUND_URL)) {
                    msg.sound_url = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_SOUND_PATH)) {
                    msg.sound_path = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_SOUND_LENGTH)) {
                    msg.soundLength = cursor.getInt(i);
                }
                if (columnName.equals(FIELD_MSG_ORIGINAL_VIDEO_PATH)) {
                    msg.original_video_path = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_VIDEO_URL)) {
                    msg.video_url = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_VIDEO_PATH)) {
                    msg.video_path = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_VIDEO_SHORTCUT)) {
                    msg.video_shortcut = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_VIDEO_SHORTCUT_PATH)) {
                    msg.video_shortcut_path = cursor.getString(i);
                }
                if (columnName.equals(FIELD_CUSTOM_TYPE)) {
                    msg.custom_type = cursor.getString(i);
                }
                if (columnName.equals(FIELD_CUSTOM_CONTENT)) {
                    msg.content = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_SYS_CONTENT)) {
                    msg.sys_content = cursor.getString(i);
                }
                if (columnName.equals(FIELD_MSG_OWN_TYPE)) {
                    msg.owntype = cursor.getInt(i);
                }
                if (columnName.equals(FIELD_USERID)) {
                    msg.userId = cursor.getString(i);
                }
                if (columnName.equals(FIELD_SEND_STATUS)) {
                    msg.sendStatus = cursor.getInt(i);
                }
                if (columnName.equals(FIELD_READ_STATUS)) {
                    msg.readStatus = cursor.getInt(i);
                }
                if (columnName.equals(FIELD_SOUND_READ_STATUS)) {
                    msg.soundStatus = cursor.getInt(i);
                }

                if (columnName.equals(FIELD_READ_DESTORY)) {
                    // Only the stored value 1 becomes true; NULL reads as 0, so rows from before
                    // these columns were added come back as false.
                    msg.readDestroy = cursor.getInt(i) == 1? true : false;
                }
                if (columnName.equals(FIELD_DESTORYED)) {
                    msg.destroyed = cursor.getInt(i) == 1? true : false;
                }
                if (columnName.equals(FIELD_WITHDRAWED)) {
                    msg.withdrawed = cursor.getInt(i) == 1? true : false;
                }
            }

            // 跳过没有发送者或时间的记录
            if (!TextUtils.isEmpty(msg.sender) && msg.time > 0) {
                msgs.add(msg);
            }
            cursor.moveToNext();
        }
        return msgs;
    }

    /**
     * Has no lock of its own and relies on its callers. It creates the directory, then reuses
     * sDatabase when it is open on the same directory; otherwise it closes the old connection and
     * opens or creates dir/im.db.
     */
    private static SQLiteDatabase openDatabase(String dir) {

        if (TextUtils.isEmpty(dir)) {
            return null;
        }

        File datapath = new File(dir);
        if (!datapath.exists()) {
            boolean bmkdirs = datapath.mkdirs();
            if (!bmkdirs) {
                return null;
            }
        }
        // 目录变化或连接已关闭时重新打开数据库
        if (sCurrentDir == null || !sCurrentDir.equals(dir) || sDatabase == null || !sDatabase.isOpen()) {

            if (sDatabase != null && sDatabase.isOpen()) {
                sDatabase.close();
            }
            sDatabase = null;
            SQLiteDatabase tempdb = null;
            try {
                tempdb = SQLiteDatabase.openOrCreateDatabase(dir + "/" + DBNAME, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // On an open failure sDatabase becomes null and sCurrentDir keeps the old value, so
            // the next call retries the open.
            sDatabase = tempdb;
            if (sDatabase != null) {

                sCurrentDir = dir;

            }
        }
        return sDatabase;
    }

    /**
     * Returns the shared connection only after checkChatTable has created or upgraded the table.
     * It returns null when the database cannot open or the schema step throws, and every caller
     * treats that null as failure.
     */
    private synchronized static SQLiteDatabase openDatabaseAndCreateChatTable(String dir,
            String tableName) {
        SQLiteDatabase tempdb = openDatabase(dir);
        boolean bTableAdready = false;
        if (tempdb != null)
            bTableAdready = checkChatTable(tempdb, tableName);

        if (bTableAdready == false) {
            return null;
        }

        sDatabase = tempdb;
        sCurrentDir = dir;
        return tempdb;
    }

    /**
     * Same pattern as openDatabaseAndCreateChatTable, with the table check delegated to
     * UserInfoDb.checkUserTable; a false result becomes null.
     */
    private static SQLiteDatabase openDatabaseAndCheckUserTable(String dir) {
        SQLiteDatabase tempdb = openDatabase(dir);
        boolean bTableAdready = false;
        if (tempdb != null)
            bTableAdready = UserInfoDb.checkUserTable(tempdb);

        if (bTableAdready == false) {
            return null;
        }

        sDatabase = tempdb;
        sCurrentDir = dir;
        return tempdb;
    }

    /**
     * Wraps a table name in double quotes and doubles any quote inside it, so CHAT_a"b becomes
     * "CHAT_a""b" and a peer id with spaces or hyphens still forms a valid identifier. Null or
     * empty input is returned unchanged.
     */
    private static String quoteIdentifier(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Runs on every open-with-table call: it creates the table with the full schema if it does not
     * exist, reads the existing column names, and adds each column that is missing. Any exception
     * makes it return false, and callers then receive a null connection.
     */
    private static boolean checkChatTable(SQLiteDatabase database, String tableName) {
        try {
            tableName = quoteIdentifier(tableName);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                    FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    FIELD_MSG_ID + " varchar , " +
                    FIELD_FROM + " varchar, " +
                    FIELD_PEER + " varchar, " +
                    FIELD_SENDER + " varchar, " +
                    FIELD_TIME + " integer, " +
                    FIELD_TO + " varchar, " +
                    FIELD_TYPE + " integer, " +
                    FIELD_EXTRA + " varchar," +
                    FIELD_MSG_OWN_TYPE + " varchar, " +
                    FIELD_USERID + " varchar, " +
                    FIELD_SEND_STATUS + " integer, " +
                    FIELD_READ_STATUS + " integer, " +
                    FIELD_SOUND_READ_STATUS + " integer, " +
                    FIELD_MSG_TEXT_CONTENT + " varchar, " +
                    FIELD_MSG_TIPS_CONTENT + " varchar, " +
                    FIELD_MSG_IMG_URL + " varchar, " +
                    FIELD_MSG_IMG_THUMB + " varchar, " +
                    FIELD_MSG_IMG_PATH + " varchar, " +
                    FIELD_MSG_IMG_THUMB_PATH + " varchar, " +
                    FIELD_MSG_SOUND_URL + " varchar, " +
                    FIELD_MSG_SOUND_PATH + " varchar, " +
                    FIELD_MSG_SOUND_LENGTH + " integer, " +
                    FIELD_MSG_VIDEO_URL + " varchar, " +
                    FIELD_MSG_VIDEO_PATH + " varchar, " +
                    FIELD_MSG_VIDEO_SHORTCUT + " varchar, " +
                    FIELD_MSG_VIDEO_SHORTCUT_PATH + " varchar, " +
                    FIELD_MSG_ORIGINAL_VIDEO_PATH + " varchar, " +
                    FIELD_CUSTOM_TYPE + " varchar, " +
                    FIELD_CUSTOM_CONTENT + " varchar, " +
                    FIELD_MSG_SYS_CONTENT + " varchar, " +
                    FIELD_READ_DESTORY + " integer," +
                    FIELD_DESTORYED + " integer," +
                    FIELD_WITHDRAWED + " integer)");

            String[] name = null;
            // The query only supplies the column names; no row is read, and the cursor is closed
            // right after.
            Cursor cursor = database.query(tableName, null, null, null, null, null, null);
            name = cursor.getColumnNames();
            cursor.close();

            // 旧表缺少的字段逐个补上
            String rusult = "";
            // The names are joined into one comma-separated string, and each check below looks for
            // a column name inside that string; a missing column is added with ALTER TABLE, so
            // older tables gain the newer content and status columns.
            if (name != null)
                for (int i = 0; i < name.length; i++) {
                    rusult += name[i] + ",";
                }
            if (!rusult.contains(FIELD_ID)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_ID
                        + " integer");
            }
            if (!rusult.contains(FIELD_MSG_ID)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_ID + " varchar");
            }
            if (!rusult.contains(FIELD_FROM)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_FROM + " varchar");
            }
            if (!rusult.contains(FIELD_PEER)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_PEER + " varchar");
            }
            if (!rusult.contains(FIELD_SENDER)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_SENDER + " varchar");
            }
            if (!rusult.contains(FIELD_TIME)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_TIME + " integer");
            }
            if (!rusult.contains(FIELD_TO)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_TO + " varchar");
            }
            if (!rusult.contains(FIELD_TYPE)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_TYPE + " integer");
            }
            if (!rusult.contains(FIELD_EXTRA)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_EXTRA + " varchar");
            }
            // 消息撤回标识
            if(!rusult.contains(FIELD_WITHDRAWED)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_WITHDRAWED + " integer");
            }
            if (!rusult.contains(FIELD_MSG_OWN_TYPE)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_OWN_TYPE + " varchar");
            }
            if (!rusult.contains(FIELD_USERID)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_USERID + " varchar");
            }
            if (!rusult.contains(FIELD_SEND_STATUS)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_SEND_STATUS
                        + " integer");
            }
            if (!rusult.contains(FIELD_READ_STATUS)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_READ_STATUS
                        + " integer");
            }
            if (!rusult.contains(FIELD_SOUND_READ_STATUS)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_SOUND_READ_STATUS
                        + " integer");
            }

            if(!rusult.contains(FIELD_DESTORYED)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_DESTORYED + " integer");
            }

            if (!rusult.contains(FIELD_READ_DESTORY)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_READ_DESTORY + " integer");
            }

            if (!rusult.contains(FIELD_MSG_TEXT_CONTENT)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_TEXT_CONTENT
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_IMG_URL)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_IMG_URL
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_IMG_THUMB)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_IMG_THUMB
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_IMG_PATH)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_IMG_PATH
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_IMG_THUMB_PATH)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_IMG_THUMB_PATH
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_SOUND_URL)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_SOUND_URL
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_SOUND_PATH)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_SOUND_PATH
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_SOUND_LENGTH)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_SOUND_LENGTH
                        + " integer");
            }
            if (!rusult.contains(FIELD_MSG_VIDEO_URL)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_VIDEO_URL
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_VIDEO_PATH)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_VIDEO_PATH
                        + " varchar");
            }

            if (!rusult.contains(FIELD_MSG_ORIGINAL_VIDEO_PATH)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_ORIGINAL_VIDEO_PATH
                        + " varchar");
            }

            if (!rusult.contains(FIELD_MSG_VIDEO_SHORTCUT)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_VIDEO_SHORTCUT
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_VIDEO_SHORTCUT_PATH)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD "
                        + FIELD_MSG_VIDEO_SHORTCUT_PATH + " varchar");
            }

            if (!rusult.contains(FIELD_CUSTOM_TYPE)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_CUSTOM_TYPE
                        + " varchar");
            }
            if (!rusult.contains(FIELD_CUSTOM_CONTENT)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_CUSTOM_CONTENT
                        + " varchar");
            }
            if (!rusult.contains(FIELD_MSG_SYS_CONTENT)) {
                database.execSQL("ALTER TABLE " + tableName + " ADD " + FIELD_MSG_SYS_CONTENT
                        + " varchar");
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
