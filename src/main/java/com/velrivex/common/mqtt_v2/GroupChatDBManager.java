/*
 * Keeps the list of joined group chats both in memory and in the group_chat table of the user_info
 * database: lookups read the in-memory list, while each change is also written to the table.
 * createDBHelper must run first, because it opens the helper and loads the cached rows; until then
 * every database step is skipped. getGroupChatListFromServer replaces the list with the server's
 * copy, rewrites the table and posts GROUP_CHAT_CHANGED. The add, remove and clear methods edit
 * the list and the table together, and all table access goes through one shared helper under one
 * static lock.
 */
package com.velrivex.common.mqtt_v2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupChatDBManager {

    /**
     * Name of the database file handed to the helper; the group chat table sits in it alongside
     * the permission table.
     */
    protected static String           DATABASE_NAME         = "user_info";

    private static GroupChatDBManager groupChatDBManager;
    /**
     * Static and shared by all callers; it is null until createDBHelper runs, and each database
     * step checks it first.
     */
    private static LoginUserInfoDBHelper loginUserInfoDBHelper;

    /**
     * Serializes reads and writes through loginUserInfoDBHelper; the in-memory list itself is
     * changed outside this lock.
     */
    private static final Object                   DATABASE_LOCK                      = new Object();

    private ArrayList<GroupChatInfo> mGroupChatList = new ArrayList<>();

    /**
     * True only while getGroupChatListFromServer is running; callers poll it through isUpdating().
     */
    private boolean isUpdating = false;

    public void createDBHelper(Context context) {
        String databaseName = DATABASE_NAME;
        // Opens version 1 with no cursor factory; the helper creates both tables on first open.
        loginUserInfoDBHelper = new LoginUserInfoDBHelper(context, databaseName, (SQLiteDatabase.CursorFactory)null, 1);
        // Loads the cached rows at once, so getGroupChatList has data before any server fetch.
        getGroupChatListFromDatabase();
    }

    public static GroupChatDBManager getInstance() {
        if(groupChatDBManager == null) {
            groupChatDBManager = new GroupChatDBManager();
        }

        return groupChatDBManager;
    }

    //获取本地缓存的 群聊列表
    public  ArrayList<GroupChatInfo> getGroupChatListFromDatabase(){
        if(loginUserInfoDBHelper != null) {
            synchronized(DATABASE_LOCK) {
                SQLiteDatabase database = loginUserInfoDBHelper.getReadableDatabase();
                Cursor cursor = database.query(LoginUserInfoDBHelper.TABLE_NAME_GROUD_CHAT, (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null, (String)null);
                if(cursor != null) {
                    ArrayList<GroupChatInfo> list = this.cursorToInfo(cursor);
                    cursor.close();
                    // An empty table leaves the current list in place, so the method then returns
                    // whatever list was held before rather than an empty one.
                    if(list != null && list.size() > 0) {
                        mGroupChatList = list;
                    }
                }
            }
        }
        return mGroupChatList;
    }

    public boolean isUpdating() {
        return isUpdating;
    }
    //获取群聊列表
    public  ArrayList<GroupChatInfo> getGroupChatListFromServer(){
        isUpdating = true;
        // Sends an empty JSON request; a null reply means the fetch failed, and the method returns
        // null with the cache untouched.
        PageDataInfo.GroupChatListInfo info = ServiceUtils.getGroupChatListInfo(new JSONObject());
        if(info != null) {
            // If the reply carries a null list, updateChatList does nothing, but the change event
            // is still posted.
            updateChatList(info.mGroupChatList);
            Event.sendEvent(EventId.GROUP_CHAT_CHANGED);
            isUpdating = false;
            return mGroupChatList;
        }
        isUpdating = false;
        return null;
    }

    public ArrayList<GroupChatInfo> getGroupChatList() {
        return mGroupChatList;
    }

    public void updateChatList(ArrayList<GroupChatInfo> list) {
        if(list == null) {
            return;
        }

        // Without a helper, neither the list nor the table changes.
        if(loginUserInfoDBHelper != null) {
            mGroupChatList = list;
            synchronized(DATABASE_LOCK) {
                SQLiteDatabase database = loginUserInfoDBHelper.getWritableDatabase();
                // Clears every row first, so the table ends up holding exactly the ids in the new
                // list; a later item with the same group_chat_id replaces the earlier row through
                // the primary key.
                database.delete(LoginUserInfoDBHelper.TABLE_NAME_GROUD_CHAT, (String)null, (String[])null);
                for(GroupChatInfo info : mGroupChatList) {
                    if(loginUserInfoDBHelper != null) {
                        try {
                            // Values are bound by position, so their order must stay
                            // group_chat_id, circle_id, group_chat_code, as declared in the table.
                            String sql = "insert or replace into " + LoginUserInfoDBHelper.TABLE_NAME_GROUD_CHAT + " VALUES(?, ?, ?)";
                            database = loginUserInfoDBHelper.getWritableDatabase();
                            database.execSQL(sql, new Object[]{info.groupChatId, info.circleId, info.groupChatCode});
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    public void addGroupChat(String groupChatId, String circleId, String groupChatCode) {
        // All three values are required; if any one is empty, the call returns without touching
        // the list or the table.
        if(TextUtils.isEmpty(groupChatId) || TextUtils.isEmpty(circleId) || TextUtils.isEmpty(groupChatCode)) {
            return ;
        }

        GroupChatInfo chatInfo = new GroupChatInfo(groupChatId ,circleId , groupChatCode);

        if(mGroupChatList == null) {
            mGroupChatList = new ArrayList<>();
        }

        // Appended without checking for an existing id, while the table's primary key makes the
        // insert replace any row with the same group_chat_id.
        mGroupChatList.add(chatInfo);

        synchronized(DATABASE_LOCK) {


            if (loginUserInfoDBHelper != null) {
                String sql = "insert or replace into " + LoginUserInfoDBHelper.TABLE_NAME_GROUD_CHAT + " VALUES(?, ?, ?)";
                SQLiteDatabase database = loginUserInfoDBHelper.getWritableDatabase();
                database.execSQL(sql, new Object[]{groupChatId, circleId, groupChatCode});
            }
        }
    }

    public void clearAllGroupChat() {
        // Clears the in-memory list even when no helper exists, in which case the table keeps its
        // rows.
        mGroupChatList.clear();
        synchronized(DATABASE_LOCK) {
            if (loginUserInfoDBHelper != null) {
                SQLiteDatabase database = loginUserInfoDBHelper.getWritableDatabase();
                database.delete(LoginUserInfoDBHelper.TABLE_NAME_GROUD_CHAT, null, null);
            }
        }
    }

    public void  dissmissOrQuitGroupChatByChatId(String chatId){
        // Removes the chat from the list and the table first, then deletes its stored messages
        // under the conversation type "group".
        removeGroupChatByChatId(chatId);
        //清除聊天记录
        ComunityMQTTChat.getInstance().deleteAllMsgRecord(chatId,"group");
    }

    public void removeGroupChatByChatId(String chatId) {
        if(TextUtils.isEmpty(chatId)) {
            return ;
        }
        GroupChatInfo chatInfo = null;
        // Only the first entry with this id is removed.
        for(GroupChatInfo info : mGroupChatList) {
            if(chatId.equals(info.groupChatId)) {
                chatInfo = info;
                break;
            }
        }
        // GroupChatInfo does not override equals, so remove matches the exact instance found
        // above.
        if(chatInfo != null && mGroupChatList.contains(chatInfo)) {
            mGroupChatList.remove(chatInfo);
        }
        // Rewrites the whole table from the list, even when no entry matched.
        updateChatList(mGroupChatList);
    }


    /**
     * Builds one GroupChatInfo per row and reads columns by name, so column order in the table
     * does not matter and unknown columns are ignored; an empty cursor yields an empty list.
     */
    private static ArrayList<GroupChatInfo> cursorToInfo(Cursor cursor)
    {
        ArrayList<GroupChatInfo> list = new ArrayList<>();

        cursor.moveToFirst();
        int count = cursor.getColumnCount();

        while (!cursor.isAfterLast())
        {
            GroupChatInfo info = new GroupChatInfo();
            for (int i = 0; i < count; i++)
            {
                String name = cursor.getColumnName(i);
                if (name.equals(LoginUserInfoDBHelper.COL_GROUP_CHAT_ID))
                {
                    info.groupChatId = cursor.getString(i);
                }
                if(name.equals(LoginUserInfoDBHelper.COL_CIRCLE_ID)) {
                    info.circleId = cursor.getString(i);
                }

                if(name.equals(LoginUserInfoDBHelper.COL_GROUP_CHAT_CODE)) {
                    info.groupChatCode = cursor.getString(i);
                }
            }
            if(info != null) {
                list.add(info);
            }
            cursor.moveToNext();
        }

        return list;
    }

    /**
     * 检测是否是已经订阅的群
     * */
    public boolean checkGroupSubed(String groupChaId){
        // Compares the id exactly against the in-memory list only; the table is not read.
        if(mGroupChatList!=null && mGroupChatList.size()>0){
            for(GroupChatInfo info : mGroupChatList) {
                if (info.groupChatId.equals(groupChaId) ) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * 根据code获取groupId
     * @param code
     * @return
     */
    public String getGroupIdByKey(String code){
        String result = null;
        ArrayList<GroupChatInfo> infoArrayList = GroupChatDBManager.getInstance().getGroupChatList();
        // Returns the id of the first entry whose code equals the argument, or null when none
        // does.
        for(GroupChatInfo info: infoArrayList){
            if(info.groupChatCode.equals(code)){
                result = info.groupChatId;
                break;
            }
        }
        return result;
    }

    /**
     * Holds one group_chat row: group chat id, circle id and group chat code, all kept as strings.
     */
    public static class GroupChatInfo {
        public String groupChatId;

        public String circleId;

        public String groupChatCode;

        public GroupChatInfo(){};

        public GroupChatInfo(String groupChatId , String circleId , String groupChatCode) {
            this.groupChatId = groupChatId;
            this.circleId = circleId;
            this.groupChatCode = groupChatCode;
        }
    }
}
