/*
 * Site for the video beautify help page: it creates VideoBeautifyHelpPage and goes back with no
 * params.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.video.page.VideoBeautifyHelpPage;

public class VideoBeautifyHelpSite extends BaseSite {

    public VideoBeautifyHelpSite() {
        super(52);
    }

    @Override
    public IPage createPage(Context context) {
        return new VideoBeautifyHelpPage(context,this);
    }

    public void onBack(Context context) {
        // Both params and the animation argument are null here, unlike the numeric codes other
        // sites pass.
        MyFramework.SITE_Back(context, null, null);
    }
}
