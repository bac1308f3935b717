/*
 * Activity presenter with a subclass-supplied data binder factory; onCreate completes the
 * presenter's own setup first and then calls createDataBinder once for each creation.
 */
package com.velrivex.common.themvp.databind;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.velrivex.common.observer.view.ViewLifecycle;
import com.velrivex.common.themvp.presenter.ActivityPresenter;

public abstract class DataBindActivity<T extends ViewLifecycle> extends ActivityPresenter<T> {

    public abstract DataBinder createDataBinder();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDataBinder();
    }
}
