/*
 * Unit checks on three parts of the vlog library. Camera settings written through one CameraConfig
 * are read back by a fresh one after initDefault. ResourceRequest.isSuccess accepts a response
 * only with code zero and non-null data. VlogStatMgr forwards clicks to whatever IVlogStatClickTj
 * is set and drops them when it is null.
 */
package com.elnenor.videologlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnenor.videologlibs.camera.config.CameraConfig;
import com.elnenor.videologlibs.config.IVlogStatClickTj;
import com.elnenor.videologlibs.config.VlogStatMgr;
import com.elnenor.videologlibs.resource.bean.ResourceResponse;
import com.elnenor.videologlibs.resource.convert.ResourceRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VlogConfigTest {

    @Test
    public void cameraSettingsOutliveTheConfigObject() {
        Context context = RuntimeEnvironment.getApplication();
        CameraConfig first = new CameraConfig();
        first.initDefault(context);
        // A fresh default holds the front camera; the puts below switch it to back and turn the
        // countdown on.
        assertEquals(CameraConfig.CameraIdType.front, first.getInt(CameraConfig.ConfigKey.CameraId));
        first.put(CameraConfig.ConfigKey.CameraId, CameraConfig.CameraIdType.back);
        first.put(CameraConfig.ConfigKey.OpenCountdown, true);

        // A second, separate object sees both values after its own initDefault, so they are kept
        // outside the first CameraConfig instance.
        CameraConfig second = new CameraConfig();
        second.initDefault(context);
        assertEquals(CameraConfig.CameraIdType.back, second.getInt(CameraConfig.ConfigKey.CameraId));
        assertTrue(second.getBoolean(CameraConfig.ConfigKey.OpenCountdown));
    }

    @Test
    public void onlyCodeZeroWithDataIsASuccess() {
        // The code is never set here, so its default value must count as zero for this first case
        // to succeed.
        ResourceResponse<String> response = new ResourceResponse<>();
        response.setData("x");
        assertTrue(ResourceRequest.isSuccess(response));
        // Code 205 with data fails, and code 0 with null data fails, so both conditions are
        // needed.
        response.setCode(205);
        assertFalse(ResourceRequest.isSuccess(response));
        response.setCode(0);
        response.setData(null);
        assertFalse(ResourceRequest.isSuccess(response));
    }

    @Test
    public void clicksReachTheStatDelegate() {
        final List<Integer> clicks = new ArrayList<>();
        VlogStatMgr.getInstance().setClickTJ(new IVlogStatClickTj() {
            @Override
            public void onClick(Context context, int plotId) {
                clicks.add(plotId);
            }
        });
        VlogStatMgr.getInstance().onClick(RuntimeEnvironment.getApplication(), 107);
        // The delegate is cleared on the shared singleton. The click after that must be dropped
        // without an exception, leaving one recorded click, 107.
        VlogStatMgr.getInstance().setClickTJ(null);
        VlogStatMgr.getInstance().onClick(RuntimeEnvironment.getApplication(), 108);
        assertEquals(1, clicks.size());
        assertEquals(107, (int) clicks.get(0));
    }
}
