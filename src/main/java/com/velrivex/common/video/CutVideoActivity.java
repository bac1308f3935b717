/*
 * Hosts a CutVideoPanel for trimming the video named in the launching intent. The panel is created
 * in getLayout and receives the URL and launch extras through handleIntent. The activity lifecycle
 * drives the panel's pause, resume and release. When a trim yields both a video path and a first
 * frame, the activity does one of two things. It either returns them to its caller as RESULT_OK,
 * or it opens a follow-on screen with request code 111 that carries the topic, channel, activity,
 * location and extra values. A non-cancelled result from that screen is passed back before
 * closing. A CLOSE_VIDEOPLAY event on the bus also closes the activity.
 */
package com.velrivex.common.video;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.share.ShareData;
import com.velrivex.framework.EventId;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class CutVideoActivity extends BaseActivity {
    /**
     * Assigned only in getLayout. handleIntent, initViews and every lifecycle override dereference
     * it, so getLayout must run before any of them.
     */
    private CutVideoPanel videoPresenter;
    private String topic;//话题参数
    private String channel;//频道参数
    private ActivityInfo activityInfo;
    private ArticleDetailInfo.LocationInfoBean locationInfo;
    private ShareData.ShareExtraInfo extraInfo;
    /**
     * When true, a finished clip goes straight back to the caller instead of opening the follow-on
     * screen.
     */
    private boolean isReturnResult = false;

    /**
     * Any CLOSE_VIDEOPLAY event closes this screen; other event ids are ignored.
     */
    @Subscribe
    public void Event(EventMessage event) {
        if (event.getEventId() == EventId.CLOSE_VIDEOPLAY) {
            finish();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // If VIDEO_URL is absent, null is passed to the panel. The topic, channel and serializable
        // extras below are likewise null when absent and are forwarded as null.
        String videoUrl = intent.getStringExtra("VIDEO_URL");
        isReturnResult = intent.getBooleanExtra("IS_RETURN_RESULT", false);
        topic = intent.getStringExtra("TOPIC");
        channel = intent.getStringExtra("CHANNEL");
        activityInfo = (ActivityInfo) intent.getSerializableExtra("ACTIVITY");
        locationInfo = (ArticleDetailInfo.LocationInfoBean) intent.getSerializableExtra("LOCATION");
        extraInfo = (ShareData.ShareExtraInfo) intent.getSerializableExtra("EXTRA");
        videoPresenter.setVideoUrl(videoUrl);
    }

    @Override
    public Object getLayout() {
        videoPresenter = new CutVideoPanel(this);
        return videoPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 matches the request code used in initViews, so only results from the follow-on
        // screen reach this branch.
        if (requestCode == 111) {
            // A cancelled result is not passed on, but this screen still closes.
            if (resultCode != RESULT_CANCELED) {
                setResult(resultCode, data);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the panel reports that it did not consume the back press.
        if (!videoPresenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the keep-screen-on flag that initData set.
        CommonUtils.setKeepScreenOn(this, false);
        videoPresenter.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPresenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoPresenter.resume();
    }

    @Override
    public void initViews() {
        videoPresenter.setOnCallBackListener(new CutVideoPanel.ClipCallback() {
            @Override
            public void onComplete(String videoUrl, String firstFrame) {
                // Both the clipped path and the cover must be non-empty. Otherwise a toast is
                // shown and the screen stays open, so the user can try again.
                if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(firstFrame)) {
                    if (isReturnResult) {
                        Intent intent = new Intent();
                        intent.putExtra("videoUrl", videoUrl);
                        intent.putExtra("firstFrame", firstFrame);
                        CutVideoActivity.this.setResult(RESULT_OK, intent);
                        CutVideoActivity.this.finish();
                    } else {
                        HashMap<String, Object> parmMap = new HashMap<>();
                        parmMap.put("video_path", videoUrl);
                        parmMap.put("image_path", firstFrame);
                        parmMap.put("isVideo", true);
                        parmMap.put("topic", topic);
                        parmMap.put("channel", channel);
                        parmMap.put("activity", activityInfo);
                        parmMap.put("location_key", locationInfo);
                        parmMap.put("extra", extraInfo);
                        // The result of the follow-on screen returns through onActivityResult with
                        // code 111. That method forwards any non-cancelled result and then closes
                        // this screen.
                        ActivityLoader.startActivityFrom(CutVideoActivity.this, "1280185", parmMap, 111);
                    }
                } else {
                    ToastDialogs.showToastText(CutVideoActivity.this.getContext(), "视频无效");
                }
            }

            @Override
            public void onClose() {
                CutVideoActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // Keeps the display awake for the whole editing session; onDestroy turns this off.
        CommonUtils.setKeepScreenOn(this, true);
        StatusBarUtils.setTransparentStatusBarFull(this);
        StatusBarUtils.setStatusBarMode(this);
        StatusBarUtils.setStatusBarColor(this, 0);
    }
}
