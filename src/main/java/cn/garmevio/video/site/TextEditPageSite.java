/*
 * Site for the video text editor. It creates VideoTextEditPage, marked as needing API 16, and goes
 * back without params.
 */
package cn.garmevio.video.site;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.video.videotext.VideoTextEditPage;

import java.util.HashMap;

public class TextEditPageSite extends BaseSite {
    public TextEditPageSite() {
        super(39);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public IPage createPage(Context context) {
        return new VideoTextEditPage(context, this);
    }

    public void onBack(Context context) {
        MyFramework.SITE_Back(context,null,0);
    }

    /**
     * Takes params before context, unlike the other sites, and its body is empty, so calling it
     * does not navigate.
     */
    public void onSave(HashMap<String, Object> params, Context context) {

    }

}
