/*
 * Ad entry for the creation page. Decode reads the ad type and base fields through the super
 * class, then the payload under "data". It returns true only when every field read there parses. A
 * missing key makes a JSON getter throw, and the catch turns that into false, as does an ad type
 * CanDecodeAdType rejects.
 */
package com.velrivex.common.creationpage.adapter;

import cn.garmevio.resource.DownloadTaskQueue;

import com.elnenor.admasterlibs.AdUtils;
import com.elnenor.admasterlibs.data.AbsClickAdRes;
import com.garnefen.circle.StoragePaths;

import org.json.JSONObject;

public class CreationAdres extends AbsClickAdRes {
    public CreationAdres() {
        this(0);
    }
    /**
     * logo_show goes straight to AbsClickAdRes; the no-argument constructor passes 0.
     */
    public CreationAdres(int logo_show) {
        super(logo_show);
    }

    public boolean isAd;
    @Override
    public boolean Decode(JSONObject json) {
        DecodeAdType(json);
        if(CanDecodeAdType(mAdType)) {
            DecodeBaseData(json);
            if (json != null) {
                try {
                    JSONObject data = json.getJSONObject("data");
                    if (data != null) {
                        url_adm = AdUtils.parseStringArray(data.getJSONArray("adm"));
                        mClick = data.getString("click");
                        url_thumb = data.getString("cover");
                        mTitle = data.getString("title");
                        mDesc = data.getString("desc");
                        // isAd is true only when is_hide_icon equals 0; CreationFootView shows its
                        // tips label from it.
                        isAd = data.getInt("is_hide_icon")==0;
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public String GetSaveParentPath() {
        return StoragePaths.cacheDir + "/" + "AdMaster.xxxx";
    }

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask downloadTask, boolean cancel) {

    }
}
