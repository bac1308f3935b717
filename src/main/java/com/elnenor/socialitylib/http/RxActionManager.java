/*
 * Contract for tying disposables to view ids and cancelling them per view.
 */
package com.elnenor.socialitylib.http;

import io.reactivex.disposables.Disposable;

public interface RxActionManager {
    void putView(int viewId);

    void add(Disposable disposable);

    void cancelAll(int viewId);
}
