/*
 * Hands a list of video or image paths from the launching intent to the Douyin open SDK share
 * call, then waits for the outcome. TikTokEntryActivity relaunches this activity with a "result"
 * extra, which arrives in onNewIntent. A stay-in broadcast, or coming back to this screen through
 * onRestart, also ends the wait. The receiver is registered just before share and unregistered by
 * whichever of these paths runs, and each path finishes the activity; only the result intent and
 * the broadcast pass a code to Utils.handleResult.
 */
package com.garmevio.douyinshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;

import java.util.ArrayList;

public class DouYinActivity extends AppCompatActivity {

    /**
     * Created in onCreate before any branch, so the unregister calls in the other paths have an
     * instance to work with.
     */
    StayInReceiver receiver;


    private void registerStayInReceiver() {
        // The receiver listens for the SDK's stay-in action and is registered only on the two
        // branches that start a share.
        IntentFilter intentFilter = new IntentFilter("com.aweme.opensdk.action.stay.in.dy");
        // 注册广播接收器。
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new StayInReceiver();
        Intent i = this.getIntent();
        // Video paths take priority, so if both extras are present only the videos are shared; if
        // neither is present, the activity finishes without sharing.
        if (i.getSerializableExtra("key_bundle_video") != null) {
            ArrayList<String> key_bundle_video = (ArrayList<String>) i.getSerializableExtra("key_bundle_video");
            TiktokOpenApi ttOpenApi = TikTokOpenApiFactory.create(this, 1);
            Share.Request req = new Share.Request();
            TikTokVideoObject tikTokVideoObject = new TikTokVideoObject();
            tikTokVideoObject.mVideoPaths = key_bundle_video;
            TikTokMediaContent media = new TikTokMediaContent();
            media.mMediaObject = tikTokVideoObject;
            req.mMediaContent = media;
            // An empty hashtag is sent here, while the image branch leaves mHashTag unset.
            req.mHashTag = "";  // #话题内容
            // Full class name of the activity that handles the SDK's callback intent.
            req.callerLocalEntry = "com.garmevio.douyinshare.TikTokEntryActivity";
            // Registered before share so that a stay-in broadcast sent during the share is
            // received.
            registerStayInReceiver();
            ttOpenApi.share(req);
        } else if (i.getSerializableExtra("key_bundle_pic") != null) {
            ArrayList<String> key_bundle_pic = (ArrayList<String>) i.getSerializableExtra("key_bundle_pic");
            TiktokOpenApi ttOpenApi = TikTokOpenApiFactory.create(this, 1);
            Share.Request req = new Share.Request();
            TikTokImageObject tikTokVideoObject = new TikTokImageObject();
            tikTokVideoObject.mImagePaths = key_bundle_pic;
            TikTokMediaContent media = new TikTokMediaContent();
            media.mMediaObject = tikTokVideoObject;
            req.mMediaContent = media;
            req.callerLocalEntry = "com.garmevio.douyinshare.TikTokEntryActivity";
            registerStayInReceiver();
            ttOpenApi.share(req);
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to 0 when there is no result extra; TikTokEntryActivity sends -1 for an error
        // intent, or the response's errorCode.
        int i = intent.getIntExtra("result", 0);
        unregisterReceiver(receiver);
        finish();
        Utils.handleResult(i);

    }

    @Override
    protected void onRestart() {
        // Reached when the user returns here without a result or a broadcast, so the activity
        // closes without calling handleResult.
        super.onRestart();
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // Already unregistered by a result or the stay-in broadcast.
        }
        finish();
    }

    /**
     * Reports 0 when the stay-in broadcast arrives, the same value onNewIntent uses when the
     * result extra is missing.
     */
    private class StayInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DouYinActivity.this.unregisterReceiver(receiver);
            DouYinActivity.this.finish();
            Utils.handleResult(0);
        }
    }
}
