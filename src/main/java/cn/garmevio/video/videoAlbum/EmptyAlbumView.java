/*
 * Shows one of two centered placeholders, an icon above a grey message for "no video" or for "no
 * image". Both start hidden, so the view shows nothing until showVideoEmptyState picks one. After
 * that call, exactly one of them is visible.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class EmptyAlbumView extends FrameLayout {
    private TextView emptyVideoText;
    private TextView emptyImageText;

    public EmptyAlbumView(Context context) {
        super(context);

        emptyVideoText = new TextView(getContext());
        // The bitmap goes in the top compound slot, so the icon sits above the text, 15dp apart;
        // the image placeholder below is built the same way.
        emptyVideoText.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.video_album_no_video)), null, null);
        emptyVideoText.setCompoundDrawablePadding(ScreenUtils.dpToPx(15));
        emptyVideoText.setText(R.string.video_album_no_video);
        emptyVideoText.setVisibility(GONE);
        emptyVideoText.setTextColor(0xff999999);
        FrameLayout.LayoutParams videoTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        videoTextParams.gravity = Gravity.CENTER;
        addView(emptyVideoText, videoTextParams);

        emptyImageText = new TextView(getContext());
        emptyImageText.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(),
                BitmapFactory.decodeResource(getResources(), R.drawable.video_album_no_image)), null, null);
        emptyImageText.setCompoundDrawablePadding(ScreenUtils.dpToPx(15));
        emptyImageText.setText(R.string.video_album_no_image);
        emptyImageText.setVisibility(GONE);
        emptyImageText.setTextColor(0xff999999);
        FrameLayout.LayoutParams imageTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        imageTextParams.gravity = Gravity.CENTER;
        addView(emptyImageText, imageTextParams);
    }

    /**
     * true shows the video message and false shows the image message, always hiding the other;
     * this method cannot hide both.
     */
    public void showVideoEmptyState(boolean showVideo) {
        if (showVideo) {
            emptyImageText.setVisibility(GONE);
            emptyVideoText.setVisibility(VISIBLE);
        } else {
            emptyImageText.setVisibility(VISIBLE);
            emptyVideoText.setVisibility(GONE);
        }
    }


}
