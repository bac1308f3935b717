/*
 * Base for caches that hold one kind of downloadable resource list as ResArrType, built from JSON
 * item by item through the subclass's parseItem and matches. It supplies the sources SqliteCache
 * draws on: a signed network request (lookup), the cache file (queryRaw, writeRaw), a default file
 * (lookupBackup) and a bundled asset (loadDirect). When newly loaded or merged data arrives,
 * updateSavedCount compares its highest id with savedCount to raise the updated flag. Order lists
 * are loaded lazily. deleteItem and deleteDownloaded work on the shared DatabaseManager database
 * under ResourceManager2.updateLock and close it afterwards through populate.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cache2.CacheKey;
import app.cache2.SqliteCache;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.resource.database.DatabaseManager;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.system.UserInfoHolder;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.HttpClient;
import cn.garmevio.utils.HttpConnection;

/**
 * Subclasses fix the array type and supply item parsing, ids, paths, the request page type and
 * version, and the hooks run after deletion; getVersionKey returning null, the default here,
 * switches off all saved-count bookkeeping.
 */
public abstract class AbstractResCache<ResType extends BaseRes, ResArrType> extends SqliteCache<ResType, ResArrType>
{
    /**
     * Maps a key to an ordered id list, as read by parseOrderMap and written by setOrderMap;
     * getOrderMapValue replaces it once with createOrderMap's result, which is null in this class.
     */
    protected HashMap<Integer, ArrayList<Integer>> orderMap = new HashMap<>();

    /**
     * Final, so callers of getOrderList keep holding the same list, which loadOrder clears and
     * refills in place and setOrder writes out.
     */
    protected final ArrayList<Integer> orderIds = new ArrayList<>();
    /**
     * Shared by getOrderList and getOrderMapValue: whichever runs first sets it, and the other
     * then skips its own initialization.
     */
    protected boolean orderLoaded = false;
    /**
     * Raised by updateSavedCount when an id above a nonzero savedCount appears; persistSavedCount
     * clears it.
     */
    public boolean updated = false;
    /**
     * Highest item id recorded so far; 0 means nothing has been recorded yet for the version key.
     */
    public int savedCount = 0;

    /**
     * Looks up an item in the lazily loaded data using the app context from StatsPage; id is
     * passed as getItemAt's index argument, and null comes back when no data is loaded.
     */
    protected ResType getDefaultItem(int id)
    {
        ResType defaultRes = null;
        Context context = StatsPage.create().getAppContext();
        ResArrType resArrType = getLazy(context, null);
        if (resArrType != null)
        {
            defaultRes = getItemAt(resArrType, id);
        }
        return defaultRes;
    }

    public abstract ResType getItemAt(ResArrType resArrType, int index);

    protected abstract ResType parseItem(JSONObject itemObj, boolean noId2);

    @Override
    public ResArrType load(Context context, CacheKey key)
    {
        // Captured before super.load so a change of reference can be detected afterwards.
        ResArrType orgData = latestValue;

        ResArrType data = super.load(context, key);

        // The lock field is inherited; the saved-count update below runs while holding it.
        Object lock = AbstractResCache.this.lock;
        synchronized (lock)
        {
            // A reference comparison: when super.load hands back the same object, the saved count
            // is left alone.
            if (orgData != data && data != null)//data已经更新
            {
                updateSavedCount(data);
            }
        }

        return data;
    }

    @Override
    protected ResArrType readValue(Context context, CacheKey key, Object raw)
    {
        // Network or cache-file bytes are parsed with false as parseItem's flag; fetchCached does
        // the same with true.
        return parseArray(raw, false);
    }

    /**
     * Expects bytes of JSON shaped data.ret_data.list; anything other than a non-empty byte array
     * gives null. Entries that are not objects, or that parseItem rejects with null, are skipped.
     * Because the result is created before the loop, a failure part way through returns the items
     * parsed so far, while a failure before it, such as a missing key making getJSONObject throw,
     * returns null.
     */
    protected ResArrType parseArray(Object data, boolean unlinkItem)
    {
        ResArrType array = null;
        try
        {
            if (data instanceof byte[] && ((byte[]) data).length > 0)
            {
                // Decoded with the platform default charset.
                String dataStr = new String((byte[]) data);
                JSONObject obj = new JSONObject(dataStr);
                JSONObject response1 = obj.getJSONObject("data");
                JSONObject data2 = response1.getJSONObject("ret_data");
                JSONArray netArray = data2.getJSONArray("list");

                array = createEmpty();
                if (netArray != null)
                {
                    for (int i = 0, count = netArray.length(); i < count; i++)
                    {
                        Object objItem = netArray.get(i);
                        if (objItem instanceof JSONObject)
                        {
                            ResType item = parseItem((JSONObject) objItem, unlinkItem);
                            if (item != null)
                            {
                                matches(array, item);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return array;
    }

    /**
     * Reads a file shaped like data: [ {key, order: [ids]} ] into a map, e.g. key 3 with order
     * [5,2] becomes 3 -> [5,2]. Entries without key are skipped, a repeated key keeps the last
     * list, and a missing file gives an empty map; on an exception the entries already read are
     * kept.
     */
    public HashMap<Integer, ArrayList<Integer>> parseOrderMap(String path)
    {
        HashMap<Integer, ArrayList<Integer>> map = new HashMap<>();
        try
        {
            byte[] bytes = FileUtils2.readFile(path);
            if (bytes != null)
            {
                String dataStr = new String(bytes);
                JSONObject object = new JSONObject(dataStr);

                // An empty object has no data array, so it is passed over instead of letting
                // getJSONArray throw.
                if (object.length() > 0)
                {
                    JSONArray array = object.getJSONArray("data");
                    if (array != null)
                    {
                        for (int i = 0, length = array.length(); i < length; ++i)
                        {
                            JSONObject obj = array.getJSONObject(i);
                            if (obj != null && obj.has("key"))
                            {
                                Integer key = obj.getInt("key");
                                ArrayList<Integer> list = new ArrayList<>();

                                JSONArray arr = obj.getJSONArray("order");
                                for (int j = 0, len = arr.length(); j < len; j++)
                                {
                                    list.add(arr.getInt(j));
                                }

                                map.put(key, list);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return map;
    }

    /**
     * Writes savedCount under the version key through ResourceManager2.saveNewFlag and clears
     * updated; a null key leaves both untouched.
     */
    public void persistSavedCount(Context context)
    {
        String key = getVersionKey();
        if (key != null)
        {
            ResourceManager2.saveNewFlag(context, savedCount, key);
            updated = false;
        }
    }

    /**
     * Replaces orderIds with the file's "order" array. The list is cleared only once the file has
     * been read, so a missing file keeps the old order, while a parse error after clearing leaves
     * it empty or partly filled. orderLoaded is not set here.
     */
    public void loadOrder(Context context, String orderPath)
    {
        try
        {
            byte[] bytes = FileUtils2.readFile(orderPath);
            if (bytes != null)
            {
                orderIds.clear();

                String dataStr = new String(bytes);
                JSONObject object = new JSONObject(dataStr);

                if (object.length() > 0)
                {
                    JSONArray orderArr = object.getJSONArray("order");
                    if (orderArr != null)
                    {
                        for (int i = 0, count = orderArr.length(); i < count; i++)
                        {
                            orderIds.add(orderArr.getInt(i));
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    public void restoreSavedCount(SharedPreferences settings)
    {
        String key = getVersionKey();
        if (key != null && settings != null)
        {
            // An absent preference yields 0, so updateSavedCount takes its first-save branch and
            // does not mark the cache updated.
            savedCount = settings.getInt(key, 0);
        }
    }

    /**
     * Hook that getOrderList calls on first access; empty here, so the list stays as loadOrder
     * left it.
     */
    protected void fillOrder(ArrayList<Integer> orderIds)
    {

    }

    /**
     * Deletes the item's row by id, then closes the database through populate and, outside the
     * lock, calls onItemDeleted. rst turns true as soon as a database is obtained; an SQLException
     * is printed and does not change it.
     */
    public boolean deleteItem(Context context, ResType resToDel)
    {
        boolean rst = false;
        synchronized (ResourceManager2.updateLock)
        {
            String str = "delete from " + getTableName() + " where " + getIdColumn() + " = " + getId(resToDel);
            SQLiteDatabase db = getDatabase();
            if (db != null)
            {
                rst = true;
                try
                {
                    db.execSQL(str);
                } catch (SQLException e)
                {
                    e.printStackTrace();
                }
                populate();
            }
        }

        if (rst)
        {
            // Runs after updateLock is released, so subclass cleanup does not hold it.
            onItemDeleted(context, resToDel);
        }
        return rst;
    }

    /**
     * Keeps the cache to what the materials manage page leaves: each listed (selected) item is
     * deleted from the cache, its row and its files (deleteItem).
     */
    public void saveResList(Context context, ArrayList<ResType> resList)
    {
        // A null list does nothing; each deleteItem call takes and releases updateLock on its own.
        if (resList != null)
        {
            for (ResType res : resList)
            {
                deleteItem(context, res);
            }
        }
    }

    public abstract boolean isBuiltin(ResType res);

    public abstract ResType fetchItemAt(ResArrType arrType, int index);

    @Override
    protected ResArrType fetchCached(Context context, CacheKey key, Object obj)
    {
        return parseArray(obj, true);
    }

    protected abstract String getCachePath(Context context);

    protected abstract void onItemDeleted(Context context, ResType item);

    @Override
    protected void store(Context context, ResArrType arrType)
    {

    }

    /**
     * Finds the highest id in data by its concrete type: ArrayList, SparseArray or HashMap, with
     * any other type giving 0. With a nonzero savedCount a larger id sets updated; with savedCount
     * 0 the max id is saved as the first flag without marking updated. savedCount then rises to
     * the max and never falls. Example: savedCount 0 and maxId 12 saves 12 and sets savedCount to
     * 12; a later maxId 15 sets updated and savedCount 15; maxId 10 changes nothing.
     */
    protected void updateSavedCount(ResArrType data)
    {
        String key = getVersionKey();
        if (data != null && key != null)
        {
            int maxId = 0;
            if (data instanceof ArrayList)
            {
                maxId = ResUtils.maxId((ArrayList) data);
            } else if (data instanceof SparseArray)
            {
                maxId = ResUtils.maxIdOf((SparseArray) data);
            } else if (data instanceof HashMap)
            {
                maxId = ResUtils.maxIdOfMap((HashMap) data);
            }

            if (maxId > savedCount && savedCount != 0)//此处注意，最新数量>已保存
            {
                updated = true;
            }

            if (savedCount == 0)//首次保存
            {
                // Uses the app context from StatsPage since no context is passed in.
                Context appContext = StatsPage.create().getAppContext();
                ResourceManager2.saveNewFlag(appContext, maxId, key);
            }

            if (maxId > savedCount)
            {
                savedCount = maxId;
            }
        }
    }

    /**
     * Carries state from old items to new through migrateItems only when the reference changed,
     * and updates the saved count only for non-empty data.
     */
    @Override
    protected void merge(ResArrType oldData, ResArrType data)
    {
        if (oldData != data)
        {
            migrateItems(data, oldData);
        }

        if (data != null && sizeOf(data) > 0)
        {
            updateSavedCount(data);
        }
    }

    public void setOrder(String orderPath)
    {
        ResUtils.saveOrder(orderPath, orderIds);
    }

    /**
     * On the given database, removes every row whose item isBuiltin rejects, taken from findByIds
     * with null as the id argument, in one delete ... in(...) statement; e.g. ids 4 and 7 give
     * in(4,7). It takes no updateLock and does not call populate, leaving both to the caller.
     * Returns false when no data came back.
     */
    public boolean deleteUnlisted(SQLiteDatabase database)
    {
        boolean dirty = false;

        if (database != null)
        {
            ResArrType data = findByIds(database, null);
            int count = sizeOf(data);
            boolean remote = false;
            ArrayList<Integer> removeList = new ArrayList<>();
            if (data != null && count > 0)
            {
                for (int i = 0; i < count; ++i)
                {
                    ResType item = fetchItemAt(data, i);
                    if (!isBuiltin(item))
                    {
                        if (item.m_type == 1)
                        {
                            remote = true;
                        }
                        removeList.add(getId(item));
                    }
                }
                // the result tells whether a removed item was of type 1
                dirty = remote;
            }

            if (removeList.size() > 0)
            {
                StringBuilder builder = new StringBuilder("delete from " + getTableName() + " where " + getIdColumn() + " in(");
                for (Integer id : removeList)
                {
                    builder.append(id).append(",");
                }
                // Drops the comma the loop left after the last id before the list is closed.
                builder.deleteCharAt(builder.length() - 1);
                builder.append(")");
                database.execSQL(builder.toString());
            }
        }
        return dirty;
    }

    /**
     * Default treats every item as available; subclasses may narrow it.
     */
    public boolean isAvailable(ResType item)
    {
        return true;
    }

    public abstract int getId(ResType item);

    @Override
    public ResArrType getFresh(Context context, CacheKey key)
    {
        return super.getFresh(context, key);
    }

    protected abstract String getBaseUrl(Context context);

    /**
     * Removes all rows with store_type 1 from the table; a null database is ignored.
     */
    protected void deleteLocalItems(SQLiteDatabase db)
    {
        String sql = "delete from " + getTableName() + " where store_type = 1";
        if (db != null)
        {
            db.execSQL(sql);
        }
    }

    protected abstract void migrateItems(ResArrType newData, ResArrType oldData);

    public void setOrderMap(String orderPath)
    {
        ResUtils.saveOrderMap(orderPath, orderMap);
    }

    /**
     * Deletes every item of type 2 in data, by m_id rather than getId, in a single statement under
     * updateLock. onItemDeleted runs for each such item before the SQL executes. populate closes
     * the database whenever data is non-null, even when nothing matched; null data does nothing
     * and returns false.
     */
    public boolean deleteDownloaded(Context context, ResArrType data)
    {
        boolean change = false;
        synchronized (ResourceManager2.updateLock)
        {
            if (data != null)
            {
                SQLiteDatabase db = getDatabase();
                StringBuilder builder = new StringBuilder("delete from " + getTableName() + " where " + getIdColumn() + " in(");
                int count = sizeOf(data);
                for (int i = 0; i < count; i++)
                {
                    ResType item = fetchItemAt(data, i);
                    if (item.m_type == 2)
                    {
                        builder.append(item.m_id).append(",");
                        change = true;
                        onItemDeleted(context, item);
                    }
                }

                if (change)
                {
                    builder.deleteCharAt(builder.length() - 1);
                    builder.append(")");
                    db.execSQL(builder.toString());
                }
                populate();
            }
        }
        return change;
    }

    @Override
    protected int getLoadMsgId()
    {
        return 0;
    }

    protected abstract String getDefaultPath(Context context);

    /**
     * Saves the raw bytes to getCachePath, the file queryRaw reads back; a value that is not a
     * byte array, or a write error, is printed and swallowed.
     */
    @Override
    protected void writeRaw(Context context, CacheKey key, Object writable)
    {
        try
        {
            FileUtils2.writeFile(getCachePath(context), (byte[]) writable);
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    protected abstract void cacheItem(ResType item);

    @Override
    protected int getUpdateMsgId()
    {
        return 0;
    }

    /**
     * Builds a JSON request of param fields, version, platform, time, sign_code and caller info,
     * Base64-encodes it without line breaks and appends it after "&req=", so getBaseUrl must
     * return a URL that already carries a query part.
     */
    protected String buildRequestUrl(Context context) throws JSONException
    {
        String baseUrl = getBaseUrl(context);
        JSONObject reqObj = new JSONObject();
        JSONObject paramObj = new JSONObject();

        String currVersion = ThemeColors.getVersionName(context);

        // is_beta is 1 only when the version name contains the marker below, otherwise 2.
        int is_beta = 1;
        if (!currVersion.contains("88.8.8"))
        {
            is_beta = 2;
        }
        paramObj.put("is_beta", is_beta);

        paramObj.put("page_type", getPageType());
        paramObj.put("group", "-2,-1,0,1");

        reqObj.put("param", paramObj);
        reqObj.put("version", getVersion());
        reqObj.put("os_type", "android");
        reqObj.put("ctime", System.currentTimeMillis());
        reqObj.put("app_name", "material_platform_android");

        // The signature covers only paramObj, so every param field must be set before this line;
        // one added later would go unsigned. The digest is trimmed by 5 characters at the start
        // and 8 at the end, so a 32-character hex digest would leave 19.
        String str1 = "studio_" + paramObj.toString() + "_" + "app";
        String sign = FileUtils2.digest("MD5", str1);
        sign = sign.substring(5, sign.length() - 8);
        reqObj.put("sign_code", sign);

        reqObj.put("is_enc", 0);

        reqObj.put("request_ctx", UserInfoHolder.getInstance().buildInfo(context));

        JSONObject come = new JSONObject();
        come.put("app_name", "interphoto_app_android");
        come.put("version", FileUtils2.getAppVersion(context));
        come.put("project_name", "interphoto");
        reqObj.put("come_from", come);

        StringBuilder url = new StringBuilder(baseUrl).append("&req=").append(new String(Base64.encode(reqObj.toString().getBytes(), Base64.NO_WRAP)));
        return url.toString();
    }

    /**
     * Builds data from the bundled asset named by getAssetName, a plain JSON array of items
     * without the data and ret_data wrapping. Each parsed item goes to cacheItem and then matches.
     * Unlike parseArray it never returns null: any failure yields the empty or partly filled
     * array.
     */
    @Override
    protected ResArrType loadDirect(Context context, CacheKey key)
    {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader buffReader = null;
        ResArrType resArr = createEmpty();

        try
        {
            is = context.getAssets().open(getAssetName());
            isr = new InputStreamReader(is);
            buffReader = new BufferedReader(isr);
            StringBuffer strBuff = new StringBuffer();
            String line;
            while ((line = buffReader.readLine()) != null)
            {
                strBuff.append(line).append("\n");
            }

            buffReader.close();
            isr.close();

            String resString = strBuff.toString();

            if (resString != null)
            {
                JSONArray array = new JSONArray(resString);
                if (array.length() > 0)
                {
                    for (int i = 0, length = array.length(); i < length; ++i)
                    {
                        Object obj = array.get(i);
                        if (obj instanceof JSONObject)
                        {
                            ResType item;
                            JSONObject itemObj = (JSONObject) obj;
                            item = parseItem(itemObj, true);
                            if (item != null)
                            {
                                cacheItem(item);
                                matches(resArr, item);
                            }
                        }
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (buffReader != null)
                {
                    buffReader.close();
                }

                if (isr != null)
                {
                    isr.close();
                }
            } catch (IOException e)
            {
            }
        }

        return resArr;
    }

    protected abstract String getAssetName();

    /**
     * Reads the cache file that writeRaw stores; null when it is missing or unreadable.
     */
    @Override
    protected Object queryRaw(Context context, CacheKey key)
    {
        byte[] data = null;
        try
        {
            data = FileUtils2.readFile(getCachePath(context));
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return data;
    }

    /**
     * Closes the shared DatabaseManager instead of reloading data; deleteItem and deleteDownloaded
     * call it after writing.
     */
    @Override
    public void populate()
    {
        DatabaseManager manager = DatabaseManager.getInstance(StatsPage.create().getAppContext());
        manager.close();
    }

    /**
     * Each call goes through the DatabaseManager singleton for the app context.
     */
    @Override
    public SQLiteDatabase getDatabase()
    {
        DatabaseManager manager = DatabaseManager.getInstance(StatsPage.create().getAppContext());
        return manager.getDatabase();
    }

    /**
     * Fetches over HttpConnection; only a 200 response with a body yields bytes, and anything else
     * or any exception gives null. The client is closed in every case.
     */
    @Override
    protected Object lookup(Context context, CacheKey key)
    {
        byte[] bytes = null;
        HttpClient httpClient = null;
        try
        {
            httpClient = new HttpConnection(context);
            String url = buildRequestUrl(context);
            HttpClient.ImageBytes imgData = httpClient.request(url);
            if (imgData != null && imgData.statusCode == 200 && imgData.data != null)
            {
                bytes = imgData.data;
            }
        } catch (Throwable t)
        {
            t.printStackTrace();
        } finally
        {
            if (httpClient != null)
            {
                httpClient.close();
            }
        }
        return bytes;
    }

    /**
     * Reads the file at getDefaultPath; null on failure.
     */
    @Override
    protected Object lookupBackup(Context context, CacheKey key)
    {
        byte[] data = null;
        try
        {
            data = FileUtils2.readFile(getDefaultPath(context));
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        return data;
    }

    protected abstract int getPageType();

    protected abstract String getVersion();

    /**
     * Returning null makes updateSavedCount, persistSavedCount and restoreSavedCount do nothing;
     * subclasses return a key to enable them.
     */
    protected String getVersionKey()
    {
        return null;
    }

    /**
     * Calls fillOrder on the first call only and returns the same list afterwards.
     */
    public ArrayList<Integer> getOrderList()
    {
        if (!orderLoaded)
        {
            orderLoaded = true;
            fillOrder(orderIds);
        }
        return orderIds;
    }

    /**
     * The first call sets orderMap from createOrderMap, replacing any map already held; in this
     * class that is null, so null is returned.
     */
    public HashMap<Integer, ArrayList<Integer>> getOrderMapValue()
    {
        if (!orderLoaded)
        {
            orderLoaded = true;
            orderMap = createOrderMap();
        }
        return orderMap;
    }

    protected HashMap<Integer, ArrayList<Integer>> createOrderMap()
    {
        return null;
    }
}
