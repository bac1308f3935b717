/*
 * Lets the user crop an image to a fixed aspect ratio on a GL surface and returns the saved crop's
 * file path. start packs the path and target size into a map for the loader. handleIntent reads
 * them back, caps the longer side at 1280 and gives the ratio to both the frame overlay and the GL
 * view, so the views found in initData must already exist when it runs. onResume decodes the image
 * once and shows it, and overlay gestures drive the GL view's transform. Tapping OK asks the GL
 * view to cut; its FrameCallback turns the pixels into a scaled, flipped bitmap, and
 * saveClipResult writes it as JPEG and finishes with the path.
 */
package com.velrivex.common.iamgeclip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.Analytics;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StringRes2;
import app.res2.ViewIds;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.iamgeclip.gl.FrameCallback;
import com.velrivex.common.iamgeclip.view.FrameRectView;
import com.velrivex.common.iamgeclip.view.GlImageView;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;
import com.velrivex.utils.StatusBarUtils;
import com.velrivex.utils.ToastDialogs;
import com.garnefen.circle.StoragePaths;

import cn.garmevio.album.utils.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

public class VideoFrameClipActivity extends BaseActivity {

    private String imagePath;
    /**
     * Makes onResume decode and show the image only on the first resume of this instance.
     */
    private boolean loaded = false;
    private ImageView backButton;
    private FrameRectView frameRectView;
    private GlImageView glImageView;
    /**
     * Holds the delayed frame animation posted in onResume so onDestroy can remove it.
     */
    private Handler handler = new Handler();
    /**
     * Target output size after the 1280 cap; the frame callback scales the cut pixels to
     * imageWidth.
     */
    private int imageWidth, imageHeight;

    private View titleBar;

    /**
     * Only an Activity context is accepted because the result comes back through requestCode; the
     * values travel under the same keys handleIntent reads.
     */
    public static void start(Context context, String imagePath, int width, int height, int requestCode) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must be Activity");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put(IMAGE_KEY, imagePath);
        map.put(WIDTH_KEY, width);
        map.put(HEIGHT_KEY, height);
        ActivityLoader.startActivityFrom(context, "128000017", map, requestCode);
    }

    static final String IMAGE_KEY = "IMAGE_KEY";
    static final String WIDTH_KEY = "WIDTH_KEY";
    static final String HEIGHT_KEY = "HEIGHT_KEY";
    /**
     * IMAGE_RESULT_KEY carries the saved JPEG path; RESULT_OPEN_PHOTO_PICKER_KEY is set to true
     * when the user presses back.
     */
    public static final String IMAGE_RESULT_KEY = "IMAGE_RESULT_KEY";
    public static final String RESULT_OPEN_PHOTO_PICKER_KEY = "RESULT_OPEN_PHOTO_PICKER_KEY";
    private TextView okButton;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra, an empty path or a zero width or height each shows a toast and calls
        // finish().
        if (!intent.hasExtra(IMAGE_KEY)) {
            ToastDialogs.showToastText(this, "缺少图片");
            finish();
        }
        imagePath = intent.getStringExtra(IMAGE_KEY);
        imageWidth = intent.getIntExtra(WIDTH_KEY, 0);
        imageHeight = intent.getIntExtra(HEIGHT_KEY, 0);
        if (TextUtils.isEmpty(imagePath)) {
            ToastDialogs.showToastText(this, "缺少图片");
            finish();
        }
        if (imageWidth == 0 || imageHeight == 0) {
            ToastDialogs.showToastText(this, "裁剪的宽高不能为0");
            finish();
        }

        // Example: 1920x1080 gives ratio 1.777…, so width becomes 1280 and height becomes 1280 /
        // 1.777… = 720. A portrait 1080x1920 becomes 720x1280, and 800x600 stays as it is. Equal
        // sides take the else branch.
        float ratio = ((float) imageWidth) / (float) imageHeight;
        if (imageWidth > imageHeight) {
            int maxWidth = imageWidth > 1280 ? 1280 : imageWidth;
            imageWidth = maxWidth;
            imageHeight = (int) (maxWidth / ratio);
        } else {
            int maxHeight = imageHeight > 1280 ? 1280 : imageHeight;
            imageHeight = maxHeight;
            imageWidth = (int) (maxHeight * ratio);
        }

        glImageView.setFrameRatio((float) imageWidth / (float) imageHeight);
        frameRectView.setRatio((float) imageWidth / (float) imageHeight);
        // Both views get the same ratio and the same 0.8666667 scale, which keeps the overlay and
        // the GL frame in step.
        frameRectView.setScale(0.8666667F);
        glImageView.setFrameScaleFactor(0.8666667F);
    }

    /**
     * Ends with runOnUiThread so that setResult and finish run on the main thread, whatever thread
     * calls this.
     */
    public void saveClipResult(Bitmap bitmap) {
        // Crops go into a dot-prefixed .clip subfolder of the page image cache directory.
        String folder = StoragePaths.localPageImageCacheDir + "/.clip";
        File clipDir = new File(folder);
        if (!clipDir.exists()) {
            clipDir.mkdirs();
        }
        // File names come from the current millisecond. On an IOException the stream is closed,
        // the error is printed and no result is returned.
        final String path = folder + "/" + System.currentTimeMillis() + ".jpg";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // JPEG quality 90. Closing the buffered stream flushes it and also closes fos.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
            bos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            IoUtils.closeQuietly(fos);
            return;
        }
        runOnUiThread(new Runnable() {
            @Override public void run() {
                Intent intent = new Intent();
                intent.putExtra(IMAGE_RESULT_KEY, path);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public Object getLayout() {
        return LayoutRes.activity_image_clip_1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 300 ms animation so it cannot run against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        frameRectView.cancelAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            // A missing file only shows a toast and leaves the screen open, whereas an undecodable
            // file also finishes the activity.
            if (!new File(imagePath).exists()) {
                ToastDialogs.showToastText(this, "图片不存在");
                return;
            }

            final Bitmap bitmap = ShareCardRenderer.decodeSampledBitmap(imagePath, 2000);//高度或者宽度不能超过2000
            if (bitmap == null) {
                ToastDialogs.showToastText(this, "图片无法解析");
                finish();
                return;
            }
            // The overlay is sized from the decoded bitmap, not from the original file's
            // dimensions.
            frameRectView.setImageSize(bitmap.getWidth(), bitmap.getHeight());
            glImageView.setBitmap(bitmap);
            // The frame animation starts 300 ms after the bitmap is handed to the GL view.
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    frameRectView.animateFrame(bitmap.getWidth(), bitmap.getHeight());
                }
            }, 300);
        }
    }

    @Override
    public void initViews() {
        // Back still reports RESULT_OK; the caller tells it apart by the picker flag instead of an
        // image path.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analytics.startPageById(v.getContext(), StringRes2.发布_发布最终页_封面裁剪页_点击返回);
                Intent intent = new Intent();
                intent.putExtra(RESULT_OPEN_PHOTO_PICKER_KEY, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Analytics.startPageById(v.getContext(), StringRes2.发布_发布最终页_封面裁剪页_点击完成);
                // The cut result arrives later through the FrameCallback set below, not as a
                // return value.
                glImageView.setFrameSizeCut(true);
            }
        });

        // onTransform streams offsets and scale to the GL view. Lifting the drag or a second
        // finger calls resetTransform(true); the two start events do nothing.
        frameRectView.setOnViewDragListener(new FrameRectView.DragListener() {
            @Override public void onDragStart() {

            }

            @Override public void onDragEnd() {
                glImageView.resetTransform(true);
            }

            @Override public void onSecondPointerDown() {
            }

            @Override public void onSecondPointerUp() {
                glImageView.resetTransform(true);
            }

            @Override public void onTransform(float offsetX, float offsetY, float scale) {
                glImageView.setTransform(offsetX, offsetY, scale);
            }
        });
        glImageView.setCallback(new FrameCallback() {
            @Override
            public void onFrame(ByteBuffer buf, int width, int height) {
                // buf must hold width * height * 4 bytes from its current position, or
                // copyPixelsFromBuffer throws.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buf);
                Matrix matrix = new Matrix();
                // Example: a 640x360 cut with imageWidth 1280 gives a factor of 2, so the output
                // is 1280x720. The negative y scale flips the image vertically.
                float secnce = (float) imageWidth / width;
                matrix.postScale(secnce, -secnce);
                Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                saveClipResult(finalBitmap);
                // clear() only resets the buffer's position and limit; the pixel data is left in
                // place.
                buf.clear();
            }
        });
    }

    @Override
    public void initData() {
        // Finds the views that handleIntent and initViews use. The title bar's top margin is set
        // to the status bar height so it sits below the transparent status bar.
        StatusBarUtils.setTransparentStatusBarFull(this);
        frameRectView = (FrameRectView) findViewById(ViewIds.gl_image_clip_rect);
        glImageView = (GlImageView) findViewById(ViewIds.gl_image_clip_view);
        okButton = (TextView) findViewById(ViewIds.title_bar_ok_btn);
        backButton = (ImageView) findViewById(ViewIds.title_bar_back_btn);
        backButton.setImageResource(DrawableIds.icon_video_frame_clip_back);
        CommonUtils.setImageTint(this, backButton, 0xffffffff);
        titleBar = findViewById(ViewIds.title_bar);
        ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight(this);
    }
}
