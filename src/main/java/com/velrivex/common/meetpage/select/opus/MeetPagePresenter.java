/*
 * Declares the loads a meet page presenter must offer: the first opus page, a page keyed by time,
 * banners and top opus. Each load reports back through the bound MeetPageView.
 */
package com.velrivex.common.meetpage.select.opus;

import android.content.Context;

import com.velrivex.common.base.BasePresenter;

public abstract class MeetPagePresenter extends BasePresenter<MeetPageView> {

    public MeetPagePresenter(Context context) {
        super(context);
    }

    public abstract void loadOpusList(int page);

    public abstract void loadOpusListByTime(int page, String time, int mp);

    public abstract void loadBanners(boolean isDefault);

    public abstract void loadTopOpus();
}
