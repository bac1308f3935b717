package cn.garmevio.member;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.member.activity_site.PayActivitySite;
import cn.garmevio.member.site.PaySite;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.ArrayList;

public class PayActivity extends BaseFwActivity<PayActivitySite> {
    @Override
    protected void openFirstPage(Context context, Bundle bundle, boolean isAppInit) {
        ArrayList<? extends BaseSite> siteStack = framework.getSites();
        if (siteStack != null && siteStack.size() > 0) {
            framework.restore(context, bundle);
        } else {
            openSite(context, true, PaySite.class, null, 0);
        }
    }

    @Override
    protected void initActivity(@Nullable Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        if (activitySite == null) {
            activitySite = new PayActivitySite();
        }
        ScreenUtils.init(this);
    }
}
