/*
 * Split-layout settings item whose label comes from the app config and whose index is fixed at
 * 300.
 */
package cn.garmevio.video.selection;

import android.content.Context;

import cn.garmevio.system.AppConfig;

import com.elnenor.videosupportlibs.videosplit.model.BaseSplitItem;

public class SplitSettings extends BaseSplitItem
{
    public SplitSettings(Context context)
    {
        super(context);
        this.label = AppConfig.getInstance().splitLabel;
        this.index = 300;
    }
}
