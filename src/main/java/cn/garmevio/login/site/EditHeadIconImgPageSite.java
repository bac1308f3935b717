package cn.garmevio.login.site;

import android.content.Context;

import java.util.HashMap;

import cn.garmevio.framework.MyFramework;
import cn.garmevio.login2.site.ClipSite;

/**
 * Site of the head image crop page opened from the album or the camera: once the cropped avatar
 * is uploaded, its path and url (key_img_path, key_head_url) go back to the page before.
 */
public class EditHeadIconImgPageSite extends ClipSite {

    @Override
    public void onClipDone(Context context, HashMap<String, Object> params) {
        upLoadSuccess(context, params);
    }

    public void upLoadSuccess(Context context, HashMap<String, Object> params) {
        MyFramework.SITE_Back(context, params, 0);
    }

    @Override
    public void onBack(Context context) {
        MyFramework.SITE_Back(context, null, 0);
    }
}
