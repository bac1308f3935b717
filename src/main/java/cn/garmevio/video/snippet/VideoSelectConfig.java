/*
 * Timeline configuration that keeps every library default; SnippetEditPage sets its maxDuration at
 * run time.
 */
package cn.garmevio.video.snippet;

import android.content.Context;

import com.elnenor.videosupportlibs.videoclip.configuration.DefaultTimelineConfig;

public class VideoSelectConfig extends DefaultTimelineConfig {

    public VideoSelectConfig(Context context) {
        super(context);
    }


}
