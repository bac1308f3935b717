/*
 * Draws one cell of the selected-clips strip: a square thumbnail, a remove button in the top-right
 * corner, and in the bottom-right either a duration badge or an image mark. initLayout builds all
 * four children once, setVideoData fills them for a clip, and the page reaches the remove button
 * and thumbnail through the getters.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ContextBlurTransform;
import cn.garmevio.video.helper.TimeFormatter;
import cn.garmevio.video.model.VideoInfo2;

import com.bumptech.glide.Glide;

public class SelectedCell extends FrameLayout{
    private TextView durationText;
    private ImageView logo;
    private ImageView removeBtn;
    private ImageView signView;

    public SelectedCell(@NonNull Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        // margin is half of scaled 60. The thumbnail is inset by margin minus 12 at the right and
        // top, which leaves a corner where the remove button overlaps it.
        int margin = ScreenUtils.getScaledPixel(60) / 2;
        //缩略图
        logo = new ImageView(getContext());
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getScaledPixel(222), ScreenUtils.getScaledPixel(222));
        params.rightMargin = margin - ScreenUtils.getScaledPixel(12);
        params.topMargin = margin - ScreenUtils.getScaledPixel(12);
        addView(logo, params);

        //删除按钮
        removeBtn = new ImageView(getContext());
        removeBtn.setImageResource(R.drawable.video_album_remove);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        // The large left and bottom padding make the button's view, and so its touch area, bigger
        // than its image.
        removeBtn.setPadding(ScreenUtils.getScaledPixel(30), ScreenUtils.getScaledPixel(6), ScreenUtils.getScaledPixel(0), ScreenUtils.getScaledPixel(30));
        addView(removeBtn, params);

        //角标
        durationText = new TextView(getContext());
        durationText.setTextColor(0xffffffff);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The badge's right margin is margin plus 12, which puts it 24 scaled pixels inside the
        // thumbnail's right edge.
        params.rightMargin = margin + ScreenUtils.getScaledPixel(12);
        params.bottomMargin = ScreenUtils.getScaledPixel(12);
        addView(durationText, params);

        //已选择图标
        signView = new ImageView(getContext());
        signView.setVisibility(GONE);
        signView.setImageResource(R.drawable.video_album_image_sign);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The image mark uses the full margin, so it sits 12 scaled pixels inside the thumbnail's
        // right edge, in the badge's corner.
        params.rightMargin = margin;
        addView(signView, params);
    }

    public ImageView getDeteleView() {
        return removeBtn;
    }

    public ImageView getLogo() {
        return logo;
    }

    /**
     * Null leaves the cell unchanged. The thumbnail is loaded from the file path with a blur
     * transform of 4 real pixels, and images show the mark instead of the duration, although the
     * duration text is set either way.
     */
    public void setVideoData(VideoInfo2 data) {
        if (data != null) {
            Glide.with(getContext()).load(data.getFilePath()).dontAnimate().transform(new ContextBlurTransform(getContext(), ScreenUtils.getRealPixel(4))).into(logo);
            if (data.isImage()) {
                durationText.setVisibility(GONE);
                signView.setVisibility(VISIBLE);
            } else {
                durationText.setVisibility(VISIBLE);
                signView.setVisibility(GONE);
            }
            durationText.setText(TimeFormatter.format(data.duration));
        }
    }
}
