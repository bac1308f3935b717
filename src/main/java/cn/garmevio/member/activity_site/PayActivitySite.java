/*
 * Maps this site to PayActivity by returning that class from the getActivityClass override of
 * BaseActivitySite.
 */
package cn.garmevio.member.activity_site;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.member.PayActivity;

public class PayActivitySite extends BaseActivitySite
{
    @Override
    public Class<? extends Activity> getActivityClass()
    {
        return PayActivity.class;
    }
}
