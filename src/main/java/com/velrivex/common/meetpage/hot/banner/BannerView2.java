/*
 * The callbacks BannerPresenter uses to deliver banner data, one for a first load and one for a
 * refresh.
 */
package com.velrivex.common.meetpage.hot.banner;

import com.velrivex.common.bean.HomePageBanner;
import com.velrivex.common.base.LoadingView2;

public interface BannerView2 extends LoadingView2 {
    //第一次拉取banner
    public void showBanners(HomePageBanner result);
    public void showRefreshedBanners(HomePageBanner result);
}
