/*
 * A boot ad type that also records a target project name read from the ad JSON.
 */
package com.elnenor.admasterlibs.adc;

import cn.garmevio.resource.DownloadTaskQueue;

import com.elnenor.admasterlibs.data.AbsBootAdRes;

import org.json.JSONObject;

public class HideBootAdRes extends AbsBootAdRes {
    public String mDstProject;

    public HideBootAdRes() {
        super(-16);
    }

    @Override
    public boolean Decode(JSONObject obj) {
        // The name is read only when the base decode succeeds; a missing name is logged and
        // doesn't change the returned result.
        boolean complete = super.Decode(obj);
        if (complete) {
            try {
                mDstProject = obj.getString("ads_project_name");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return complete;
    }

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean succeed) {

    }

    @Override
    public String GetSaveParentPath() {
        return null;
    }
}
