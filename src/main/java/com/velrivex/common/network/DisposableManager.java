/*
 * Tracks RxJava Disposables by request id so that all subscriptions of one request can be
 * cancelled together. Each add stores a single-entry map in a list; dispose scans the list,
 * disposes the entries under the given id and drops them, then unregisters the id. An id must be
 * registered through removeRequestId before add for the entry to be stored under that id.
 */
package com.velrivex.common.network;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class DisposableManager {
    private static volatile DisposableManager instance;
    private RequestIdMapper requestIds = new RequestIdMapper();
    /**
     * Stays null until the first add; each element holds exactly one id-to-Disposable entry.
     */
    private ArrayList<HashMap<Integer, Disposable>> disposables;

    public static DisposableManager getInstance() {
        if (instance == null) {
            synchronized (DisposableManager.class) {
                if (instance == null) {
                    instance = new DisposableManager();
                }
            }
        }
        return instance;
    }

    public void dispose(int requestId) {
        if (disposables == null || disposables.size() <= 0) {
            return;
        }

        try {
            ArrayList<HashMap<Integer, Disposable>> temp = new ArrayList<HashMap<Integer, Disposable>>();
            Disposable disposable;
            for (HashMap<Integer, Disposable> map : disposables) {
                disposable = map.get(requestId);
                if (disposable != null) {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }

                    temp.add(map);
                }
            }

            if (temp.size() > 0) {
                // HashMap equality compares contents, so removeAll drops every list element equal
                // to one of the collected maps.
                disposables.removeAll(temp);
                requestIds.removeId(requestId);
                temp.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void add(int requestId, Disposable disposable) {
        if (disposables == null) {
            disposables = new ArrayList<HashMap<Integer, Disposable>>();
        }

        HashMap<Integer, Disposable> map = new HashMap<Integer, Disposable>();
        // The key is what the mapper returns: the id itself once registered, -1 while no id is
        // registered at all, or null when other ids are registered but not this one.
        map.put(requestIds.getId(requestId), disposable);

        disposables.add(map);
    }

    public void removeRequestId(int requestId) {
        requestIds.putId(requestId);
    }

    private static class RequestIdMapper {
        private HashMap<String, Integer> idMap = new HashMap<String, Integer>();

        public Integer getId(int requestId) {
            if (idMap.size() > 0) {
                return idMap.get(String.valueOf(requestId));
            }

            return -1;
        }

        public void putId(Integer requestId) {
            idMap.put(String.valueOf(requestId), requestId);
        }

        public void removeId(int requestId) {
            if (idMap.size() > 0) {
                idMap.remove(String.valueOf(requestId));
            }
        }
    }
}
