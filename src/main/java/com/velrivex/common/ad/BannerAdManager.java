/*
 * Loads banner ads through AdLoader, building each ad from JSON with the resource class chosen in
 * the Builder. createBannerManager sets that class to HomeBannerAdRes. parseAd then reflectively
 * creates a new instance for each JSON entry and decodes the entry into it, returning null for
 * entries that fail to decode.
 */
package com.velrivex.common.ad;

import android.content.Context;

import com.elnenor.admasterlibs.AdLoader;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.garnefen.circle.StoragePaths;

import app.cache2.CacheKey;

import org.json.JSONObject;

/**
 * 横幅广告
 */
public class BannerAdManager extends AdLoader{

    private Builder builder;


    private BannerAdManager(Builder builder){
        super(new AdConfigProvider());
        this.builder = builder;
    }

    public static BannerAdManager createBannerManager(){
        Builder builder = new Builder();
        builder.setPlacement("find_banner");
        builder.setAdClass(HomeBannerAdRes.class);
        return builder.build();

    }

    public JSONObject buildRequestJson(Context context) {
        return getDefaultJson(context);
    }

    @Override
    protected AbsAdRes parseAd(JSONObject jsonObject) {
        // A new instance per entry keeps decoded ads separate; the class needs a public
        // no-argument constructor for ReflectAdFactory to build it.
        AbsAdRes absAdRes = new ReflectAdFactory().createInstance(builder.adClass);
        // A failed Decode returns null rather than a partly filled resource.
        if (absAdRes.Decode(jsonObject)){
            return absAdRes;
        }
        return null;
    }

    @Override
    protected int getLoadMsgId() {
        return 0;
    }

    @Override
    protected int getRefreshMsgId() {
        // Only refresh has a nonzero message id here; load and update both report 0.
        return 101;
    }

    @Override
    protected int getUpdateMsgId() {
        return 0;
    }

    @Override
    protected String getCachePath(Context context) {
        return StoragePaths.cacheDir + "/AdMaster.xxxx";
    }

    @Override
    protected Object lookup(Context context, CacheKey cacheKey) {
        return null;
    }


    public static class Builder {

        public Class<? extends AbsAdRes> adClass;

        public Builder setPlacement(String placement){
            return this;
        }

        public Builder setAdClass(Class<? extends AbsAdRes> adClass){
            this.adClass = adClass;
            return this;
        }

        public BannerAdManager build(){
            return new BannerAdManager(this);
        }
    }
}
