/*
 * Decodes a home banner ad from server JSON. It checks the ad type first, then reads the base
 * fields, then reads the media URLs, click target, cover, title, description and an icon flag from
 * the 'data' object.
 */
package com.velrivex.common.ad;

import com.elnenor.admasterlibs.AdUtils;
import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.garnefen.circle.StoragePaths;

import cn.garmevio.resource.DownloadTaskQueue;

import org.json.JSONObject;

public class HomeBannerAdRes extends AbsClickAdRes {

    public HomeBannerAdRes() {
        this(0);
    }

    public HomeBannerAdRes(int priority) {
        super(priority);
    }

    /**
     * True only when is_hide_icon is 0, e.g. 0 gives true and 1 gives false.
     */
    public boolean isAd;

    @Override
    public boolean Decode(JSONObject object) {
        DecodeAdType(object);
        if(CanDecodeAdType(mAdType)) {
            DecodeBaseData(object);
            if(object != null){
                // Any missing or mistyped key makes org.json throw; the catch turns that into
                // false, and fields assigned before the failing key keep their new values.
                try {
                    JSONObject data = object.getJSONObject("data");
                    if(data != null) {
                        url_adm = AdUtils.parseStringArray(data.getJSONArray("adm"));
                        mClick = data.getString("click");
                        url_thumb = data.getString("cover");
                        mTitle = data.getString("title");
                        mDesc = data.getString("desc");
                        isAd = data.getInt("is_hide_icon") == 0 ? true : false;
                        return true;
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    @Override
    public String GetSaveParentPath() {
        return StoragePaths.cacheDir + "/AdMaster.xxxx";
    }

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success) {
    }
}
