package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

/**
 * createPage returns null, and onBack takes no arguments and does nothing.
 */
public class VideoFullScreenSite extends BaseSite {
    public VideoFullScreenSite(){
        super(0);
    }

    @Override
    public IPage createPage(Context context) {
        return null;
    }

    public void onBack(){

    }
}
