/*
 * Placeholder that stacks two centered messages, "no video" and "no image", each with its icon
 * above the text. Both start hidden, so nothing shows until setShowVideo makes exactly one of them
 * visible.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class EmptyView extends FrameLayout {
    private TextView videoEmptyText;
    private TextView imageEmptyText;

    public EmptyView(Context context) {
        super(context);
        init();
    }

    private void init() {
        videoEmptyText = new TextView(getContext());
        // The decoded resource bitmap becomes the top compound drawable, placed toPx(15) above the
        // grey text.
        videoEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_album_no_video)), null, null);
        videoEmptyText.setCompoundDrawablePadding(ScreenUtils2.toPx(15));
        videoEmptyText.setText(R.string.video_album_no_video);
        // Hidden until setShowVideo picks one, so a freshly built view is blank.
        videoEmptyText.setVisibility(GONE);
        videoEmptyText.setTextColor(0xFF999999);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both messages sit in the same centered spot and would overlap, which is why setShowVideo
        // always hides one while showing the other.
        layoutParams.gravity = Gravity.CENTER;
        addView(videoEmptyText, layoutParams);

        imageEmptyText = new TextView(getContext());
        imageEmptyText.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_album_no_image)), null, null);
        imageEmptyText.setCompoundDrawablePadding(ScreenUtils2.toPx(15));
        imageEmptyText.setText(R.string.video_album_no_image);
        imageEmptyText.setVisibility(GONE);
        imageEmptyText.setTextColor(0xFF999999);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.CENTER;
        addView(imageEmptyText, layoutParams1);
    }


    /**
     * true shows the video message, false shows the image message.
     */
    public void setShowVideo(boolean video) {
        if (video) {
            imageEmptyText.setVisibility(View.GONE);
            videoEmptyText.setVisibility(VISIBLE);
        } else {
            imageEmptyText.setVisibility(VISIBLE);
            videoEmptyText.setVisibility(GONE);
        }
    }
}
