/*
 * Base cache for one kind of resource list on top of MainThreadCache, backed by three files per
 * subclass. Raw cloud responses go to the cloud cache path, the converted list to the data cache
 * path, and an id order to the order cache path. queryRaw and lookupBackup read the first two
 * files back as bytes, and writeRaw stores successful responses. saveIds and readIdOrder move the
 * order list through JSON that is checked against getVersionCode. load, get2 and getFresh each
 * keep their first non-null result under a separate lock.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.tianutils.FileUtils2;

import app.cache2.CacheKey;
import app.cache2.MainThreadCache;

import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.convert.ResourceRequest;
import com.elnenor.videologlibs.utils.ResourceUtils;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CachedResourceLoader<ResType extends BaseRes, ResArrType> extends MainThreadCache<ResType, ResArrType> {
    protected volatile AtomicBoolean fetchStarted = new AtomicBoolean(false);
    /**
     * Filled in place by loadIds and returned directly by getIds, so callers and pushId all share
     * and change this one list.
     */
    protected ArrayList<Integer> cachedIds = new ArrayList<>();

    /**
     * Puts the id at index 0 after ResourceUtils.removeIdValue, then persists the whole list;
     * because it goes through getIds, the first push can trigger loadIds.
     */
    public synchronized void pushId(Context context,int id){
        ArrayList<Integer> ids = getIds();
        ResourceUtils.removeIdValue(ids,id);
        if(ids != null){
            ids.add(0,id);
        }
        saveIds(context,ids);
    }

    /**
     * The version stamp must equal getVersionCode for readIdOrder to accept the file later.
     * Nothing is written when the path is empty, ids is null or toJson returns null, and write
     * errors are only printed.
     */
    protected void saveIds(Context context,ArrayList<Integer> ids){
        String cachePath = getOrderCachePath(context);
        if(!TextUtils.isEmpty(cachePath) && ids != null){
            ResourceResponse<ArrayList<Integer>> response = new ResourceResponse<>();
            response.setCacheTime(getCacheTime());
            response.setVersionCode(getVersionCode());
            response.setData(ids);
            String json = ResourceRequest.toJson(response);
            if(json == null){
                return;
            }
            try {
                FileUtils2.writeFile(cachePath, json.getBytes());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract String getCloudCachePath(Context context);

    protected abstract String getOrderCachePath(Context context);

    /**
     * 仅仅加载一次
     */
    @Override
    public ResArrType load(Context context, CacheKey key) {
        // A null result is not stored, so the superclass is asked again on the next call; once a
        // value is held, the key argument is ignored.
        synchronized (latestLock){
            if(latestValue == null) {
                latestValue = super.load(context, key);
            }
            return latestValue;
        }
    }

    @Override
    protected int getUpdateMsgId(){
        return 0;
    }

    @Override
    protected int getLoadMsgId(){
        return 0;
    }

    @Override
    protected int getRefreshMsgId(){
        return 0;
    }

    /**
     * Returns true only after write and flush succeed; null or empty input and any failure give
     * false, and the finally block closes the stream either way.
     */
    protected boolean writeToFile(Context context, String jsonStr) {
        boolean ret = false;
        if (!TextUtils.isEmpty(jsonStr)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(getDataCachePath(context));
                fos.write(jsonStr.getBytes());
                fos.flush();
                ret = true;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public abstract void loadIds(ArrayList<Integer> ids);

    /**
     * Never returns null: a missing path, an unparsable file or a version code other than
     * getVersionCode all yield an empty list, so raising getVersionCode discards older order
     * files.
     */
    @NonNull
    protected ArrayList<Integer> readIdOrder(Context context){
        ArrayList<Integer> ids = new ArrayList<>();
        String cachePath = getOrderCachePath(context);
        if (!TextUtils.isEmpty(cachePath)) {
            ResourceResponse<ArrayList<Integer>> response = ResourceRequest.parseResponse(FileUtils2.readFile(cachePath), new TypeToken<ResourceResponse<ArrayList<Integer>>>() {
            }
                    .getType());
            if (response != null && response.getData() != null && response.getVersionCode() == getVersionCode()) {
                ids.addAll(response.getData());
            }
        }
        return ids;
    }

    /**
     * 获取资源 id 列表，只加载一次
     */
    public synchronized ArrayList<Integer> getIds(){
        // compareAndSet lets only the first caller run loadIds; every later call gets the same
        // list back, whatever loadIds put in it.
        if(fetchStarted.compareAndSet(false,true)){
            loadIds(cachedIds);
        }
        return cachedIds;
    }

    @Override
    public ResArrType get2(Context context, CacheKey key) {
        // Same pattern as load on its own lock and field, so load, get2 and getFresh each cache
        // their result independently.
        synchronized (firstLock){
            if(firstValue == null){
                firstValue = super.get2(context, key);
            }
            return firstValue;
        }
    }

    @Override
    public ResArrType getFresh(Context context, CacheKey key) {
        synchronized (secondLock){
            if(secondValue == null){
                secondValue = super.getFresh(context, key);
            }
            return secondValue;
        }
    }

    protected abstract int getVersionCode();

    protected long getCacheTime() {
        return System.currentTimeMillis();
    }

    protected abstract int getLatestVersion();

    protected abstract String getDataCachePath(Context context);

    @Override
    protected Object queryRaw(Context context, CacheKey key) {
        // Null when the file cannot be read; errors are printed, not thrown.
        byte[] var = null;
        try {
            var = FileUtils2.readFile(getCloudCachePath(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return var;
    }

    @Override
    protected Object lookupBackup(Context context, CacheKey key) {
        byte[] var = null;
        try {
            var = FileUtils2.readFile(getDataCachePath(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return var;
    }

    @Override
    protected void writeRaw(Context context, CacheKey key, Object raw) {
        // Only a ResourceResponse with code 0 is kept. The version from getLatestVersion and the
        // current time are set on the passed object itself before it is serialized, and an empty
        // JSON string is not written.
        if (raw instanceof ResourceResponse) {
            ResourceResponse response = (ResourceResponse) raw;
            if (response.getCode() == 0) {
                response.setVersionCode(getLatestVersion());
                response.setCacheTime(getCacheTime());
                String json = ResourceRequest.toJson(response);
                if (json != null && !json.isEmpty()) {
                    try {
                        FileUtils2.writeFile(getCloudCachePath(context), json.getBytes());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
