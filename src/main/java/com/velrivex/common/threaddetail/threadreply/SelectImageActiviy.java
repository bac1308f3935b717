/*
 * Hosts a SelecteImage editor as the activity's layout and seeds it from the IMAGE_SELECTED paths
 * in the launching intent. It forwards picker results to the editor and returns the final path
 * array as the CHOOSE_IMAGE extra with RESULT_OK.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.listener.ArrayCallback;

import java.util.ArrayList;

public class SelectImageActiviy extends BaseActivity {
    /**
     * Assigned only in getLayout, so the other callbacks rely on getLayout having run first.
     */
    private SelecteImage imageSelector;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        ArrayList<String> imagePath = intent.getStringArrayListExtra("IMAGE_SELECTED");
        imageSelector.addImages(imagePath);
    }

    @Override
    public Object getLayout() {
        return imageSelector = new SelecteImage(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageSelector.handlePickedImages(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // finishSelection returns true on every path, so default back handling is skipped and the
        // activity closes through the listener set in initViews.
        if (!imageSelector.finishSelection())
            super.onBackPressed();
    }

    @Override
    public void initViews() {
        imageSelector.setOnImageChangeListener(new ArrayCallback() {
            @Override
            public void onResult(String[] imagePaths) {
                Intent data = new Intent();
                data.putExtra("CHOOSE_IMAGE", imagePaths);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }
}
