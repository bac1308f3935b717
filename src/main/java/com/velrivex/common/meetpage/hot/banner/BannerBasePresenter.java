/*
 * Ties the base presenter to BannerView2 so banner presenters can call its display methods.
 */
package com.velrivex.common.meetpage.hot.banner;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BannerBasePresenter extends BasePresenter<BannerView2> {
    public BannerBasePresenter(Context context) {
        super(context);
    }
}
