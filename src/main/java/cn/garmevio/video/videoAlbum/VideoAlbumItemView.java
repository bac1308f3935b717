/*
 * Builds one tile of an album grid: a square, center-cropped thumbnail with a delete icon over its
 * top-right corner, plus a bottom-right duration label for videos or a bottom-right badge for
 * still images. The constructor lays out all four child views once. setVideoData then loads the
 * thumbnail through Glide with rounded corners and chooses whether the label or the badge shows.
 * Callers reach the delete icon and thumbnail through the two getters, for example to attach click
 * handling.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapTransform;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.helper.TimeFormat;

import com.bumptech.glide.Glide;

public class VideoAlbumItemView extends FrameLayout {
    private ImageView logoView;
    private ImageView deleteView;
    private TextView durationView;
    private ImageView signView;

    public VideoAlbumItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Half of this margin, minus 12, insets the thumbnail from the top and right (in design
        // units 60/2 - 12 = 18), so the top-right delete icon overlaps its corner.
        int marginRight = ScreenUtils2.toPx(60);
        logoView = new ImageView(getContext());
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ScreenUtils2.toPx(222), ScreenUtils2.toPx(222));
        params1.rightMargin = marginRight / 2 - ScreenUtils2.toPx(12);
        params1.topMargin = marginRight / 2 - ScreenUtils2.toPx(12);
        addView(logoView, params1);

        deleteView = new ImageView(getContext());
        deleteView.setImageResource(R.drawable.video_album_remove);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.RIGHT;
        // The padding grows the icon's touch area leftward and downward while keeping it pinned to
        // the top-right corner.
        deleteView.setPadding(ScreenUtils2.toPx(30), ScreenUtils2.toPx(6), ScreenUtils2.toPx(0), ScreenUtils2.toPx(30));
        addView(deleteView, params2);

        durationView = new TextView(getContext());
        durationView.setTextColor(Color.WHITE);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params3.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // A right margin of 30 + 12 = 42 units puts the label inside the thumbnail, whose right
        // edge sits 18 units in.
        params3.rightMargin = marginRight / 2 + ScreenUtils2.toPx(12);
        params3.bottomMargin = ScreenUtils2.toPx(12);
        addView(durationView, params3);

        signView = new ImageView(getContext());
        // The badge stays hidden until setVideoData finds that the item is an image.
        signView.setVisibility(View.GONE);
        signView.setImageResource(R.drawable.video_album_image_sign);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params4.rightMargin = marginRight / 2;
        addView(signView, params4);
    }

    public ImageView getDeteleView() {
        return deleteView;
    }

    public ImageView getLogo() {
        return logoView;
    }

    /**
     * A null item leaves the previous thumbnail and label state in place, which matters when a
     * tile is reused for another item.
     */
    public void setVideoData(MediaItem media) {
        if(media != null) {
            Glide.with(getContext())
                    .load(media.getPath())
                    .dontAnimate()
                    .transform(new BitmapTransform(getContext(), ScreenUtils2.toRadiusPx(4))).into(logoView);
            if (media.isImage()) {
                durationView.setVisibility(View.GONE);
                signView.setVisibility(View.VISIBLE);
            } else {
                durationView.setVisibility(View.VISIBLE);
                signView.setVisibility(View.GONE);
            }
            // The text is set for images too, even though the label is hidden for them.
            durationView.setText(TimeFormat.formatClockRounded(media.durationMs));
        }
    }
}
