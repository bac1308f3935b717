/*
 * Tracks RxJava subscriptions by view id so that one call can dispose all of a view's requests.
 * putView registers a view id with mHashStack. add files each Disposable under whatever id
 * mHashStack.get() returns at that moment. cancelAll disposes and forgets every entry filed under
 * the given id, then calls mHashStack.pop().
 */
package com.elnenor.socialitylib.http;

import com.elnenor.socialitylib.util.CustomStack;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class RxJavaManager implements RxActionManager {
    private static RxJavaManager sInstance;
    private CustomStack mHashStack = new CustomStack();
    private ArrayList<HashMap<Integer, Disposable>> mList;


    public static RxJavaManager get() {
        if (sInstance == null) {
            synchronized (RxJavaManager.class) {
                if (sInstance == null) {
                    sInstance = new RxJavaManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void putView(int viewId) {
        mHashStack.put(viewId);
    }

    @Override
    public void add(Disposable disposable) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        HashMap<Integer, Disposable> hashMap = new HashMap<>();
        // When mHashStack.get() returns null, the disposable is filed under -1. It is then
        // cancelled only by cancelAll(-1).
        int hash = mHashStack.get() != null ? (int) mHashStack.get() : -1;
        hashMap.put(hash, disposable);
        mList.add(hashMap);
    }

    @Override
    public void cancelAll(int viewId) {
        if (mList == null || mList.size() <= 0) {
            // pop() runs even when nothing is tracked, so each cancelAll always balances one
            // earlier putView.
            mHashStack.pop();
            return;
        }
        try {
            ArrayList<HashMap<Integer, Disposable>> rList = new ArrayList<>();
            for (HashMap<Integer, Disposable> hashMap : mList) {
                Disposable disposable = hashMap.get(viewId);
                if (disposable != null) {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                    // Matching maps are collected and removed after the loop, because removing
                    // from mList while iterating it would throw ConcurrentModificationException.
                    rList.add(hashMap);
                }
            }
            mHashStack.pop();
            if (rList != null && rList.size() > 0) {
                mList.removeAll(rList);
                rList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
