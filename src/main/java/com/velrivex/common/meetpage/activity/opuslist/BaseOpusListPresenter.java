/*
 * Ties the shared presenter base to OpusListView, so subclasses can hand opus lists to that view.
 */
package com.velrivex.common.meetpage.activity.opuslist;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class BaseOpusListPresenter extends BasePresenter<OpusListView> {
    public BaseOpusListPresenter(Context context) {
        super(context);
    }
}
