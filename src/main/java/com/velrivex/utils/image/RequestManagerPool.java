/*
 * Process-wide registry that maps hash codes of registered Activities and Fragments to their Glide
 * RequestManagers, so ImageRequestBuilder can resolve a manager from an Integer. addActivity or
 * addFragment must run before getRequestManager is asked for that hash, and the matching remove
 * call drops the entry. The static list is created together with the singleton, so getInstance()
 * has to run before any member reads it.
 */
package com.velrivex.utils.image;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class RequestManagerPool {
    private static volatile RequestManagerPool instance;
    private static LinkedList<RequestEntry> entries;

    private RequestManagerPool() {
    }

    /**
     * Double-checked locking on the volatile instance. The entries list is assigned inside the
     * same block, so the first caller creates both.
     */
    public static RequestManagerPool getInstance() {
        if (instance == null) {
            synchronized (RequestManagerPool.class) {
                if (instance == null) {
                    instance = new RequestManagerPool();
                    entries = new LinkedList<>();
                }
            }
        }
        return instance;
    }

    /**
     * ids holds only the context's own hash, which equals hash. getRequestManager matches on ids,
     * while the add and remove methods match on hash.
     */
    private static class RequestEntry {
        int hash;
        Set<Integer> ids;
        RequestManager manager;

        public RequestEntry(Activity ctx) {
            this.hash = ctx.hashCode();
            this.ids = new HashSet<>();
            ids.add(ctx.hashCode());
            manager = Glide.with(ctx);
        }

        public RequestEntry(Fragment ctx) {
            this.hash = ctx.hashCode();
            this.ids = new HashSet<>();
            ids.add(ctx.hashCode());
            manager = Glide.with(ctx);
        }
    }

    /**
     * Scans in insertion order and returns the first entry whose ids contain the hash. An
     * unregistered hash throws a RuntimeException.
     */
    public RequestManager getRequestManager(int hashCode) {
        for (RequestEntry entry : entries) {
            if (entry.ids.contains(hashCode)) {
                return entry.manager;
            }
        }
        throw new RuntimeException("addGlideRequest before using the hashCode mode");
    }

    /**
     * A repeated add for the same hash is ignored, so the first RequestManager stays in use.
     */
    public void addActivity(Activity ctx) {
        for (RequestEntry entry : entries) {
            if (entry.hash == ctx.hashCode()) {
                return;
            }
        }
        entries.add(new RequestEntry(ctx));
    }


    /**
     * Removes every entry with a matching hash through the iterator, so removing during the loop
     * does not throw ConcurrentModificationException.
     */
    public void removeContext(Context context) {
        for (Iterator<RequestEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
            RequestEntry entry = iterator.next();
            if (entry.hash == context.hashCode()) {
                iterator.remove();
            }
        }
    }

    public void addFragment(Fragment ctx) {
        for (RequestEntry entry : entries) {
            if (entry.hash == ctx.hashCode()) {
                return;
            }
        }
        entries.add(new RequestEntry(ctx));
    }

    public void removeActivity(Activity ctx) {
        for (Iterator<RequestEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
            RequestEntry entry = iterator.next();
            if (entry.hash == ctx.hashCode()) {
                iterator.remove();
            }
        }
    }

    public void removeFragment(Fragment ctx) {
        for (Iterator<RequestEntry> iterator = entries.iterator(); iterator.hasNext(); ) {
            RequestEntry entry = iterator.next();
            if (entry.hash == ctx.hashCode()) {
                iterator.remove();
            }
        }
    }
}
