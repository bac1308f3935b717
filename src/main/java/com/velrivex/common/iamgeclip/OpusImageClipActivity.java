/*
 * Hosts the clip page as its screen and passes it the image paths from the intent. When clipping
 * finishes, it opens the next screen with the clipped images and the topic, channel and activity
 * info, using request code 111. clipPage is created in getLayout, and initViews, handleIntent and
 * the lifecycle callbacks all use it, so they depend on getLayout having run first. The back key,
 * results and lifecycle events are forwarded to the page.
 */
package com.velrivex.common.iamgeclip;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageData;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.loader.ActivityLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OpusImageClipActivity extends BaseActivity {
    private OpusImageClipPageNew clipPage;
    private String topic;
    private String channel;
    private ActivityInfo activityInfo;

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        clipPage.setOnClipFinishListener(new OpusImageClipPageNew.OnClipFinishListener() {
            @Override
            public void onFinish(List<EditImageInfo> datas) {
                EditImageData data = new EditImageData();
                // The cast needs the page to pass an ArrayList; any other List implementation
                // throws ClassCastException here.
                data.infos = (ArrayList<EditImageInfo>) datas;
                HashMap<String, Object> params = new HashMap<>();
                params.put("image_after_clip", data);
                params.put("isVideo", false);
                params.put("topic", topic);
                params.put("channel", channel);
                params.put("activity", activityInfo);
                ActivityLoader.startActivityFrom(OpusImageClipActivity.this, "1280185", params, 111);
            }
        });
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String[] images = intent.getStringArrayExtra("IMAGE_LIST");
        topic = intent.getStringExtra("TOPIC");
        channel = intent.getStringExtra("CHANNEL");
        activityInfo = (ActivityInfo) intent.getSerializableExtra("ACTIVITY");
        // IMAGE_LIST must be present, since Arrays.asList throws on a null array.
        clipPage.setImages(Arrays.asList(images), false);
    }

    @Override
    public Object getLayout() {
        clipPage = new OpusImageClipPageNew(this);
        return clipPage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            // A result code of RESULT_CANCELED keeps the user on the clip page. Any other
            // result is passed back to the caller and closes this screen.
            if (resultCode == RESULT_CANCELED)
                return;
            setResult(resultCode, data);
            finish();
        } else {
            // Results for any other request code belong to the page.
            clipPage.onPageActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // handleBack returns true when the page consumed the key, for example by leaving an inner
        // state.
        if (!clipPage.handleBack())
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clipPage.resetClip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clipPage.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        clipPage.restoreClipParams();
    }
}
