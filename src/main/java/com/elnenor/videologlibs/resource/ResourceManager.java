/*
 * Singleton over the library ResourceManager that fans download events out to registered
 * ResourceObserver objects. A ResourceDispatcher is the DownloadListener2 handed to a download.
 * Its callbacks go through getDefaultInstance to notifyLoaded, notifyProgress or notifyFailed,
 * tagged with the dispatcher's resId. Each notify method iterates a copy of the observer list
 * taken under the instance lock and calls observers without holding that lock, so an observer may
 * add or remove observers from inside a callback.
 */
package com.elnenor.videologlibs.resource;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import cn.garmevio.resource.ResItem;
import cn.garmevio.tianutils.FileUtils2;

import com.elnenor.videologlibs.config.VlogConfigHolder;

public class ResourceManager extends cn.garmevio.resource.ResourceManager {
    /**
     * getObservers recreates this list if it is ever null; all changes happen under the instance
     * lock.
     */
    private volatile ArrayList<ResourceObserver> observers = new ArrayList<>();
    private static ResourceManager instance;

    private void notifyLoaded(int resId,ResourceDispatcher dispatcher, ResItem res){
        if(observers != null){
            for (ResourceObserver observer : snapshotObservers()) {
                if(observer != null) {
                    observer.onLoaded(resId,dispatcher, res);
                }
            }
        }
    }

    private void notifyProgress(int resId,ResourceDispatcher dispatcher, ResItem res, int progress){
        if(observers != null){
            for (ResourceObserver observer : snapshotObservers()) {
                if(observer != null) {
                    observer.onProgress(resId,dispatcher, res, progress);
                }
            }
        }

    }

    /**
     * The arguments only matter on the first call; later calls return the existing instance
     * whatever context and dir are passed.
     */
    public synchronized static ResourceManager getInstance(Context context, String dir) {
        if (instance == null) {
            instance = new ResourceManager(context, dir);
        }
        return instance;
    }

    public ResourceManager(Context context, String dir) {
        super(context, dir);
    }

    @NonNull
    private synchronized ArrayList<ResourceObserver> getObservers() {
        if(observers == null){
            observers = new ArrayList<>();
        }
        return observers;
    }

    private synchronized ArrayList<ResourceObserver> snapshotObservers() {
        return new ArrayList<>(getObservers());
    }

    /**
     * Shares the class lock with getInstance, which it re-enters to build the instance from
     * VlogConfigHolder's context and temp path.
     */
    public synchronized static ResourceManager getDefaultInstance(){
        if(instance == null){
            instance = getInstance(VlogConfigHolder.getContext(), VlogConfigHolder.getTempPath());
        }
        return instance;
    }

    /**
     * Initialization here deletes the configured temp directory.
     */
    @Override
    protected void initRes(Context context) {
        FileUtils2.deleteDir(VlogConfigHolder.getTempPath());
    }

    public synchronized void addObserver(ResourceObserver callback){
        getObservers().add(callback);
    }

    public synchronized void removeObserver(ResourceObserver callback){
        getObservers().remove(callback);
    }

    public static abstract class ResourceDispatcher implements DownloadListener2{

        private int resId;
        private Pair<Integer,Integer> range;

        /**
         * Builds an anonymous dispatcher; the type goes to setType, which stores nothing.
         */
        public static ResourceDispatcher create(int resId,int type,int start,int end){
            ResourceDispatcher item = new ResourceDispatcher() {
            };
            item.setType(type);
            item.setResId(resId);
            item.setRange(start,end);
            return item;
        }

        ResourceDispatcher setType(int type) {
            return this;
        }

        ResourceDispatcher setResId(int resId) {
            this.resId = resId;
            return this;
        }

        /**
         * -1 when no range has been set.
         */
        public int getStart(){
            return range != null ? range.first : -1;
        }

        ResourceDispatcher setRange(int start,int end){
            this.range = new Pair<>(start,end);
            return this;
        }

        /**
         * Called once the download task is queued: reports its first progress so observers show
         * the row as downloading before the first real progress arrives. A task id below 0 means
         * nothing was started.
         */
        public void attach(int taskId, ResItem res, int progress) {
            // The task id is passed as the type argument, which onProgress does not forward to
            // observers.
            if (taskId >= 0) {
                onProgress(taskId, res, progress);
            }
        }

        /**
         * Every callback reports through getDefaultInstance with this dispatcher's resId,
         * whichever manager started the download; the type argument is dropped.
         */
        @Override
        public void onError(int type, ResItem res) {
            getDefaultInstance().notifyFailed(resId, this, res);
        }

        @Override
        public void onComplete(int type, ResItem res) {
            getDefaultInstance().notifyLoaded(resId,this,res);
        }

        @Override
        public void onProgress(int type, ResItem res, int progress) {
            getDefaultInstance().notifyProgress(resId,this,res,progress);
        }
    }

    private void notifyFailed(int resId, ResourceDispatcher dispatcher, ResItem res) {
        if(observers != null){
            for (ResourceObserver observer : snapshotObservers()) {
                if(observer != null) {
                    observer.onFailed(resId,dispatcher, res);
                }
            }
        }
    }

    /**
     * Each method receives the resId and dispatcher given to create, so one observer can tell
     * concurrent downloads apart.
     */
    public static abstract class ResourceObserver{
        public abstract void onLoaded(int resId,ResourceDispatcher dispatcher, ResItem res);

        public abstract void onProgress(int resId,ResourceDispatcher dispatcher, ResItem res, int progress);

        public abstract void onFailed(int resId, ResourceDispatcher dispatcher, ResItem res);
    }
}
