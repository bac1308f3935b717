/*
 * Drives the whole share round trip under Robolectric. The target package is registered,
 * DouYinActivity is created with a video list, and the intent it starts is inspected.
 * TikTokEntryActivity is then created with a reply, and the intent it starts is fed back to the
 * still-open share page. The listener, set statically through Utils before any of this, collects
 * the codes reported.
 */
package com.garmevio.douyinshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.share.Share;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Share a video to TikTok: the share page hands the video to the TikTok app, and TikTok's answer,
 * delivered to the entry activity, comes back to the share page, which reports it and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DouYinShareTest {
    @Test
    public void aSharedVideoGoesToTikTokAndItsAnswerIsReported() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo tiktok = new PackageInfo();
        tiktok.packageName = TiktokOpenApi.TIKTOK_PACKAGE;
        // Registers the package named by TIKTOK_PACKAGE with the shadow package manager, so the
        // package manager reports it as installed.
        shadowOf(app.getPackageManager()).installPackage(tiktok);
        final List<Integer> results = new ArrayList<>();
        // The listener is static state on Utils, so it must be set before the reply arrives;
        // results records each reported code.
        Utils.setResultListener(new Utils.ResultListener() {
            @Override
            public void onShareResult(int result) {
                results.add(result);
            }
        });

        ArrayList<String> videos = new ArrayList<>();
        videos.add("/sdcard/DCIM/clip.mp4");
        // The paths travel under the "key_bundle_video" extra and must reach the outgoing intent
        // unchanged under EXTRA_PATHS.
        Intent share = new Intent(app, DouYinActivity.class).putExtra("key_bundle_video", videos);
        // create() alone is enough for the page to start the outgoing activity.
        ActivityController<DouYinActivity> page = Robolectric.buildActivity(DouYinActivity.class, share).create();
        Intent toTikTok = shadowOf(page.get()).getNextStartedActivity();
        assertNotNull(toTikTok);
        assertEquals(TiktokOpenApi.TIKTOK_PACKAGE, toTikTok.getComponent().getPackageName());
        assertEquals(videos, toTikTok.getStringArrayListExtra(TiktokOpenApi.EXTRA_PATHS));

        // This is a share reply with error code 0.
        Intent answer = new Intent(app, TikTokEntryActivity.class)
                .putExtra(TiktokOpenApi.EXTRA_TYPE, Share.TYPE_SHARE)
                .putExtra(TiktokOpenApi.EXTRA_ERROR_CODE, 0);
        TikTokEntryActivity entry = Robolectric.buildActivity(TikTokEntryActivity.class, answer).create().get();
        // The entry activity forwards the reply to DouYinActivity and finishes itself.
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(DouYinActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // Delivering that intent to the existing page must make it call the listener exactly once,
        // with 0, and then finish.
        page.newIntent(back);
        assertEquals("[0]", results.toString());
        assertTrue(page.get().isFinishing());
    }
}
