/*
 * Binds the base presenter to VideoListView so subclasses get a typed loading view.
 */
package com.velrivex.common.vidstream.mvp;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class VideoListBasePresenter extends BasePresenter<VideoListView> {

    public VideoListBasePresenter(Context context) {
        super(context);
    }

}
