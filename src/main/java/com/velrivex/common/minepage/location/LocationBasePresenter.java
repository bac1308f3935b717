/*
 * Base presenter for the region picker, binding BasePresenter to LocationView so that subclasses
 * call back through that interface.
 */
package com.velrivex.common.minepage.location;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

/**
 * <pre>
 *     desc   : 地区选择逻辑
 * </pre>
 */
public abstract class LocationBasePresenter extends BasePresenter<LocationView> {

    public LocationBasePresenter(Context context) {
        super(context);
    }

}
