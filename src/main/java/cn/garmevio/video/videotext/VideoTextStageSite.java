/*
 * A site that creates the text-timing page and receives its back, preset-change and time-change
 * callbacks, whose bodies are empty here.
 */
package cn.garmevio.video.videotext;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import java.util.HashMap;

public class VideoTextStageSite extends BaseSite {
    public VideoTextStageSite() {
        super(-1);
    }

    @Override
    public IPage createPage(Context context) {
        // The page gets this site for its callbacks, and null as its wrapper.
        return new VideoTextStagePage(context, this,null);
    }

    public void onBack(HashMap<String, Object> params) {

    }

    public void onShowType(int type) {

    }

    public void onTimeChang(long startTime, long stayTime, long totalTime) {

    }
}
