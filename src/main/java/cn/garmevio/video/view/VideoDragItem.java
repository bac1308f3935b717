/*
 * A draggable-list cell for video items, built on MyListItem. initViews adds views to the
 * inherited contentLayout: a bottom-aligned column with a thumbnail and label, a download badge in
 * the top-left corner and a centered selected mark. The setters show or hide these views and
 * dereference them, so initViews must have run before any setter is called. In music mode, the
 * cell sets the inherited hasBitmap flag itself around image loads and resets, before the
 * superclass handles them.
 */
package cn.garmevio.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.draglistview.MyListItem;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class VideoDragItem extends MyListItem {

    private LinearLayout container;
    private ImageView thumbView;
    private TextView label;
    private ImageView downloadIcon;
    private ImageView selectedIcon;
    private boolean musicMode = false;

    public VideoDragItem(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        setLabel(label, ScreenUtils.scaleSize(24));
    }

    public void setLabel(String label, int topMargin) {
        // The cast holds because initViews adds the label to a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.label.getLayoutParams();
        // The margin is applied even when the label ends up hidden.
        params.topMargin = topMargin;
        this.label.setLayoutParams(params);
        if (TextUtils.isEmpty(label)) {
            // INVISIBLE keeps the label's space, so the thumbnail stays where it is. The label
            // starts GONE, so before the first setLabel call it takes no space.
            this.label.setVisibility(INVISIBLE);
        } else {
            this.label.setText(label);
            this.label.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void setSelectedState(boolean show, boolean animate) {
        super.setSelectedState(show, animate);
    }

    @Override
    public void initViews() {
        super.initViews();
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The column uses the superclass item size and sits at the bottom of contentLayout, so its
        // bottom-gravity children stack upward from the cell's lower edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
        params.gravity = Gravity.BOTTOM;
        contentLayout.addView(container, params);

        thumbView = new ImageView(getContext());
        thumbView.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thumbParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        container.addView(thumbView, thumbParams);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        label.setTextColor(Color.WHITE);
        label.setVisibility(GONE);

        // The label gets fresh params: 10 scaled pixels above and 12 below.
        thumbParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        thumbParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        thumbParams.topMargin = ScreenUtils.scalePx(10);
        thumbParams.bottomMargin = ScreenUtils.scalePx(12);
        container.addView(label, thumbParams);

        downloadIcon = new ImageView(getContext());
        downloadIcon.setImageResource(R.drawable.video_download_icon);
        downloadIcon.setVisibility(GONE);

        // The badge is pinned 6 scaled pixels in from the top-left corner of contentLayout,
        // outside the column.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils.scalePx(6);
        params.topMargin = ScreenUtils.scalePx(6);
        contentLayout.addView(downloadIcon, params);

        selectedIcon = new ImageView(getContext());
        selectedIcon.setImageResource(R.drawable.video_text_selected);
        selectedIcon.setVisibility(GONE);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        contentLayout.addView(selectedIcon, params);
    }

    @Override
    public void onImageLoaded(Bitmap bmp) {
        // hasBitmap is set before super runs so the superclass sees it; outside music mode, the
        // flag is left to the superclass.
        if (musicMode) {
            hasBitmap = true;
        }
        super.onImageLoaded(bmp);
    }

    @Override
    public void onImageReset(Bitmap bmp) {
        if (musicMode) {
            // A reset clears the flag in music mode, mirroring onImageLoaded.
            hasBitmap = false;
        }
        super.onImageReset(bmp);
    }

    public void setThumbBitmap(Bitmap bmp) {
        // A null bitmap hides the thumbnail entirely, so the label drops to the bottom of the
        // column.
        if (bmp == null) {
            thumbView.setVisibility(GONE);
        } else {
            thumbView.setVisibility(VISIBLE);
        }
        thumbView.setImageBitmap(bmp);
    }

    public void setDownloadIconVisible(boolean show) {
        if (show) {
            downloadIcon.setVisibility(VISIBLE);
        } else {
            downloadIcon.setVisibility(GONE);
        }
    }

    public void setSelectedIconVisible(boolean show) {
        if (show) {
            selectedIcon.setVisibility(VISIBLE);
        } else {
            selectedIcon.setVisibility(GONE);
        }
    }

    public void setMusicMode(boolean musicMode) {
        this.musicMode = musicMode;
    }
}
