/*
 * Base presenter holding a context, the shared API service from ApiClient, a handler and the
 * loading view it reports to. dispose cancels the undisposed entries in the disposables list,
 * releases requests DisposableManager keeps under the loading view's hash code, and drops all
 * pending handler callbacks.
 */
package com.velrivex.common.base;

import android.content.Context;
import android.os.Handler;

import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.CircleApi;
import com.velrivex.common.network.DisposableManager;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePresenter<V extends LoadingView2> {

    public Context context;

    /**
     * Built on the thread that creates the presenter, which therefore needs a Looper.
     */
    public Handler handler = new Handler();

    protected List<Disposable> disposables = new ArrayList<>();

    private CircleApi dataManager;

    private V loadingView;

    public BasePresenter(Context context) {
        this.context = context;
        this.dataManager = ApiClient.getInstance().getApiService();
    }

    public void dispose() {
        if (disposables != null && disposables.size() > 0) {
            for (Disposable disposable : disposables) {
                if (disposable != null && !disposable.isDisposed())
                    disposable.dispose();
            }
        }
        if (loadingView != null) {
            DisposableManager.getInstance().dispose(loadingView.hashCode());
        }
        handler.removeCallbacksAndMessages(null);
        loadingView = null;
    }

    /**
     * Must not be null, since its hash code is read at once; any request id stored under that hash
     * is removed.
     */
    public void setLoadingView(V loadingView) {
        this.loadingView = loadingView;
        DisposableManager.getInstance().removeRequestId(this.loadingView.hashCode());
    }

    public CircleApi getDataManager() {
        return dataManager;
    }

    public Context getContext() {
        return context;
    }

    public V getLoadingView() {
        return loadingView;
    }

}
