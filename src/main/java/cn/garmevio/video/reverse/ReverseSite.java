/*
 * Site that creates a ReversePage with a null edit controller; refreshPage, which the page calls
 * after a reverse ends, is empty.
 */
package cn.garmevio.video.reverse;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

public class ReverseSite extends BaseSite
{
    public ReverseSite()
    {
        super(-1);
    }

    @Override
    public KeyHandlingPage createPage(Context context)
    {
        return new ReversePage(context, this,null);
    }

    public void refreshPage(Context context)
    {

    }

}
