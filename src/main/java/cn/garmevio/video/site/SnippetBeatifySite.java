/*
 * Navigation for the video clip and beautify page. It creates SnippetBeautifyPage, goes back with
 * code 1, and on save returns to a record site chosen from this site's own params.
 */
package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.MyFramework;
import cn.garmevio.record.site.RecordSite;
import cn.garmevio.video.snippet.SnippetBeautifyPage;

//视频剪辑，美化
public class SnippetBeatifySite extends BaseSite {
    public SnippetBeatifySite() {
        super(54);
    }

    @Override
    public IPage createPage(Context context) {
        return new SnippetBeautifyPage(context, this);
    }

    public void onBack(Context context) {
        MyFramework.SITE_Back(context, null, 1);
    }

    public void onSave(Context context, java.util.HashMap<String, Object> params) {
        // If the opening params hold a Class under "record_site", save returns to that site,
        // otherwise to RecordSite. The stored value must be a Class or the cast throws.
        if(this.params != null && this.params.containsKey("record_site")){
            MyFramework.SITE_BackTo(context, (Class)this.params.get("record_site"),params, 1);
        }else{
            MyFramework.SITE_BackTo(context, RecordSite.class,params, 1);
        }

    }

}
