/*
 * The lifecycle hooks a view holder needs: inflate its view, expose that view, and release on
 * destroy.
 */
package com.velrivex.common.observer.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewLifecycle {
    void onDestroy();

    void onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState);

    View getView();
}
