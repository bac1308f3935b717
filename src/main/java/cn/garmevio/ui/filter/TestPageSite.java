/*
 * Site constructed with the constant 1000, whose createPage builds a TestPage bound to this site.
 */
package cn.garmevio.ui.filter;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

public class TestPageSite extends BaseSite
{
    /**
     * 用常量来区分不同的site
     */
    public TestPageSite()
    {
        super(1000);
    }

    @Override
    public IPage createPage(Context context)
    {
        return new TestPage(context, this);
    }
}
