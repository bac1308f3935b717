/*
 * Callbacks that MeetPagePresenterImpl drives: showOpusList for the first page, then showOpusPage
 * followed by showPageTime for a page loaded by time. It also calls showBanner or showBannerPage
 * depending on the paged flag, and showTopOpusList for top opus.
 */
package com.velrivex.common.meetpage.select.opus;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.bean.OpusListInfo;

import java.util.ArrayList;

public interface MeetPageView extends LoadingView2 {
    void showPageTime(String time);

    void showOpusList(ArrayList<OpusListInfo> list);

    void showOpusPage(ArrayList<OpusListInfo> list);

    void showBannerPage(HomePageBanner banner);

    void showBanner(HomePageBanner banner);

    void showTopOpusList(ArrayList<OpusListInfo> list);
}
