/*
 * An OpusListInfo list entry that adds an ad position id and its ad view.
 */
package com.velrivex.common.bean;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 广点通广告列表项，持有加载后的广告对象
 */
public class GDTAdOpusListInfo extends OpusListInfo {
    public String posId;
    public NativeExpressADView adView;
}
