/*
 * Site that builds a new FilterTestPage, bound to this site, on each createPage call, and passes
 * 1000 to its base class.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

public class FilterTestSite extends BaseSite
{
    public FilterTestSite()
    {
        super(1000);
    }

    @Override
    public IPage createPage(Context context)
    {
        FilterTestPage page = new FilterTestPage(context, this);
        return (page);
    }
}
