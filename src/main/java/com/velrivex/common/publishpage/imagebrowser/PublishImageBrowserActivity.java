/*
 * Shows a full-screen, swipeable pager of the images passed in through start(), with a position
 * counter, a close button and a delete button. initData finds the views and builds the adapter.
 * initViews wires the clicks and the page callback. handleIntent fills the adapter from the intent
 * and jumps to the start page. The counter is rebuilt from the selected position and imageCount.
 * Deleting does not change the list here: it only sends the chosen index back to the caller as the
 * activity result and closes.
 */
package com.velrivex.common.publishpage.imagebrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import cn.garmevio.photoview.PhotoContainer;
import cn.garmevio.photoview.PhotosViewPager;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.ctrls.photoview.NetPhotoAdapter;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublishImageBrowserActivity extends BaseActivity implements View.OnClickListener {
    public static final String DELETE_RESULT_KEY = "delete_index_key";
    public static final String IMAGE_LIST_KEY = "image_list_key";
    public static final String IMAGE_START_INDEX_KEY = "image_index_key";
    private ImageView closeButton;
    private TextView countText;
    /**
     * Total number of images, set once in handleIntent and used as the counter's total; zero until
     * then.
     */
    private int imageCount = 0;
    private ImageView deleteButton;
    /**
     * Created in initData; handleIntent, initViews and onDestroy all assume it already exists.
     */
    private NetPhotoAdapter photoAdapter;
    private PhotosViewPager viewPager;

    @Override
    public Object getLayout() {
        return Integer.valueOf(LayoutRes.activity_publish_browser);
    }

    /**
     * Puts the list and start index under the same keys handleIntent reads, then starts the
     * browser for a result under requestCode so the caller can receive the delete index.
     */
    public static void start(Context ctx, List<String> imageList, int startIndex, int requestCode, Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(IMAGE_LIST_KEY, imageList);
        map.put(IMAGE_START_INDEX_KEY, Integer.valueOf(startIndex));
        ActivityLoader.startActivityFrom(ctx, "128000020", map, requestCode, bundle);
    }

    @Override
    public void handleIntent(Intent data) {
        // Without a list there is nothing to page through, so the activity shows a toast and
        // closes at once.
        if (!data.hasExtra(IMAGE_LIST_KEY)) {
            ToastDialogs.showToastText(this, "图片不能为空");
            finish();
            return;
        }
        ArrayList<String> imageList = data.getStringArrayListExtra(IMAGE_LIST_KEY);
        // A missing start index falls back to the first image; the value is handed to the pager as
        // given.
        int currentIndex = data.getIntExtra(IMAGE_START_INDEX_KEY, 0);
        // The count must be stored before updateCountText runs, because the counter text reads it.
        this.imageCount = imageList.size();
        this.photoAdapter.setData(new ArrayList<Object>(imageList));
        this.viewPager.setCurrentItem(currentIndex);
        // Sets the counter for the start page directly; for example, start index 2 with 5 images
        // shows 3 and 5.
        updateCountText(currentIndex);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ViewIds.publish_browser_close_btn) {
            finish();
        } else if (viewId == ViewIds.publish_browser_delete_btn) {
            // The index is read when the button is tapped, so the dialog reports the page that was
            // visible at that moment.
            showDeleteDialog(this.viewPager.getCurrentItem());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and relies on initData having created the adapter.
        this.photoAdapter.onClose();
    }

    @Override
    public void initViews() {
        this.closeButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.photoAdapter.setPhotoBindListener(new NetPhotoAdapter.PhotoBindListener() {
            @Override
            public void onPageDeselected(Object holder, int position) {
            }

            @Override
            public void onPageSelected(Object holder, int position) {
                // Keeps the counter in step as the user swipes; the other two callbacks do
                // nothing.
                PublishImageBrowserActivity.this.updateCountText(position);
            }

            @Override
            public void onPrimaryItemSet(PhotoContainer rootPainter, Object object, int position) {
            }
        });
    }

    @Override
    public void initData() {
        StatusBarUtils.setFullScreen(this);
        StatusBarUtils.setContentPadding(this, false);
        this.viewPager = (PhotosViewPager) findViewById(ViewIds.publish_browser_view_pager);
        this.closeButton = (ImageView) findViewById(ViewIds.publish_browser_close_btn);
        this.deleteButton = (ImageView) findViewById(ViewIds.publish_browser_delete_btn);
        this.countText = (TextView) findViewById(ViewIds.publish_browser_text);
        // The adapter is sized from the screen's short and long sides and attached before any data
        // arrives; handleIntent supplies the list later.
        this.photoAdapter = new NetPhotoAdapter(this.viewPager, CommonUtils.getScreenShortSide(), CommonUtils.getScreenLongSide());
        this.viewPager.setAdapter(this.photoAdapter);
    }

    private void updateCountText(int currentIndex) {
        // Turns the 0-based position into a 1-based count: position 0 with 4 images passes 1 and 4
        // to the format string.
        this.countText.setText(String.format(getString(StringRes2.publish_browser_image_count_text), Integer.valueOf(currentIndex + 1), Integer.valueOf(this.imageCount)));
    }

    // Asks for confirmation, then returns the index of the photo to delete to the caller.
    private void showDeleteDialog(final int index) {
        getContext();
        // Cancelling only closes the dialog and keeps the browser open; no result is set on that
        // path.
        ToastDialogs.showStyledDialog(this, null, "要删除这张照片吗?", "取消", "删除", -13421773, -6710887, -641478, true, new TextDialog.ClickListener() {
            @Override
            public void onLeftClick(TextDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightClick(TextDialog dialog) {
                dialog.dismiss();
                Intent data = new Intent();
                // Uses the same key constant the caller reads; index is the pager position
                // captured when the dialog opened.
                data.putExtra(PublishImageBrowserActivity.DELETE_RESULT_KEY, index);
                // The index refers to the list originally passed to
                // start().
                PublishImageBrowserActivity.this.setResult(RESULT_OK, data);
                PublishImageBrowserActivity.this.finish();
            }

            @Override
            public void onDismiss() {
            }
        });
    }
}
