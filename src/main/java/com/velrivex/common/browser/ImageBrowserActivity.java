/*
 * Full-screen image viewer started with either a plain URL array or a serialized group list, plus
 * a start position. getLayout creates the ImageBrowserView that handleIntent then fills, so the
 * view must exist before the intent is handled. When "HAS_TITLE" is set, deleting returns the
 * current index as an activity result and closes the page.
 */
package com.velrivex.common.browser;

import android.content.Intent;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.utils.StatusBarUtils;

public class ImageBrowserActivity extends BaseActivity {

    /**
     * Fills only the "IMAGE_LIST" form. A caller that wants the delete title bar or the group list
     * has to build its own intent.
     */
    public static void open(android.content.Context context, String[] images, int position) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("IMAGE_LIST", images);
        intent.putExtra("POSITION", position);
        context.startActivity(intent);
    }

    private ImageBrowserView imageBrowserView;

    @Override
    public void initViews() {

    }

    @Override
    public void initData() {
        StatusBarUtils.setTransparentStatusBarFull(this);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Defaults to 0 when no position is given.
        int curPosition = intent.getIntExtra("POSITION", 0);

        // "IMAGE_LIST" wins when both extras are present; with neither, the browser stays empty.
        if (intent.hasExtra("IMAGE_LIST")) {
            String[] images = intent.getStringArrayExtra("IMAGE_LIST");
            imageBrowserView.setImageUrls(images, curPosition);
        } else if (intent.hasExtra("IMAGE_GROUP_LIST")) {
            ImageBrowserData imageBrowserData = (ImageBrowserData) intent.getSerializableExtra("IMAGE_GROUP_LIST");
            imageBrowserView.setImageGroups(imageBrowserData.imgs, curPosition);
        }

        boolean hasTitleBar = intent.getBooleanExtra("HAS_TITLE", false);
        // The delete result is only possible with a title bar, because setOnDeleteListener is what
        // builds that bar.
        if (hasTitleBar) {
            imageBrowserView.setOnDeleteListener(new ImageBrowserView.OnDeleteListener() {
                @Override
                public void onDelete(int curPosition) {
                    Intent intent = new Intent();
                    // The caller reads the deleted image's position under "index" and gets
                    // RESULT_OK; otherwise no result is set.
                    intent.putExtra("index", curPosition);
                    setResult(RESULT_OK, intent);
                    ImageBrowserActivity.this.finish();
                }
            });
        }
    }

    @Override
    public Object getLayout() {
        // Created here rather than in initViews, because handleIntent and onDestroy use this
        // field.
        imageBrowserView = new ImageBrowserView(this);
        return imageBrowserView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the photo adapter release its resources after the activity itself is torn down.
        imageBrowserView.releaseAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
