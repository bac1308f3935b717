/*
 * Lays a view-holder base over one inflated layout. onCreateView inflates the layout from
 * getLayoutId, and then findView resolves child views and caches them by id. findView, showToast
 * and getActivity all need rootView, so they only work after onCreateView has run.
 */
package com.velrivex.common.observer.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrivex.utils.ToastDialogs;

public abstract class BaseView implements ViewLifecycle {
    protected final SparseArray<View> views = new SparseArray<>();
    protected View rootView;

    public <T extends View> T findView(int id) {
        // A cached view is returned directly; a lookup that found nothing is stored as null and is
        // tried again on the next call.
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id,view);
        }
        return (T)view;
    }

    public abstract int getLayoutId();

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // attachToRoot is false, so root only supplies layout parameters and the caller must add
        // the view itself.
        rootView = inflater.inflate(getLayoutId(),root,false);
    }

    public void showToast(String msg){
        ToastDialogs.showToastText(rootView.getContext(),msg);
    }

    @Override
    public View getView() {
        return rootView;
    }


    public <T extends View> T requireView(int id) {
        return findView(id);
    };
    public <T extends Activity> T getActivity(){
        // The cast assumes the root view's context is an Activity of the requested type.
        return (T)rootView.getContext();
    }

}
