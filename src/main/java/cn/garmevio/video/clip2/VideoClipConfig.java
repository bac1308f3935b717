package cn.garmevio.video.clip2;

import android.content.Context;

import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videosupportlibs.videoclip.configuration.DefaultTimelineConfig;

public class VideoClipConfig extends DefaultTimelineConfig {
    public VideoClipConfig(Context context) {
        // Assignments after super(context) replace whatever the base timeline config set, so they
        // must stay below this call.
        super(context);

        this.handleColor = 0xffffffff;
        this.selectedColor = ThemeColors.primaryColor;
        this.clipColor = 0xfffc171c;
        this.normalColor = 0x7f000000;
        this.highlightColor = 0x4d000000;
        this.minDuration = 300;
        this.labelOffsetX = -1;
        this.textSize = 36;
        this.shadowRadius = 12;
        // labelHeight is converted from dp to pixels and the frames' height is scaled, while the
        // neighbouring sizes are raw values.
        this.labelHeight = ScreenUtils2.dpToPx(26);
        this.frameSpacing = 7;
        this.maxSelectWidth = ScreenUtils2.scaleSize(60);
        ScreenUtils2.scaleSize(60);
    }
}
