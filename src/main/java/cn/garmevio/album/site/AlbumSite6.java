/*
 * Opens EditHeadIconImgPageSite with a copy of this.params plus mode 2 and the incoming imgs
 * value, and turns the animated open into SITE_Back with no params.
 */
package cn.garmevio.album.site;

import android.content.Context;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.login.site.EditHeadIconImgPageSite;

import java.util.HashMap;

public class AlbumSite6 extends AlbumSite {
    @Override
    public void openWithParams(Context context, HashMap<String, Object> params) {
        // Shallow clone: new keys stay out of this.params, but values are shared with it.
        HashMap<String, Object> tempParams = (HashMap<String, Object>) this.params.clone();
        tempParams.put("key_mode", 2);
        // The imgs value is passed on as-is under key_img_path; if the key is absent, null is
        // stored.
        tempParams.put("key_img_path", params.get("imgs"));
        MyFramework.SITE_Open(context, EditHeadIconImgPageSite.class, tempParams, 0);
    }

    @Override
    public void openAnimated(Context activity) {
        MyFramework.SITE_Back(activity, null, 0);
    }
}
