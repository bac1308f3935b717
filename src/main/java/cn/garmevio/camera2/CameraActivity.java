/*
 * Hosts the camera site stack. On resume it either re-dispatches creation to sites already on the
 * stack or, when the stack is empty, opens CameraSite with the launch intent's from_home extra.
 */
package cn.garmevio.camera2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.camera2.activity_site.CameraActivitySite;
import cn.garmevio.camera2.site.CameraSite;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class CameraActivity extends BaseFwActivity<CameraActivitySite> {
    @Override
    protected void resumeSite(Context activity, Bundle val, boolean recycle) {
        ArrayList<BaseSite> sites = siteStack.getCurrentStack();
        // A non-empty stack means sites survived, so they are recreated from the saved bundle
        // instead of opening a new CameraSite.
        if (sites != null && sites.size() > 0) {
            siteStack.dispatchCreate(activity, val);
        } else {
            Intent intent = getIntent();
            HashMap<String, Object> params = new HashMap<>();
            if (intent != null) {
                Bundle data = intent.getExtras();
                if (data != null) {
                    // The value is copied as is: if extras exist without this key, a null entry is
                    // stored, and with no extras the map stays empty.
                    params.put("from_home", data.get("from_home"));
                }
            }
            open(activity, true, CameraSite.class, params, 0);
        }
    }

    @Override
    protected void initSite(@Nullable Bundle val) {
        super.initSite(val);
        // Sets a default only when super.initSite left site null.
        if (site == null) {
            site = new CameraActivitySite();
        }

        ScreenUtils2.initScreen((Context) this);
    }
}
