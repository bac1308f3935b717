/*
 * Fragment counterpart of the activity presenter. The delegate and a CompositeDisposable are
 * created reflectively in onCreate rather than in the constructor. onCreateView has the delegate
 * inflate into the container and returns the delegate's view as the fragment's view. initView
 * calls the delegate's onDestroy hook, and getLayout also returns the delegate's view.
 * Subscriptions are cleared when the view is destroyed, while the delegate is dropped only in
 * onDestroy, so one delegate outlives view rebuilds.
 */
package com.velrivex.common.themvp.presenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.CircleApi;
import com.velrivex.common.observer.view.ViewLifecycle;

import io.reactivex.disposables.CompositeDisposable;

public abstract class FragmentPresenter<T extends ViewLifecycle> extends BaseFragment {
    public T delegate;
    protected CompositeDisposable disposables;

    protected abstract Class<T> getDelegateClass();


    public CircleApi getCommonConfig() {
        return ApiClient.getInstance().getApiService();
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    @Override
    protected void initView(View view) {
        delegate.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected Object getLayout() {
        return delegate.getView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Runs before super.onCreate, so the delegate exists by the time any base-class setup
            // reads it.
            delegate = getDelegateClass().newInstance();
            disposables = new CompositeDisposable();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base result is not used; the delegate's view is what the fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        delegate.onCreateView(inflater,container,savedInstanceState);
        return delegate.getView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle outState) {
        super.onViewStateRestored(outState);
        // Recreates the delegate only when it is missing; a delegate made here has not inflated
        // any view.
        if (delegate == null) {
            try {
                delegate = getDelegateClass().newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tying the clear to the view lifetime disposes requests started for a view together with
        // that view, even when the fragment instance itself survives.
        disposables.clear();
    }

}
